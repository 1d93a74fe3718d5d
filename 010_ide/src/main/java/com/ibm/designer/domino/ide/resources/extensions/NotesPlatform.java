package com.ibm.designer.domino.ide.resources.extensions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.util.NotesSynchronizer;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import java.util.concurrent.CountDownLatch;

/**
 * Currently this class is being used to access the Lotus Notes Java APIs.
 *
 * It also ensures that we are not trying to create two Notes Session in the same JVM. 
 * and also deals with the threading issues.
 * 
 */
public class NotesPlatform {
    
    // --- Static.
    private static NotesPlatform instance ;
    /**
     * Assigned on the Notes thread, so it is null until that thread has created the session. It
     * stays null if creation failed.
     */
    private static Session notesSession;
    private static NotesSynchronizer synchronizer;
    private static Thread notesThread;
    
    // --- Constructors.

    private NotesPlatform() throws Throwable {
    	
    	// Runs first so that a missing native Notes library fails construction with
    	// UnsatisfiedLinkError before any thread is started.
    	checkIfNotesInstalled();

		// Must exist before the thread starts, because the dispatch loop reads it.
		synchronizer = new NotesSynchronizer(this);

        // Create the session in a dedicated thread which then keeps dispatching
        // the synchronized messages.
        final CountDownLatch sessionCreated = new CountDownLatch(1);
        notesThread = new Thread() {
        	public void run() {            		
				try {
					// The session is created on this thread after initialising it for Notes, and
					// this thread then serves queued work that uses it.
					NotesThread.sinitThread();
					notesSession = NotesFactory.createSession();
				}  catch(NotesException e) {
					e.printStackTrace();
				} catch (UnsatisfiedLinkError e) {
					e.printStackTrace();
				} finally {
					sessionCreated.countDown();
				}

            	// Never exits. It dispatches queued syncExec work about every 10 ms. Any Throwable
            	// is logged and the loop continues.
            	while (true) {
            		try {
                		readAndDispatch();
    					sleep(10);
                	} catch(Throwable t) {
        				if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()){   				
        					DesignerLoggerAdapter.EFS_LOG.errorp(this, "Thread.run", t, 
        							ResourceHandler.getLoggingString("err.NotesPlatform.FailedtoinitializetheNotessession"), new Object[] {}); 
        					
        				}    		            	
					}
            	}
            }
        };
        notesThread.setName("Notes Corona Thread");
        notesThread.start();
        sessionCreated.await();
    }

    /**
	 * Checks if installation of Domino/Notes can be found 
     * 
     * @throws Throwable
     */
    private void checkIfNotesInstalled() throws Throwable {
    	try {
    		NotesThread.sinitThread();
    		return;
    	} catch (UnsatisfiedLinkError e) {
    		if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
    			DesignerLoggerAdapter.EFS_LOG.errorp(this, "checkIfNotesInstalled", e, 
    					ResourceHandler.getLoggingString("err.NotesPlatform.FailedtofindNotesinstallationIsNo"), 
    					new Object[] {});
    		}
    		throw e;
		}
	}

	private boolean readAndDispatch() {
		return synchronizer.runSyncMessages(false);
	}

    /**
     * Synchronized so that at most one session and one Notes thread are created per JVM. A
     * constructor that throws leaves instance null, so the next call tries again.
     */
    public static synchronized NotesPlatform getInstance() throws Throwable {
        if (instance == null) {
            instance = new NotesPlatform();
        }

        return instance;
    }
    
    /**
     * 
     * Opens a database on the local machine.
     * 
     * @param path
     * @return
     */
    public Database getLocalDatabase(String path) {
    	// An empty server name selects the local machine.
    	return getDatabase("", path);
    }
    
    /**
     * 
     * Provides a single way of accessing the Notes Session.
     * 
     * @param serverName
     * @param path
     * @return
     */
    public Database getDatabase(String serverName, String path) {
    	// Returns null only when the lookup throws. If open fails, the unopened database object is
    	// still returned.
    	Database db = null;
    	try {
    			db = notesSession.getDatabase(serverName, path);
    			if (!db.isOpen()) {
    				db.open();
    			}
		} catch ( NotesException e) {
			if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.errorp(this, "getDatabase (String server, String path)", e, 
						ResourceHandler.getLoggingString("err.NotesPlatform.Failedtofindopenthedatabase0onser"), 
																					new Object[] {path, serverName});			
			}
		}
		return db;
    }

	/**
	 * Queues the runnable on the synchronizer whose messages the Notes thread dispatches.
	 */
	public void syncExec(Runnable runnable) {
		synchronizer.syncExec(runnable);
	}
    
	/**
	 * True only on the thread created by this class.
	 */
	public boolean isValidThread() {
		if (notesThread == Thread.currentThread()) return true;
			return false;
	}
	
	public Session getSession() {
		return notesSession;
	}
}
