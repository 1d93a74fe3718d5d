/*
 * Disables triggered agents through a Designer IPC command. updateSelection enables the action
 * when at least one selected element is an agent of one of five trigger types whose "enabled"
 * property is Y. run passes the selection to runWithSelection. That method maps each resource to
 * its NotesDesignElement, sends a process-command request built from the whole selection, and
 * announces a "lockedByMe" property change for the first element. Any RuntimeException along that
 * path is shown in an error dialog.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesignerDisableAgentAction extends DesignerNavigatorAction {

	public DesignerDisableAgentAction() {
		super(true);
	}

	/**
	 * Intentionally empty; the work is done in runWithSelection.
	 */
	protected void run(ICommonDesignerProject designerProject) {
		
	}

	/**
	 * Every entry is cast to IResource. A non-resource entry throws ClassCastException, which run
	 * catches and reports in a dialog.
	 */
	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject designProject, Object[] objects) {
		if (objects != null) {
			NotesDesignElement[] notesDesignElements = new NotesDesignElement[objects.length];
			for (int i=0; i<objects.length; i++) {
				notesDesignElements[i] = DominoResourcesPlugin.getNotesDesignElement((IResource)objects[i]);
			}
			// The request is built from all selected elements but uses the first element's
			// project, so the selection is taken to lie in one project. The command string is
			// passed through unchanged.
			DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(notesDesignElements[0].getDesignerProject(), notesDesignElements),"1610760945"); //$NON-NLS-1$
			// Listeners are notified for the first element only.
			CommonProjectSynchronizer.notifyDesignElementPropertyChanged(notesDesignElements[0].getDesignerProject(),
					DominoResourcesPlugin.getDesignElement1((IResource)objects[0]),
					"lockedByMe"); //$NON-NLS-1$
			return;
		}
	}

	/**
	 * An empty selection returns before runWithSelection, which relies on objects[0] existing.
	 */
	public void run() {
		if (this.getStructuredSelection().isEmpty()) {
			return;
		}

		try {
			Object[] objects = this.getStructuredSelection().toArray();
			// A null project is passed; runWithSelection ignores that argument.
			runWithSelection(designProjectViewer, null, objects);
		} catch (RuntimeException e) {
			MessageDialog.openError(this.getShell(), 
					ResourceHandler.getString("DesignerNavigatorAction.Error"),  //$NON-NLS-1$
					StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"), new Object[]{e.getMessage()}));  //$NON-NLS-1$
		}
		return;
	}

	public boolean isVisible() {
		return true;
	}

	/**
	 * Works on a copy from toArray, so converting resources to design elements leaves the
	 * selection itself unchanged. Example: a manual agent followed by a scheduled agent with
	 * enabled "y" skips the first and returns true at the second.
	 */
	protected boolean updateSelection(IStructuredSelection s) {
		boolean retStatus = false;
		if (s != null) {
			Object[] objects = s.toArray();
			for (int i=0; i<objects.length; i++) {
				if (objects[i] instanceof IResource) {
					objects[i] = DominoResourcesPlugin.getDesignElement1((IResource)objects[i]);
				}
				if (objects[i] instanceof IDesignElement) {
					IDesignElement designElement = (IDesignElement) objects[i];

					String tmpAgentType = designElement.getProperty("agentType"); //$NON-NLS-1$
					// The comparisons ignore case, and a missing agentType matches none of them.
					if (StringUtil.equalsIgnoreCase(tmpAgentType, "scheduled") || //$NON-NLS-1$
						StringUtil.equalsIgnoreCase(tmpAgentType, "newmail") || //$NON-NLS-1$
						StringUtil.equalsIgnoreCase(tmpAgentType, "aftermail") || //$NON-NLS-1$
						StringUtil.equalsIgnoreCase(tmpAgentType, "docupdate") || //$NON-NLS-1$
						StringUtil.equalsIgnoreCase(tmpAgentType, "serverstart")  //$NON-NLS-1$
						) {
						// retStatus is overwritten for each qualifying agent. An already-disabled
						// one sets it back to false and the loop goes on.
						retStatus = StringUtil.equalsIgnoreCase(designElement.getProperty("enabled"), "Y"); //$NON-NLS-1$ //$NON-NLS-2$
						if (retStatus) {
							return retStatus;
						}
					}
				}
			}
		}
		return retStatus;
	}


	/**
	 * Sends a single agentAction request for one element through an IPC handler. When state is
	 * true it adds enableAgent="N". The response is ignored and any exception is only printed.
	 */
	private void enableDisableAgents(final ICommonDesignerProject designerProject, final IDesignElement designElement, final boolean state) {
		try {
			AbstractIPCHandler enableDisableAgentsHandler = new AbstractIPCHandler() {

				protected String createXmlRequest() {
					NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(designElement);
					XMLText xmlText = null;
					XMLElement xmlRequest = null;
					XMLElement xmlDesignElementList = null;
					// create XML request
					xmlText = new XMLText("request"); //$NON-NLS-1$
					// create designElementList xml element's
					xmlDesignElementList = xmlText.addChild("designElementList");	 //$NON-NLS-1$
					// The cast requires the project to be a Domino project.
					xmlDesignElementList.addAttr("pViewDesc", ((IDominoDesignerProject)designerProject).getViewDesc());	 //$NON-NLS-1$
					// The note ID is appended to an empty string to form the attribute text.
					xmlDesignElementList.addAttr("noteId", notesDesignElement.getNoteId() + ""); //$NON-NLS-1$ //$NON-NLS-2$
					xmlDesignElementList.addAttr("actionState", "agentAction");	 //$NON-NLS-1$ //$NON-NLS-2$
					if (state) {
						xmlDesignElementList.addAttr("enableAgent", "N");	 //$NON-NLS-1$ //$NON-NLS-2$
					}
					return xmlText.toString();
				}

				// Returns null regardless of what the response contains.
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
				
			};

			enableDisableAgentsHandler.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
