/*
 * Opens profiling results for one selected design element. run() passes the selection to
 * runWithSelection, which resolves the first selected object, a resource or a design element, to
 * its Notes design element. It then sends a design-document selection request as a process-command
 * request with a fixed command id. updateSelection enables the action only for a single selected
 * item whose design element has its profilable property set to "Y".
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

public class DesignerViewProfileResultAction extends DesignerNavigatorAction{

	public DesignerViewProfileResultAction(){
		super(true);
	}

	@Override
	protected void run(ICommonDesignerProject designerProject) {
 		
	}
	/**
	 * Only the first selected object is used, either an IResource or an IDesignElement; the command id is
	 * passed on unchanged.
	 */
	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject designerProject, Object[] selObjects) {
		if (selObjects != null) {
			// Any first object that is not an IResource is cast to IDesignElement; a failed cast
			// or lookup reaches run() and is shown as an error dialog.
			NotesDesignElement nele = (selObjects[0] instanceof IResource)
					? DominoResourcesPlugin.getNotesDesignElement((IResource) selObjects[0])
					: DominoResourcesPlugin.getNotesDesignElement((IDesignElement) selObjects[0]);
			// Hand the selected element to the native side with the view-profile-results command id
			DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(
					nele.getDesignerProject(),nele),
					"1076363280"); //$NON-NLS-1$
		}
	}
	

	public void run() {
		// An empty selection does nothing; otherwise the whole selection goes on with a null
		// project, since the project is read from the Notes element.
		if (getStructuredSelection().isEmpty()) {
			return;
		}
	 
		try {

			Object[] elements = getStructuredSelection().toArray();
			runWithSelection(designProjectViewer, null, elements);
		} catch (RuntimeException exception) {
			// The dialog formats the exception's message into the localized RuntimeException0 text
			// instead of letting the exception escape the action.
			MessageDialog.openError(getShell(), ResourceHandler.getString("DesignerNavigatorAction.Error"),
					StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"), exception.getMessage()));
		}
	}

	public boolean isVisible() {
		return true;
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		if(selection != null){
			
			// A multi-item selection disables the action; an empty one has a null first element
			// and falls through to false.
			if(selection.size() > 1) return false;
			
			Object obj = selection.getFirstElement();
			// Resources are converted to their design elements so that both kinds are judged by
			// the same property.
			if(obj instanceof IResource){
				obj = DominoResourcesPlugin.getDesignElement1((IResource)obj);
			}
			if(obj instanceof IDesignElement){
				int type = 0;
				// Only the exact value "Y" of profilable enables the action; a missing or
				// different value disables it, whatever the element type.
				return StringUtil.equals(((IDesignElement)obj).getProperty("profilable"), "Y"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return false;
	}
	
	private void viewProfileResults(final ICommonDesignerProject designerProject, final IDesignElement designElement) {
		try {
			(new AbstractIPCHandler() {

				protected String createXmlRequest() {
					NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(designElement);
					XMLElement child2 = null;
					XMLElement child = null;
					String responseXML = "";//$NON-NLS-1$
					XMLText txt = new XMLText("request"); //$NON-NLS-1$
					child = txt.addChild("designElementList"); //$NON-NLS-1$
 					child.addAttr("pDesignSubprogram", ((DominoDesignerProject)designerProject).getDesignSubprogram()); //$NON-NLS-1$
 					child.addAttr("pViewDesc", ((IDominoDesignerProject)designerProject).getViewDesc()); //$NON-NLS-1$
 					child.addAttr("noteId", Integer.toString(notesDesignElement.getNoteId())); //$NON-NLS-1$
					child.addAttr("actionState", "agentAction"); //$NON-NLS-1$ //$NON-NLS-2$
					child.addAttr("enableAgent", "ViewProfile"); //$NON-NLS-1$ //$NON-NLS-2$
					child.addAttr("elementName", designElement.getName()); //$NON-NLS-1$
					String eleType = notesDesignElement.getMetaModelID();
					if(eleType != null && "metamodel.webserviceproviders".equals(eleType)) { //$NON-NLS-1$
						child.addAttr("loadWSDL", "true"); //$NON-NLS-1$ //$NON-NLS-2$
					}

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
