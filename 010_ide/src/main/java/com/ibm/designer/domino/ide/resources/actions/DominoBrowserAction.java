/*
 * Asks the Notes client over IPC to show a design element's default Domino web preview, sending
 * the selectable-object pointer, the preview type DefaultDominoWebPreview and, when known, the
 * element's meta model name.
 */
package com.ibm.designer.domino.ide.resources.actions;

import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.jface.action.Action;

public class DominoBrowserAction extends Action {

	
	protected NotesDesignElement nEle;
	/**
	 * Pointer string copied into each request's selectableObjectPtr attribute.
	 */
	private String pSelectableObject;
	private String clazz = "DominoBrowserAction";
		
	public DominoBrowserAction(String pSelectableObject,NotesDesignElement anEle) {
		this.nEle = anEle;
		this.pSelectableObject = pSelectableObject;
		setText(ResourceHandler.getString("WebPreviewAction.DefaultBrowser")); //$NON-NLS-1$
	}	   	

    /**
     * Unlike the other preview actions here, the request is sent directly on the thread that calls
     * run, with no UI job or scheduling rule.
     */
    public void run() {
				try {
					new AbstractIPCHandler() {                     
					            
					            @Override
					            protected String createXmlRequest() {                    	
					                XMLText lotusxml = new XMLText("request"); //$NON-NLS-1$
					                XMLElement events = lotusxml.addChild("previewDesignElement"); //$NON-NLS-1$
					                events.addAttr("selectableObjectPtr", pSelectableObject); //$NON-NLS-1$
					                events.addAttr("previewType", "DefaultDominoWebPreview"); //$NON-NLS-1$ //$NON-NLS-2$
					                // elementType is added only when the element and its meta
					                // model are both non-null.
					                if (nEle != null && nEle.getMetaModel() != null) {
					                	events.addAttr("elementType",  nEle.getMetaModel().getName());	 //$NON-NLS-1$
					                }
					                return lotusxml.toString();
					            }
					            
					            @Override
					            protected Object processXmlResponse(IPCResponse lotusresponse) throws IPCException{                        
					            	// The reply is not read, and errors from sending are
					            	// swallowed, so run gives no feedback on failure.
					            	return null;
					            }
					            
					        }.performIPCSendUIOperation();
		    	    } catch (Exception e)
		    	    {
		    	    	// preview failures are ignored
		    	    }  
    }
   
}
