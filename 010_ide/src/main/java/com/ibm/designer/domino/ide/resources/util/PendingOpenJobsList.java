/*
 * Singleton that holds three kinds of pending jobs per Designer project: phase 1, phase 2 and
 * initialize. Each add method appends a job to the project's list, creating the list on first use.
 * Each get method returns the project's list and removes it from its map, so a list is handed out
 * once, and the next get returns null until new jobs are added. Every method synchronizes on the
 * single instance.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.Job;

public class PendingOpenJobsList {
	
	private static PendingOpenJobsList instance = null;
	
	Map<IDominoDesignerProject, List<Job>> phase1Map = new HashMap<IDominoDesignerProject, List<Job>>();
	Map<IDominoDesignerProject, List<Job>> phase2Map = new HashMap<IDominoDesignerProject, List<Job>>();
	Map<IDominoDesignerProject, List<Job>> initializeMap = new HashMap<IDominoDesignerProject, List<Job>>();
	
	private PendingOpenJobsList() {
		
	}
	
	/**
	 * Created lazily on first call; the class lock ensures only one instance is made.
	 */
	public static synchronized PendingOpenJobsList getPendingJobListInstance() {
		if(instance == null) {
			instance = new PendingOpenJobsList();
		}
		return instance;
	}
	
	public synchronized List<Job> getPhase1PendingList(IDominoDesignerProject dominoProject) {
		// The list is returned as stored, and it is removed from the map, so the next addPhase1Job
		// starts a new list.
		List<Job> list = phase1Map.get(dominoProject);
		if(list != null) {
			new ArrayList<Job>( list );
			phase1Map.remove(dominoProject);
		}
		
		return list;
	}	
	
	public synchronized void addPhase1Job(IDominoDesignerProject dominoProject, Job job) {
		List<Job> list = phase1Map.get(dominoProject);
		// The first job for a project creates and registers its list.
		if(list == null) {
			list = new ArrayList<Job>();
			phase1Map.put(dominoProject, list);
		}		
		list.add(job);
	}
	
	public synchronized List<Job> getPhase2PendingList(IDominoDesignerProject dominoProject) {
		List<Job> list = phase2Map.get(dominoProject);
		if(list != null) {
			phase2Map.remove(dominoProject);
		}		
		return list;
	}	

	public synchronized void addPhase2Job(IDominoDesignerProject dominoProject, Job job) {
		List<Job> list = phase2Map.get(dominoProject);
		if(list == null) {
			list = new ArrayList<Job>();
			phase2Map.put(dominoProject, list);
		}		
		list.add(job);
	}
	
	public synchronized List<Job> getInitializePendingList(IDominoDesignerProject dominoProject) {
		// Same take-and-remove handling as the phase lists: a second call without new jobs returns
		// null.
		List<Job> list = initializeMap.get(dominoProject);
		if(list != null) {
			initializeMap.remove(dominoProject);
		}
		return list;
	}
	
	public synchronized void addInitializeJob(IDominoDesignerProject dominoProject, Job job) {
		List<Job> list = initializeMap.get(dominoProject);
		if(list == null) {
			list = new ArrayList<Job>();
			initializeMap.put(dominoProject, list);
		}		
		list.add(job);
	}

}
