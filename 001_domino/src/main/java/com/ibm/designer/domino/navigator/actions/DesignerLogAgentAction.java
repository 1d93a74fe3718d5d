/*
 * Sends an agent log command for a single selected design element. updateSelection enables the
 * action only when exactly one item is selected. run() passes the selection array to
 * runWithSelection, which resolves the first entry's Notes design element. It then wraps a
 * design-document selection request for that element in a process-command request carrying a fixed
 * command code. logAgents builds a separate IPC request with action state "agentAction" and
 * enableAgent "Log", and ignores the response.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesignerLogAgentAction extends DesignerNavigatorAction {

	public DesignerLogAgentAction() {
		super(true);	
	}	
	
	protected void runWithSelection(DDViewer designProjectViewer, ICommonDesignerProject artifactProject, Object[] elts) {
		if(elts != null) {
    	  // Only the first entry is used and it must be an IResource. Any other type throws
    	  // ClassCastException, which run() catches as a RuntimeException and reports in an error
    	  // dialog.
    	  NotesDesignElement ddDes = DominoResourcesPlugin.getNotesDesignElement((IResource)elts[0]);
    	  // The fixed string is passed through unchanged as the command of the process-command
    	  // request.
    	  DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(ddDes.getDesignerProject(),ddDes), "1076363270");	    	   	  	 
		}
	}
	public void run() {
		if( getStructuredSelection().isEmpty() )
			return;
		try {			
			Object[] elts = getStructuredSelection().toArray();
			runWithSelection(designProjectViewer,null,elts);
			
		} catch( RuntimeException e ) {
			// Pop up a message box!
			MessageDialog.openError( getShell(), ResourceHandler.getString( "DesignerNavigatorAction.Error" ), StringUtil.format( ResourceHandler.getString( "DesignerNavigatorAction.RuntimeException0" ), new Object[] { e.getMessage() } ) );
		}
	}

	/**
	 * Does nothing; the action works only from the current selection.
	 */
	protected void run(ICommonDesignerProject artifactProject) {
		//do nothing.
	}

	public boolean isVisible() {
		return true;
	}
	
	protected boolean updateSelection(IStructuredSelection selection) {
		// Exactly one selected item enables the action; none or several disable it.
		if( selection != null && selection.size() == 1)
			return true;
		else return false;
	}
	
	/**
	 * designerProject must be a DominoDesignerProject, because the request builder casts it to
	 * read the subprogram and view description.
	 */
	private void logAgents(final ICommonDesignerProject designerProject, final IDesignElement designElement){
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
			          
				protected String createXmlRequest() {   
					
			    	  NotesDesignElement ddDes = DominoResourcesPlugin.getNotesDesignElement(designElement);				    	  	
			    	  XMLText requestXMLText = new XMLText("request");
			    	  XMLElement designElementArray = requestXMLText.addChild("designElementList");
			      	  designElementArray.addAttr("pDesignSubprogram",((DominoDesignerProject)designerProject).getDesignSubprogram());			    	 
				      designElementArray.addAttr("pViewDesc", ((IDominoDesignerProject)designerProject).getViewDesc());
				      // The note id is sent as its decimal string, e.g. 2310 becomes "2310".
				      designElementArray.addAttr("noteId",(new StringBuilder(String.valueOf(ddDes.getNoteId()))).toString());
				      designElementArray.addAttr("actionState", "agentAction");				      			     
				      designElementArray.addAttr("enableAgent", "Log");
				      return requestXMLText.toString();
			      } // end createXmlRequest					      

			      protected Object processXmlResponse(IPCResponse response) throws IPCException {      				    	
			
			        // The response is not read; the request is sent only for its effect.
			        return null;
			       
			      }
				
			}; // end handler
			handler.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		} 				
	}
	
}
