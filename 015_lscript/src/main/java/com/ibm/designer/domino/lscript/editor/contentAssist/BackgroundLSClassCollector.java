/*
 * Fetches class information through two IPC requests run one after the other on a background job:
 * one with task name "Domino: Classes", then one named "OLE". begin calls collect, which schedules
 * the job unless an earlier run succeeded; the static _classesRetrieved flag is shared by every
 * instance and set only when the job ends with OK status. Nothing is stored here: OLE results are
 * only walked through LSScriptTypeWrapper, and responseReceived does nothing.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.designer.domino.ipc.IPCResponseCallback;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ipc.legacy.ILotusScriptObject;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper;
import com.ibm.designer.domino.lscript.ipc.legacy.ipc.LotusScriptTypeIPCHandler;
import com.ibm.designer.domino.lscript.ipc.legacy.node.LSNode;
import com.ibm.designer.domino.lscript.ipc.legacy.node.OLENode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Grab the content assist info from domino and OLE.
 */
class BackgroundLSClassCollector implements IPCResponseCallback {
	
	/**
	 * Passes a fixed request name to the superclass; the task properties map decides what each
	 * request fetches.
	 */
	private static class LotusScriptClassCollector extends LotusScriptTypeIPCHandler{
		public LotusScriptClassCollector(Map<String, String> _taskPropertiesMap) throws IPCException {			
			super("lsReferenceLanguageStructure", _taskPropertiesMap);
		}
	}
	
	private static boolean _classesRetrieved = false;
	
	public BackgroundLSClassCollector() {
		
	}
	
	/**
	 * Collect the info in the background.
	 */
	private synchronized void collect() {
		// Once we have classes, we don't need to retrieve it again.
		if(_classesRetrieved) { 
			return;
		}
		Job retrieveClassesJob = new Job("Retrieve content assist classes"){

			@Override
			protected IStatus run(IProgressMonitor progressMonitor) {
				IStatus status = Status.OK_STATUS;
				
				Map<String, String> _taskProperties = new HashMap<String, String>();
				_taskProperties.put("name", "Domino: Classes");	
				
				try {
					LotusScriptTypeIPCHandler handler = new LotusScriptClassCollector(_taskProperties);
					
					
					// Runs the request on the job's own thread; its result is not read here.
					handler.performIPCSendOperationInSameThread();
					// Grab the OLE classes
					_taskProperties.clear();

					// Setting DISABLE_OLE_LOOKUP to any value, as an environment variable or else
					// as a system property, skips the OLE request.
					String noOLE = System.getenv("DISABLE_OLE_LOOKUP");
					if(null == noOLE) {
						noOLE = System.getProperty("DISABLE_OLE_LOOKUP");
					}
					if(null == noOLE) {
						_taskProperties.put("name", "OLE");
						LotusScriptClassCollector oleHandler = new LotusScriptClassCollector(_taskProperties);
						oleHandler.performIPCSendOperationInSameThread();
						Object oleResult = oleHandler.getResponseResult();
						// Only an ILotusScriptObject[] result is walked; any other result is
						// ignored.
						if (oleResult instanceof ILotusScriptObject[]){
							ILotusScriptObject[] objects = (ILotusScriptObject[])oleResult;
							for(int i = 0;  i < objects.length; i++){
								if(objects[i] instanceof LSNode){
									// Initialize all members with this OLE class
									LSNode lsLssNode = (LSNode)objects[i];									
									LSScriptTypeWrapper lsLscriptTypeWrapper = new LSScriptTypeWrapper(lsLssNode);
									if(objects[i] instanceof OLENode) {
										lsLscriptTypeWrapper.setOLE(true);									
									}
									// The list returned by getChildren is not kept.
									lsLscriptTypeWrapper.getChildren();
								}
							}
						}
					}
				} catch (IPCException e) {
					// An IPC failure becomes an ERROR status, which keeps _classesRetrieved false
					// so the next begin schedules a fresh job.
					status = new Status(Status.ERROR, "com.ibm.designer.domino.ipc", 4, "IPC Communication failed for trying to retrieve Domino class information", e);
				}
				
				
			
				_classesRetrieved = status.equals(Status.OK_STATUS);
				return status;
			}
			
		};
		// DECORATE is the lowest job priority, so this fetch yields to other scheduled work.
		retrieveClassesJob.setPriority(Job.DECORATE);
		retrieveClassesJob.schedule();

	}
	

	public void begin() {
		collect();
		
	}



	public void responseReceived(Object result, IStatus status) {
		// Do nothing, we are not waiting for a callback.
	}

}
