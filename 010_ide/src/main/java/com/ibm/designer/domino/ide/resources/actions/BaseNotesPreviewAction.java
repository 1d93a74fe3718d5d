/*
 * Asks the Notes client over IPC to preview one design element in Notes. run schedules a UI job
 * that builds a previewDesignElement request from the stored selectable-object pointer and the
 * element's meta model name, sends it, and discards any reply or error.
 */
package com.ibm.designer.domino.ide.resources.actions;

import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.progress.UIJob;

public class BaseNotesPreviewAction extends Action {

	protected NotesDesignElement nEle;
	/**
	 * Pointer string for the selected object, passed unchanged as the selectableObjectPtr
	 * attribute of each request.
	 */
	private String pSelectableObject;
	
	public BaseNotesPreviewAction(String pSelectableObject,NotesDesignElement anEle) {
		this.nEle = anEle;
		this.pSelectableObject = pSelectableObject;
		setText(ResourceHandler.getString("BaseNotesPreviewAction.PreviewinNotes")); //$NON-NLS-1$
	}	   	

    public void run() {
    	// The request is sent from a UIJob, so it executes on the UI thread after run has
    	// returned; the job name is read from the resource bundle.
    	final UIJob job = new UIJob(ResourceHandler.getString("BaseNotesPreviewAction.PreviewingDesignElement")) //$NON-NLS-1$
    	{
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				 try {
					new AbstractIPCHandler() {                     
				            
				            @Override
				            protected String createXmlRequest() {                    	
				                XMLText lotusxml = new XMLText("request"); //$NON-NLS-1$
				                XMLElement events = lotusxml.addChild("previewDesignElement"); //$NON-NLS-1$
				                events.addAttr("selectableObjectPtr", pSelectableObject); //$NON-NLS-1$
				                events.addAttr("previewType", "NotesPreview"); //$NON-NLS-1$ //$NON-NLS-2$
				                // elementType is sent only when both the element and its meta
				                // model exist; otherwise the request carries just the pointer and
				                // previewType NotesPreview.
				                if (nEle != null && nEle.getMetaModel() != null) { 
				                	events.addAttr("elementType",  nEle.getMetaModel().getName());	 //$NON-NLS-1$
				                }
				                return lotusxml.toString();
				            }
				            
				            @Override
				            protected Object processXmlResponse(IPCResponse lotusresponse) throws IPCException{                        
				                // No part of the reply is read, and the null result is never used.
				                return null;
				            }
				            
				        }.performIPCSendUIOperation();
	    	    } catch (Exception e)
	    	    {
	    	    	// preview failures are ignored
	    	    }  
				// OK is returned even when the IPC call threw, because that exception is swallowed
				// above.
				return Status.OK_STATUS;
			}
    	};
  	    // The workspace-root rule keeps this job from running at the same time as any job holding
  	    // a workspace resource rule.
  	    job.setRule(ResourcesPlugin.getWorkspace().getRoot());
	   	job.schedule();    
    }
   

}
