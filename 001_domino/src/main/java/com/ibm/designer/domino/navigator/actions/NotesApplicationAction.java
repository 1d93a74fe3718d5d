/*
 * Picks its behavior by its id string. selectionChanged keeps desProject current from the source
 * bookmark and the first selected element, and enables or disables the action. run then either
 * sends a numeric process command for that project over DesignElementIPC, or calls
 * ApplicationActionUtil for properties and signing. Nothing runs unless the plugin's dispatcher
 * service exists.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.ComponentBookmark;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class NotesApplicationAction extends Action implements
		ISelectionChangedListener, INotesActionConstants {

	/**
	 * Project the action works on. Only selectionChanged sets it, and it keeps its value across
	 * events that do not replace it, so it is null until the first usable selection.
	 */
	private IDominoDesignerProject desProject;

	public NotesApplicationAction(String id, String text, String tooltip) {
		// Text and tooltip are applied only when non-empty; otherwise the action's defaults stay.
		setId(id);
		if (StringUtil.isNotEmpty(text))
			setText(text);
		if (StringUtil.isNotEmpty(tooltip))
			setToolTipText(tooltip);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		super.run();
		DominoResourcesPlugin drp = (DominoResourcesPlugin
				.getDefault());
		// Without a dispatcher service every id is ignored, including the two ids that do not send
		// commands.
		if (drp.getDispatcherService() != null) {
			// Ids are compared exactly; an id that matches none of the branches makes run do
			// nothing.
			if (getId().equals("com.ibm.designer.domino.navigator.actions.openacl")) {
				executeCommand(1074135042);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.makeoffline")) {
				executeCommand(1610743990);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.refreshdesign")) {
				executeCommand(1610760693);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.replacedesign")) {
				executeCommand(1610760694);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.designsynopsis")) {
				executeCommand(1610760695);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.newcopy")) {
				executeCommand(1074135063);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.publish")) {
				executeCommand(1610612812);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.archive")) {
				executeCommand(1074135076);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.replicate")) {
				executeCommand(1610612796);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.reploptions")) {
				executeCommand(1074135046);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.replhistory")) {
				executeCommand(1074135053);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.replschedule")) {
				executeCommand(1610743991);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.newreplica")) {
				executeCommand(1610612760);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.findreplica")) {
				executeCommand(1610612811);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.appprop")) {
				ApplicationActionUtil.ApplicationOpenAppProps(desProject);
			} else if (getId().equals("com.ibm.designer.domino.navigator.actions.appsign")) {
				ApplicationActionUtil.ApplicationSign(desProject);
			}
		}
	}

	private void executeCommand(int iCommand) {
		// With no project the command is dropped silently; the int is sent as its decimal text.
		if (desProject != null)
			DesignElementIPC.makeProcessCommandRequest(desProject
					.getDatabaseSelectableObject(), iCommand + "");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (event != null) {
			ISelection selection = event.getSelection();
			// A null or non-structured selection disables the action and leaves desProject as it
			// was.
			if (!(selection instanceof IStructuredSelection)){
				setEnabled(false);
				return;
			}
			setEnabled(true);
			// A bookmark source supplies the project first; the first selected element may then
			// replace it.
			if (event.getSource() instanceof ComponentBookmark) {
				desProject = (IDominoDesignerProject) ((ComponentBookmark) event
						.getSource()).getDesignerProject();
			}
			Object selectedObject = ((IStructuredSelection) selection)
					.getFirstElement();
			if (selectedObject instanceof DesignerSelection) {
				desProject = (IDominoDesignerProject) ((DesignerSelection) selectedObject)
						.getDesignerProject();
			} else if (selectedObject instanceof DominoDesignerProject) {
				desProject = (IDominoDesignerProject) selectedObject;
			} else if (!(selectedObject instanceof IMetaModelDescriptor)) {
				if (selectedObject instanceof IDesignElement) {
					IDesignElement designElement = (IDesignElement) selectedObject;
					desProject = DominoResourcesPlugin
							.getNotesDesignElement(designElement)
							.getDesignerProject();
				}else {
					setEnabled(false);
				}
			}
		}
	}

	public IDominoDesignerProject getDesProject() {
		return desProject;
	}
}
