package com.ibm.designer.domino.navigator.util;

import com.ibm.designer.domino.ide.resources.project.IDDProjectLoadListener;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.PendingOpenJobsList;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Listens for the project init, phase 1 and 2 complete  events
 */
public class NavigatorProjectLoadListener implements IDDProjectLoadListener {
	/**
	 * Invoked when project load phase-1 is complete.
	 * 
	 * @param project the project whose phase-1 load is complete.
	 */
	public synchronized void notifyPhase1LoadCompleted(IDominoDesignerProject project){ 
		// Jobs waiting for phase 1 of this project are scheduled now; null means none are waiting.
		List pendingJobList = PendingOpenJobsList.getPendingJobListInstance().getPhase1PendingList(project);
		if(pendingJobList != null){
			for (Iterator iterator = pendingJobList.iterator(); iterator.hasNext();) {
				Job job = (Job) iterator.next();
				// Scheduling only queues the job with the job manager; it runs later on its own
				// thread.
				job.schedule();			
			}
		}
	}
	
	/**
	 * Invoked when project load phase-2  is complete.
	 * 
	 * @param project the project whose resources are loaded.
	 */
	public synchronized void notifyPhase2LoadCompleted(IDominoDesignerProject project){
		// Same as phase 1, using the list of jobs waiting for phase 2.
		List pendingJobList = PendingOpenJobsList.getPendingJobListInstance().getPhase2PendingList(project);
		if(pendingJobList != null){
			for (Iterator iterator = pendingJobList.iterator(); iterator.hasNext();) {
				Job job = (Job) iterator.next();
				job.schedule();			
			}
		}
	}
	
	
	
	/**
	 * Invoked when project initialization is complete.
	 * 
	 * @param project the initialized project.
	 */
	public synchronized void notifyProjectInitialized(IDominoDesignerProject project){
		// Same as the load phases, using the list of jobs waiting for initialization.
		List pendingJobList = PendingOpenJobsList.getPendingJobListInstance().getInitializePendingList(project);
		if(pendingJobList != null){
			for (Iterator iterator = pendingJobList.iterator(); iterator.hasNext();) {
				Job job = (Job) iterator.next();
				job.schedule();			
			}
		}
	}
}
