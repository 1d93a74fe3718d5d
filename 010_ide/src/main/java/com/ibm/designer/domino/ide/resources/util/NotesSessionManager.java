package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.DominoConnection;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>The NotesSessionManager coordinate the NotesSession object related to the Thread. Also it 
 * manage the array of open <code>NotesDatabase</code> object related to the notes session.
 * By this way it allows to release object properly when database are recycled  </p>
 */
public class NotesSessionManager {
	
	/**
	 * Sessions are keyed by the thread that created them. A session can only be fetched or
	 * released from that same thread.
	 */
	private HashMap<Thread, NotesSession> sessionMap = new HashMap<Thread, NotesSession>();
	private HashMap<NotesSession, ArrayList<NotesDatabase>> openDbMap = new HashMap<NotesSession, ArrayList<NotesDatabase>>();
	
	private static HashMap<String, NotesSessionManager> serverSessionMgrs = new HashMap<String, NotesSessionManager>();
	
	private String server;
		
	private NotesSessionManager(String server) {
		this.server = server;
	}
	
	/**
	 * A null or empty server shares the "Local" manager. Managers are created on first request.
	 */
	public static synchronized NotesSessionManager getInstance(String server) {
		
		String key = server;
		if(StringUtil.isEmpty(key)) {
			key = "Local";
		}
		
		if(!serverSessionMgrs.containsKey(key)) {
			serverSessionMgrs.put(key, new NotesSessionManager(server));
		}						
		
		return serverSessionMgrs.get(key);	
	}
	
	
	public synchronized NotesSession getNotesSession() {
		try {
			Thread current = Thread.currentThread();
			NotesSession session = sessionMap.get(current);
			// Returns null when no session can be created.
			if(session == null) {
				session = DominoConnection.getConnection().initSession();
				sessionMap.put(current, session);
			}
			return session;
		} catch(Exception e) {
			// most likely we're during shutdown and from within the Monitor's thread,
			// so Notes is terminated. 
			return null;
		}
	}
	
	
	public synchronized void releaseNotesSession() throws NotesAPIException {
		
		Thread current = Thread.currentThread();
		NotesSession session = sessionMap.get(current);
		if(session != null) {
			// only release the session when no databases are still open on it
			ArrayList<NotesDatabase> openDbs = openDbMap.get(session);
			// The session is released only when no open databases are tracked for it. Otherwise
			// nothing happens and it stays mapped.
			if(openDbs == null || openDbs.size() == 0) {
				try {
					openDbMap.remove(session);
					DominoConnection.getConnection().releaseSession(session);
					sessionMap.remove(current);
					// Once the last session is gone the manager is dropped, and the next
					// getInstance builds a fresh one.
					if(sessionMap.isEmpty()) {
						synchronized(NotesSessionManager.class) {
							serverSessionMgrs.remove(server);
						}
					}
				} catch (NotesAPIException e) {
					e.printStackTrace();
				}	
			}			
		}
	}
	
	private final int RETRY_ATTEMPTS  = 1;

	public synchronized NotesDatabase openNotesDatabase(String filePath, boolean adjustFullAdminMode, boolean enableFullAdminMode) throws NotesAPIException {
		
		NotesSession notesSession = getNotesSession();
		NotesDatabase opendb = null;
		if(notesSession != null) {
			// switch full admin mode on or off as requested, for remote servers only
			if(adjustFullAdminMode && StringUtil.isNotEmpty(server) && !server.equalsIgnoreCase("Local")) { //$NON-NLS-1$
				boolean isAlreadyFullAdminMode = NotesSession.isFullAdminMode();
				if(enableFullAdminMode && !isAlreadyFullAdminMode) {
					NotesSession.setFullAdminMode(server, true);
				}
		
				if(!enableFullAdminMode && isAlreadyFullAdminMode) {
					NotesSession.setFullAdminMode(server, false);
				} 
			}
			
			opendb = notesSession.getDatabase(server, filePath);
			
			// try to open the db
			for (int attempt = 0; attempt < RETRY_ATTEMPTS; attempt++) {
				try {
					if(opendb != null) {
						opendb.open(24576L, 131072L);
						break;
					}
				} catch (NotesAPIException nae) {
					// With RETRY_ATTEMPTS at 1 there is a single attempt, and a failure propagates
					// to the caller.
					if(attempt == 0) {
						notesDatabaseRecycled(null);
						throw nae;
					}
				}
			}

			// The database is tracked under this thread's session so that releaseNotesSession
			// keeps the session while it is listed.
			ArrayList<NotesDatabase> openDbs = openDbMap.get(notesSession);
			if(openDbs == null) {
				openDbs = new ArrayList<NotesDatabase>();
			}
			openDbs.add(opendb);
			openDbMap.put(notesSession, openDbs);
			
		}
		
		return opendb;
	}
	
	public synchronized void notesDatabaseRecycled(NotesDatabase notesDatabase) {
		NotesSession notesSession = sessionMap.get(Thread.currentThread());
		ArrayList<NotesDatabase> openDbs = openDbMap.get(notesSession);
		// A null argument removes nothing.
		if(notesDatabase != null && openDbs != null && openDbs.contains(notesDatabase)) {
			openDbs.remove(notesDatabase);
		}
	}

	
	
	public synchronized String getNotesEnvironmentVariable(String parm) {
		NotesSession session = getNotesSession();
		return session != null ? session.getEnvironmentString(parm) : null;
	}
	
	
	
}
