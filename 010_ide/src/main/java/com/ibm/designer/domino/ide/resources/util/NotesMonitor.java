/*
 * Keeps one reference-counted monitor per Notes server, with an empty or null server name stored
 * under the key "Local". Each monitor owns a worker thread that opens a Notes session for its
 * server and keeps calling the inherited run loop while the running flag is set, releasing the
 * session when the loop ends. Other threads submit method objects through call: data directory
 * lookup, database caching and database recycling. When a running background job makes its first
 * call, its database is cached and a listener is registered to recycle it when the job finishes.
 * get adds a reference, and releaseMonitor drops one through stop.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.BaseThreadMonitor;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class NotesMonitor extends BaseThreadMonitor {
	/**
	 * Shared by all callers for the same server, so they share one thread; for example, get("")
	 * and get(null) both resolve to the key "Local".
	 */
	private static HashMap<String, NotesMonitor> serverThreadMonitors = new HashMap<String, NotesMonitor>();
	/**
	 * Counts outstanding get calls per monitor; stop unregisters a monitor only when its count is
	 * one or missing.
	 */
	private static HashMap<NotesMonitor, Integer> monitorUsageMap = new HashMap<NotesMonitor, Integer>();
	private String server;
	/**
	 * Cleared only by stop when the last reference goes; the worker loop and every call path check
	 * it, so afterwards calls return null or do nothing.
	 */
	private boolean isDesignerRunning;
	private TThread thread;

	 private boolean isDesignerRunning() {
		  return isDesignerRunning;
	  }

	  private void setDesignerRunning(boolean isDesignerRunning) {
		  this.isDesignerRunning = isDesignerRunning;
	  }

	// /////////////////////////////////////////////////////////////////
	// factory methods

	public static synchronized NotesMonitor get(String server) {
		// Fails before any thread or session is created when Notes is not initialised.
		if(!DominoResourcesPlugin.getDefault().isNotesInited())
			throw new IllegalStateException(ResourceHandler.getString("NotesMonitor.NotesnotreadytoacceptJNIcalls"));//"Notes not ready to accept JNI calls");

		String key = server;
		if(StringUtil.isEmpty(key)) {
			key = "Local";
		}

		// Only the first get for a key creates and starts the thread; later gets for the same key
		// return the existing monitor.
		NotesMonitor monitor = serverThreadMonitors.get(key);
		if(monitor == null) {
			monitor = new NotesMonitor(server);
			serverThreadMonitors.put(key, monitor);
			monitor.start();
		}

		// Two get calls for the same server leave the count at 2, so the first stop only
		// decrements it.
		Integer integer = monitorUsageMap.get(monitor);
		if(integer == null) {
			monitorUsageMap.put(monitor, new Integer(1));
		}else {
			monitorUsageMap.put(monitor, new Integer(integer + 1));
		}

		return monitor;
	}

	private NotesMonitor(String server) {
		this.server = server;
	}

	/**
	 * The flag must be set before the thread starts, or the run loop would see false and exit at
	 * once.
	 */
	protected void start() {
		setDesignerRunning(true);
		thread = new TThread();
		thread.start();
	}

	private void stop() {
		String server = this.server;
		if(StringUtil.isEmpty(server)) {
			server = "Local";
		}

		// Same class lock as the static synchronized get, so the two static maps always change
		// together.
		synchronized(NotesMonitor.class) {
			NotesMonitor monitor = serverThreadMonitors.get(server);
			if(monitor != null) {
				Integer integer = monitorUsageMap.get(monitor);
				// A count of 2 drops to 1 and the thread keeps running; a count of 1 unregisters
				// the monitor and clears the flag, which ends the worker loop.
				if(integer == null || integer == 1) {
					serverThreadMonitors.remove(server);
					monitorUsageMap.remove(monitor);
					setDesignerRunning(false);
				}else {
					monitorUsageMap.put(monitor, new Integer(integer - 1));
				}
			}
		}

	}

	public String toString() {
		return ResourceHandler.getString("NotesMonitor.Notesmonitor");//"Notes monitor";
	}

	public BaseMethod callNotesMethod(BaseNotesMethod method) throws Exception {
		// Rejects the monitor's own thread.
		assertBusinessThread();
		return callNotesMethodInternal(method);
	}

	private synchronized BaseMethod callNotesMethodInternal(
			BaseNotesMethod method) throws Exception {

		// After stop this returns null without running the method.
		if(!isDesignerRunning()) {
			return null;
		}

		// The finally block pairs every init with a finalize, even when call throws.
		initCallingThread(method);
		try {
			return call(method);
		}finally {
			finalizeCallingThread(method);
		}
	}

	protected void finalizeCallingThread(BaseMethod method) {
	}
	
	/**
	 * Records jobs whose database is already cached, so each running job caches and registers a
	 * listener only once.
	 */
	private ArrayList<Job> cachedJobs = new ArrayList<Job>();
	
	protected synchronized void initCallingThread(final BaseNotesMethod notesMethod)
	throws NotesAPIException {
		// a running background job caches the notes database on its first JNI call
		// and recycles it again when the job is done
		Job job = Job.getJobManager().currentJob();
		// Skips the case with no current job and jobs whose class is the platform's internal
		// ThreadJob; only jobs in the RUNNING state continue.
		if(job != null && !job.getClass().getName().equals("org.eclipse.core.internal.jobs.ThreadJob")) {
			if(job.getState() == Job.RUNNING) {
				if(!cachedJobs.contains(job)) {
					ResourcesLoggerUtil.perfTrace("NotesMonitor", "initCallingThread", "BEGIN Background job '{0}' trying to make JNI call to cache notes db", job.getName());
					if(isDesignerRunning()) {
						cacheNotesDatabase(notesMethod.getRootPath(), true);
					}
					cachedJobs.add(job);
					// setup a listener so we can recycle the notes database when the job is done
					job.addJobChangeListener(new JobChangeAdapter(){
						public void done(IJobChangeEvent event) {
							synchronized(NotesMonitor.this){
								if(isDesignerRunning()) {
									recycleNotesDatabase(notesMethod.getRootPath());
								}							
								event.getJob().removeJobChangeListener(this);
								cachedJobs.remove(event.getJob());
								
								ResourcesLoggerUtil.perfTrace("NotesMonitor", "jobChangeListener:done", "END Background job '{0}' trying to make JNI call to cache notes db", event.getJob().getName());
							}
						}			
					});
															
				}
			}
		}
			
	}
	
	/**
	 * Only the flag check is under the lock; NotesAPIException propagates, while other failures
	 * are logged and null is returned.
	 */
	public String getDataDirectory() throws NotesAPIException {
		synchronized(this){
			if(!isDesignerRunning()) {
				return null;
			}
		}
		DataDirMethod method =  new DataDirMethod();
		try {
			call(method);
			return method.getDataDir();
		}catch(NotesAPIException e) {
			throw e;
		}catch(Exception e) {
			ResourcesLoggerUtil.logExceptionError(NotesMonitor.class.getName(), "cacheNotesDatabase", e);
		}
		return null;
	}
	
	
	public void cacheNotesDatabase(IPath path, boolean checkFullAdminMode) throws NotesAPIException {
		synchronized(this){
			if(!isDesignerRunning()) {
				return;
			}
		}
		
		
		// NotesAPIException reaches the caller, and other exceptions are only logged.
		CacheDbMethod method =  new CacheDbMethod(path, checkFullAdminMode);
		try {
			call(method);
		}catch(NotesAPIException e) {
			throw e;
		}catch(Exception e) {
			ResourcesLoggerUtil.logExceptionError(NotesMonitor.class.getName(), "cacheNotesDatabase", e);
		}
	}
	
	public void recycleNotesDatabase(IPath path) {
		synchronized(this){
			if(!isDesignerRunning()) {
				return;
			}
		}
		
		
		// Any failure is wrapped in a RuntimeException, unlike in cacheNotesDatabase.
		RecycleDbMethod method =  new RecycleDbMethod(path);
		try {
			call(method);
		}catch(Exception e) {
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * Drops one reference through stop, then recycles the database for the path; does nothing once
	 * the flag is already cleared.
	 */
	public synchronized void releaseMonitor(IPath path) {
		if(isDesignerRunning()){
			stop();
			RecycleDbMethod method =  new RecycleDbMethod(path);
			try {
				call(method);
			}catch(Exception e) {
				throw new RuntimeException(e);
			}			
		}
		
	}
	

	class DataDirMethod extends BaseMethod{
		String dataDir;

		public void execute() throws Exception {
			// The session comes from the thread that executes this method, because
			// NotesSessionManager keeps one session per thread.
			dataDir = NotesSessionManager.getInstance(server).getNotesSession().getDataDirectory();
		}
		
		public String getDataDir(){
			return dataDir;
		}
	}
	
	
	class CacheDbMethod extends BaseNotesMethod {
		CacheDbMethod(IPath path, boolean checkFullAdminMode) {
			super(path, checkFullAdminMode);
		}
		public void execute() throws NotesAPIException {
			getNotesDbManager().cacheNotesDb(checkFullAdminMode, hasUserSetFullAdminMode);
		}

	}
	
	class RecycleDbMethod extends BaseNotesMethod {
		RecycleDbMethod(IPath path) {
			super(path, false);
		}
		
		public void execute() {			
			getNotesDbManager().clearCachedNotesDb();
		}

	}	
	

	// /////////////////////////////////////////////////////////////////
	// public API

	public void assertNotesThread() {
		// Throws unless called on this monitor's worker thread.
		if(Thread.currentThread() != thread) {
			throw new IllegalStateException();
		}
	}

	public void assertBusinessThread() {
		// Throws when called on the worker thread itself.
		if(Thread.currentThread() == thread) {
			throw new IllegalStateException();
		}
	}

	// /////////////////////////////////////////////////////////////////
	// monitor thread

	private class TThread extends Thread {
		TThread() {
			try {
				// A failed name lookup is ignored, leaving the default thread name.
				setName(ResourceHandler.getString("NotesMonitor.NotesRPCmonitor"));//$NON-NLS-1$
			}catch(Exception e) {
			}
		}

		public void run() {
			NotesSession session = null;
			try{
				try{				
					// Opening the session on this thread registers it under the worker thread, so
					// releaseNotesSession in the finally block finds it.
					session = NotesSessionManager.getInstance(server).getNotesSession();
					
					// keep servicing monitor calls until Designer stops running
					while (true) {
						if (!isDesignerRunning()) {
							break;
						}
		
						NotesMonitor.this.run();
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}finally {
				// getNotesSession returns null on failure, so release happens only when a session
				// was obtained.
				if(session != null) {
					// release the notessession
					try {
						NotesSessionManager.getInstance(server).releaseNotesSession();
					} catch (NotesAPIException e1) {
		    			e1.printStackTrace();
					}				
				}
			}
		}
	}

}
