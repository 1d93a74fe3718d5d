/*
 * Runs the test-agent command on one selected design element. run() passes the selection to
 * runWithSelection, which resolves the first selected resource to its Notes design element. It
 * builds a design-document selection request for that element and its project and sends it as a
 * process-command request with a fixed command id. The action is enabled only when exactly one
 * object is selected.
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

public class DesignerTestAgentAction extends DesignerNavigatorAction {

	public DesignerTestAgentAction(){
		super(true);
	}

	@Override
	protected void run(ICommonDesignerProject designerProject) {
 		
	}
	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject designerProject, Object[] selObjects) {
		if (selObjects != null) {
			// The first selected object is cast to IResource; a RuntimeException from this cast or
			// the lookup reaches run() and is shown as an error dialog.
			NotesDesignElement nele = DominoResourcesPlugin.getNotesDesignElement((IResource) selObjects[0]);
			// Hand the selected element to the native side with the test-agent command id
			DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(
					nele.getDesignerProject(),nele),
					"1076363272"); //$NON-NLS-1$
		}
	}
	

	public void run() {
		// An empty selection does nothing; the project argument passed on is null because
		// runWithSelection reads the project from the Notes element.
		if (getStructuredSelection().isEmpty()) {
			return;
		}
	 
		try {

			Object[] elements = getStructuredSelection().toArray();
			runWithSelection(designProjectViewer, null, elements);
		} catch (RuntimeException exception) {
			// The error dialog formats the exception's message into the localized
			// RuntimeException0 text, so the user sees the failure instead of an unhandled
			// exception.
			MessageDialog.openError(getShell(), ResourceHandler.getString("DesignerNavigatorAction.Error"),
					StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"), exception.getMessage()));
		}
	}

	public boolean isVisible() {
		return true;
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		// Exactly one selected object enables the action; its type is not checked here, so
		// runWithSelection receives whatever single object is selected.
		if(selection != null && selection.size()==1){
			return true;			
		}
		return false;
	}

	private void testAgents(final ICommonDesignerProject designerProject, final IDesignElement designElement) {
		try {
			(new AbstractIPCHandler() {

				protected String createXmlRequest() {
					NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(designElement);
					XMLElement rootElement = null;
					XMLElement child = null;
					String responseXML = "";//$NON-NLS-1$
					XMLText txt = new XMLText("request"); //$NON-NLS-1$
					child = txt.addChild("designElementList"); //$NON-NLS-1$
 					child.addAttr("pDesignSubprogram", ((DominoDesignerProject)designerProject).getDesignSubprogram()); //$NON-NLS-1$
 					child.addAttr("pViewDesc", ((IDominoDesignerProject)designerProject).getViewDesc()); //$NON-NLS-1$
 					child.addAttr("noteId", notesDesignElement.getNoteId() +"");//$NON-NLS-1$ //$NON-NLS-2$
					child.addAttr("actionState", "agentAction"); //$NON-NLS-1$ //$NON-NLS-2$
					child.addAttr("enableAgent", "Test"); //$NON-NLS-1$ //$NON-NLS-2$

					responseXML = txt.toString();
					return responseXML;
				}

				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			}).performIPCSendUIOperation();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
