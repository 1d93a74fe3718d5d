/*
 * Process-wide cache of backend classes, variables and constants, fetched once from an
 * ILSApiSession in a background job. startCollecting schedules the job, and doInvokeLSApiSession
 * sorts each returned element into one of three maps keyed by lower-cased name. The constant and
 * variable getters join a running job first so they see the filled maps, while
 * getBackendClassElement does not wait. A successful run sets bCollected and stops further
 * fetches; a failed run only clears collectingJob, so a later startCollecting tries again.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.model.GroupLSElements;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;
import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.model.impl.LSVar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class BackendClassesCollector {
	private HashMap<String, ILSElement> backendClasses;
	private HashMap<String, ILSElement> backendVariables;
	private HashMap<String, ILSElement> backendConstants;
	
	private boolean bIsCollecting;
	private boolean bCollected;
	private Job collectingJob;
	private static BackendClassesCollector singleton = null;
	
	private BackendClassesCollector(){		
		backendClasses = new HashMap<String, ILSElement>();
		backendVariables = new HashMap<String, ILSElement>();
		backendConstants = new HashMap<String, ILSElement>();

	}
		
	public static BackendClassesCollector getInstance() {
		if (singleton==null){
			 singleton =  new BackendClassesCollector();		 
		}
		return singleton;
	}
	
	public static void startCollecting(ILSApiSession lsApiSession){
		getInstance().doCollect(lsApiSession);
	}

	private void doCollect(final ILSApiSession lsApiSession){
		// Returns at once for a null session, a finished collection, or a job still referenced by
		// collectingJob.
		if (bCollected || lsApiSession==null || collectingJob!=null){
			return;
		}
		
		if (bCollected){	
			return;
		}
						
		collectingJob = new Job("Collecting Backend Classes information"){
			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					doInvokeLSApiSession(lsApiSession);
					// Set only when the IPC call returns normally; on IPCException the flag stays
					// false.
					bCollected=true;
				} catch (IPCException e) {
					e.printStackTrace();
				}finally{
					// Cleared in finally so the getters stop joining and a new request can be
					// scheduled.
					collectingJob = null;
				}

				return Status.OK_STATUS;
			}
		};
		
		collectingJob.schedule();		
	} 
	

	private void doInvokeLSApiSession(ILSApiSession lsApiSession) throws IPCException{
		
		// Requests backend symbols only, through SYMBOL_FLAG_DOMINO_BACKEND_ONLY with a fresh
		// SymbolScope. A null answer leaves all maps empty.
		List<GroupLSElements> findAllIdentifiers = lsApiSession.listIdentifierMembers(new SymbolScope(),  null, null, ILSApiSession.SYMBOL_FLAG_DOMINO_BACKEND_ONLY, null);
		if (findAllIdentifiers == null)
			return;

		boolean bGrabedDocs = false;
		for (GroupLSElements group : findAllIdentifiers) {
			List<ILSElement> elements = group.getChildren();
			for (ILSElement element : elements) {
				Map<String, ILSElement> map = null;
				if (element instanceof LSClass) {
					// getLSDoc is called on the first class found and on no other.
					if (!bGrabedDocs) {
						element.getLSDoc(lsApiSession);
						bGrabedDocs = true;
					}
					map = backendClasses;
				} else if(element instanceof LSVar){
					// An LSVar with a constant value is filed as a constant and any other LSVar as
					// a variable. Elements of other kinds go into no map but are still flagged
					// below.
					if(((LSVar) element).getConstantValue() != null){
						map = backendConstants;
					}else{
						map = backendVariables;
					}
				}
				
				// Cache the element in the map
				if (map!=null && StringUtil.isNotEmpty(element.getName(false))){
					// Keys are lower-cased, so a later name differing only in case overwrites the
					// earlier entry.
					map.put(element.getName(false).toLowerCase(), element);
				}
				
				// Mark the element as overriding a backend class
				if (element instanceof AbstractLSElement){
					((AbstractLSElement)element).setOverrideBackendClass(true);
				}
			}
		}		
	}	

	public ILSElement getBackendClassElement(String strName){
		if (StringUtil.isEmpty(strName)){
			return null;
		}
		// The name is lower-cased to match the keys. This getter does not join the job, so it
		// returns null until classes are stored.
		return backendClasses.get(strName.toLowerCase());
	}
	
	
	public ILSElement[] getDominoConstants(){
		Job job = collectingJob;
		if (job != null) {
			try {
				// Blocks the caller until the fetch finishes. If interrupted, it prints the trace
				// and returns whatever is cached so far.
				job.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return backendConstants.values().toArray( new ILSElement[0]);
	}
	
	public ILSElement getDominoConstant(String varName){
		Job job = collectingJob;
		if (job != null) {
			try {
				job.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return backendConstants.get(varName);
	}
	
	public ILSElement[] getDominoVariables(){
		Job job = collectingJob;
		if (job != null) {
			try {
				job.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return backendVariables.values().toArray( new ILSElement[0]);
	}
}
