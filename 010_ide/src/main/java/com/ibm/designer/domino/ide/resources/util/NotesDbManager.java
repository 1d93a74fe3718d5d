/*
 * Hands out one manager per database root path, and within each manager one open NotesDatabase per
 * calling thread. Two counters decide how long each handle lives: acquireNotesDb and
 * releaseNotesDb pair on refCount, and cacheNotesDb and clearCachedNotesDb pair on cacheCount. A
 * handle is recycled and forgotten when clearCachedNotesDb drops its cacheCount below 1.
 * notesDbExists and canEditDb instead send an IPC request naming the server and database, and
 * return the error status message or null. deleteNotesDb removes the manager for its root path, so
 * the next getInstance builds a new one.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.internal.jobs.Worker;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class NotesDbManager {
	/**
	 * Bookkeeping for one handle, held in dbLockMap: cacheCount counts cache holds, refCount
	 * counts acquired references, and lastUsed records when refCount last fell to zero while a
	 * cache hold remained.
	 */
	class DbUsage {
		int cacheCount = 0;
		long lastUsed = 0;
		int refCount = 0;
	}

	/**
	 * Keyed by thread, so a thread only ever sees the handle it opened itself.
	 */
	private Map<Thread, NotesDatabase> dbMap = Collections.synchronizedMap(new HashMap<Thread, NotesDatabase>());
	private Map<NotesDatabase, DbUsage> dbLockMap = Collections.synchronizedMap(new HashMap<NotesDatabase, DbUsage>());
	private IPath rootPath;
	private String db;
	private String server;
	/**
	 * One manager per root path, shared across threads; getInstance is the only place that adds to
	 * it and deleteNotesDb the only place that removes from it.
	 */
	private static Map<IPath, NotesDbManager> managerMap = Collections.synchronizedMap(new HashMap<IPath, NotesDbManager>());

	private NotesDbManager(IPath rootPath) {
		this.rootPath = rootPath;
		// db and server are fixed here, and every open call and IPC request names them.
		db = NsfUtil.parseDatabaseName(rootPath);
		server = NsfUtil.parseServerName(rootPath);

	}

	public static synchronized NotesDbManager getInstance(IPath rootPath) {
		if (!managerMap.containsKey(rootPath))
			managerMap.put(rootPath, new NotesDbManager(rootPath));
		return managerMap.get(rootPath);
	}

	/**
	 * Adds a cache hold for the current thread, opening the database first if the thread has none;
	 * each call needs a matching clearCachedNotesDb, or the handle stays open.
	 * NotesDbNotFoundException is a NotesAPIException, so it reaches the caller unwrapped, while
	 * other failures are wrapped.
	 */
	public synchronized void cacheNotesDb(boolean createId, boolean createDB)
			throws NotesAPIException {
		try {
			Thread curThread = Thread.currentThread();
			NotesDatabase notesDB = dbMap.get(curThread);
			if (notesDB == null) {
				notesDB = NotesSessionManager.getInstance(server).openNotesDatabase(db, createId, createDB);
				if (notesDB == null) {
					throw new NotesDbNotFoundException(StringUtil.format(ResourceHandler.getString("NotesDbManager.ErrorCouldnotfinddatabase0on1"), new Object[]{db, server})); //$NON-NLS-1$
				}
		
				dbMap.put(curThread, notesDB);
				DbUsage usage = new DbUsage();
				usage.cacheCount = 1;

				dbLockMap.put(notesDB, usage);
			} else {
				DbUsage usage = dbLockMap.get(notesDB);
				usage.cacheCount++;
			}

		} catch (NotesAPIException e) {
			throw e;
		} catch (Exception e) {
			throw new NotesAPIException(e, StringUtil.format(ResourceHandler.getString("NotesDbManager.ErrorcreatingaNotesDatabaseinstan"), new Object[]{db, server})); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns null without contacting anything if Notes is not initialized. The request runs on
	 * the calling thread, and the reply matters only when it carries an error attribute; its
	 * statusmsg is converted from XML form and returned. A null result can therefore mean the
	 * database is accessible or that the IPC call failed, since both exceptions are only printed.
	 */
	public String notesDbExists() {
		if(!DominoResourcesPlugin.getDefault().isNotesInited()) {
			return null;
		}
		ResourcesLoggerUtil.perfTrace("NotesDBManager" , "notesDbExists" , //$NON-NLS-1$ //$NON-NLS-2$
				"BEGIN notesDbExists for db {0}, server {1}",db,server); //$NON-NLS-1$
		// A final buffer lets the anonymous handler pass the message out, because its
		// processXmlResponse always returns null.
		final StringBuffer responseMsg = new StringBuffer();
		try {
			
				new AbstractIPCHandler() {
					@Override
					protected String createXmlRequest() {
						XMLTextBuilder textBuilder = null;
						XMLText xmlRequest = null;
						textBuilder = null;
						xmlRequest = new XMLText("request"); //$NON-NLS-1$
						XMLElement child = xmlRequest
								.addChild("designElementList"); //$NON-NLS-1$
						child.addAttr("serverName", server); //$NON-NLS-1$
						child.addAttr("dbName", db); //$NON-NLS-1$
						child.addAttr("actionState", "CheckIfDbIsAccessible"); //$NON-NLS-1$ //$NON-NLS-2$
						return xmlRequest.toString();

					}

					@Override
					protected Object processXmlResponse(IPCResponse ipcResponse)
							throws IPCException {
						Object result = null;
						String responseString = null;
						try {
							
							XMLTextBuilder textBuilder = new XMLTextBuilder(
									ipcResponse.getResponse(), "UTF-8", false); //$NON-NLS-1$
							XMLText outputText = textBuilder.getXMLText();
							if (outputText != null) {
								
								HashMap<String, String> attrMap = outputText.getAttrMap();
								if (attrMap.get("error") != null) //$NON-NLS-1$ //check for error;
								{
									responseString = attrMap.get("statusmsg");//$NON-NLS-1$ //get msg

									if (!StringUtil.isEmpty(responseString)) {
										responseMsg.append(IPCResponse
												.getASCIIfromXML(responseString));
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}

				}.performIPCSendOperationInSameThread();
			
		} catch (IPCException e) {
			e.printStackTrace();

		}
		ResourcesLoggerUtil.perfTrace("NotesDBManager" , "notesDbExists" , //$NON-NLS-1$ //$NON-NLS-2$
				"END notesDbExists for db {0}, server {1}",db,server); //$NON-NLS-1$
		String result = responseMsg.toString();
		if (StringUtil.isEmpty(result)) {
			return null;
		}
		return result;
	}
	
	/**
	 * Sends the same request shape as notesDbExists with the canEditDb action, but the reply also
	 * updates desProject. An error flagged isDesignHidden="Y" marks the design hidden with the
	 * status message, and a reply without an error updates the stored database title when it
	 * differs.
	 */
	public String canEditDb(final IDominoDesignerProject desProject) {
		if(!DominoResourcesPlugin.getDefault().isNotesInited()) {
			return null;
		}
		ResourcesLoggerUtil.perfTrace("NotesDBManager" , "canEditDb" , //$NON-NLS-1$ //$NON-NLS-2$
				"BEGIN canEditDb for db {0}, server {1}",db,server); //$NON-NLS-1$
		final StringBuffer responseMsg = new StringBuffer();
		Runnable r = new Runnable() {
			public void run() {
				try {
					new AbstractIPCHandler() {
							@Override
							protected String createXmlRequest() {
								XMLTextBuilder textBuilder = null;
								XMLText xmlRequest = null;
								textBuilder = null;
								xmlRequest = new XMLText("request"); //$NON-NLS-1$
								XMLElement child = xmlRequest
										.addChild("designElementList"); //$NON-NLS-1$
								child.addAttr("serverName", server); //$NON-NLS-1$
								child.addAttr("dbName", db); //$NON-NLS-1$
								child.addAttr("actionState", "canEditDb"); //$NON-NLS-1$ //$NON-NLS-2$
								return xmlRequest.toString();
			
							}
			
							@Override
							protected Object processXmlResponse(IPCResponse ipcResponse)
									throws IPCException {
								Object result = null;
								String responseString = null;
								try {
									
									XMLTextBuilder textBuilder = new XMLTextBuilder(
											ipcResponse.getResponse(), "UTF-8", false); //$NON-NLS-1$
									XMLText outputText = textBuilder.getXMLText();
									if (outputText != null) {
										
										HashMap<String, String> attrMap = outputText.getAttrMap();
										
										if (attrMap.get("error") != null) //$NON-NLS-1$ //check for error;
										{
											responseString = attrMap.get("statusmsg");//$NON-NLS-1$ //get msg
			
											if (!StringUtil.isEmpty(responseString)) {
												
												if (StringUtil.equals("Y", attrMap.get("isDesignHidden"))) { //$NON-NLS-1$ //$NON-NLS-2$
													desProject.setDesignHidden(true);
													desProject
															.setDesignHiddenMsg(responseString);
												}
												
												responseMsg
														.append(IPCResponse
																.getASCIIfromXML(responseString));
											}
										}else{
											String dbTitle = attrMap.get("dbtitle"); //$NON-NLS-1$
											dbTitle = IPCResponse
												.getASCIIfromXML(dbTitle);
											if(!StringUtil.equals(dbTitle, desProject.getDatabaseTitle())) {
												desProject.setDatabaseTitle(dbTitle);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								return result;
							}
			
						}.performIPCSendOperationInSameThread();
					
				} catch (IPCException e) {
					e.printStackTrace();
				}
			}
		};
		// On a UI thread the blocking IPC call runs under a busy cursor; on any other thread it
		// runs inline.
		if(Display.getCurrent() != null) {
			BusyIndicator.showWhile(Display.getCurrent(), r);
		} else {
			r.run();
		}
		ResourcesLoggerUtil.perfTrace("NotesDBManager" , "canEditDb" , //$NON-NLS-1$ //$NON-NLS-2$
				"END canEditDb for db {0}, server {1}",db,server); //$NON-NLS-1$
		String result = responseMsg.toString();
		if (StringUtil.isEmpty(result)) {
			return null;
		}
		return result;
	}

	/**
	 * Removes one cache hold from the current thread's handle. When cacheCount falls below 1, the
	 * handle is recycled, removed from both maps and reported to the server's session manager.
	 * refCount is not consulted, and a thread without a handle is left as it is.
	 */
	public synchronized void clearCachedNotesDb() {

		try {
			Thread curThread = Thread.currentThread();
			NotesDatabase notesDB = dbMap.get(curThread);
			if (notesDB != null) {
				DbUsage usage = dbLockMap.get(notesDB);
				usage.cacheCount--;
				if(usage.cacheCount < 1) {
					try {
						notesDB.recycle();
					} catch (NotesAPIException e) {
						e.printStackTrace();
					}
					dbMap.remove(curThread);
					dbLockMap.remove(notesDB);
					NotesSessionManager session = NotesSessionManager.getInstance(server);
					if(session != null) {
						session.notesDatabaseRecycled(notesDB);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
	
		}
	}

	/**
	 * Returns the current thread's handle and adds a reference that releaseNotesDb must give back.
	 * A newly opened handle gets a cache hold only on a UI thread or inside a running job, so it
	 * survives when its references drop to zero. Example: a plain worker thread acquires
	 * (cacheCount 0, refCount 1) and then releases, which clears and recycles the handle; the UI
	 * thread ends at cacheCount 1, refCount 0, and its handle stays open.
	 */
	public synchronized NotesDatabase acquireNotesDb(boolean createId, boolean createDB)
	throws NotesAPIException {
		try {
			Thread curThread = Thread.currentThread();
			NotesDatabase notesDB = dbMap.get(curThread);
			if (notesDB == null) {
				notesDB = NotesSessionManager.getInstance(server).openNotesDatabase(db, createId, createDB);
				if (notesDB == null) {
					throw new NotesDbNotFoundException(StringUtil.format(ResourceHandler.getString("NotesDbManager.ErrorCouldnotfinddatabase0on1.1"), new Object[]{db, server})); //$NON-NLS-1$
				}
		
				dbMap.put(curThread, notesDB);
				DbUsage usage = new DbUsage();
				dbLockMap.put(notesDB, usage);
				
				boolean cacheDb = false;
				if(Display.getCurrent() != null) {
					cacheDb = true;
				} else {
					Job curJob = Job.getJobManager().currentJob();
					if(curJob != null && curJob.getState() == Job.RUNNING) {
						// keep the database cached for the running job and
						// clear it when the job is done
						cacheDb = true;
						// The job's done event gives back the cache hold added here, then removes
						// the listener so it runs only once.
						curJob.addJobChangeListener(new JobChangeAdapter() {

							@Override
							public void done(IJobChangeEvent event) {
								clearCachedNotesDb();
								event.getJob().removeJobChangeListener(this);
							}
							
						});
					}
				}
				if(cacheDb) {
					usage.cacheCount = 1;				
				}

			}
			DbUsage usage = dbLockMap.get(notesDB);
			usage.refCount++;
			return notesDB;
		} catch (NotesAPIException e) {
			throw e;
		} catch (Exception e) {
			throw new NotesAPIException(e, StringUtil.format(ResourceHandler.getString("NotesDbManager.ErrorcreatingaNotesDatabaseinstan.1"), new Object[]{db, server})); //$NON-NLS-1$
		}
	}

	// Releases a reference held by the current thread
	public synchronized void releaseNotesDb() {
		Thread curThread = Thread.currentThread();
		NotesDatabase notesDB = dbMap.get(curThread);
		if (notesDB != null) {
			DbUsage usage = dbLockMap.get(notesDB);
			// Releases beyond the number of acquired references are ignored.
			if(usage.refCount > 0) {
				usage.refCount--;
			
				// With no cache hold and no reference left, clearCachedNotesDb takes cacheCount
				// below 1, which recycles the handle and removes it from both maps.
				if(usage.cacheCount == 0 && usage.refCount == 0) {
					clearCachedNotesDb();
				} else {
					if(usage.refCount == 0) {
						usage.lastUsed = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/**
	 * Counts the open handles of all threads and prints a warning for each one still held by a job
	 * worker thread, plus another when more than one is open. It then gives up one cache hold for
	 * the current thread and removes this manager from managerMap.
	 */
	public synchronized void deleteNotesDb(boolean aggressive) throws NotesAPIException {
		int dbCount = 0;
		Set<Thread> keys = dbMap.keySet();
		Iterator<Thread> iter = keys.iterator();
		while (iter.hasNext()) {
			Thread nextKey =  iter.next();
			NotesDatabase db = dbMap.get(nextKey);
			if (db.getHandle() != 0) {
				dbCount++;
				if (nextKey instanceof Worker) {
					System.out
							.println("ERROR: background thread hasnt released a DB reference"); //$NON-NLS-1$
				} 
				
			}
		}
		if (dbCount > 1) {
			System.out.println("ERROR: Found open DBHandles"); //$NON-NLS-1$
		}
		clearCachedNotesDb();
		managerMap.remove(rootPath);
	}
	
}
