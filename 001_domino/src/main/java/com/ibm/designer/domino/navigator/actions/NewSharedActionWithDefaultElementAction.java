/*
 * Action that opens the new-action wizard. It preselects the first selected item when that is a
 * design element, or else the first "metamodel.sharedactions" element of the project. The wizard
 * receives the project followed by that element, which may be null. run is empty, so the action
 * does its work only through runWithSelection.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

class NewSharedActionWithDefaultElementAction extends DesignerNavigatorAction {
	private final IMetaModelCategory metaCat;

	NewSharedActionWithDefaultElementAction(String commandID, ImageDescriptor image, String label, boolean requiresSelection, boolean enabled, IMetaModelCategory metaCat) {
		super(commandID, image, label, requiresSelection, enabled);

		this.metaCat = metaCat;
	}

	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject desProj, Object[] selection) {
		IDesignElement defaultElement = null;

		// Only index 0 is read, so the selection must hold at least one item; an empty array
		// throws ArrayIndexOutOfBoundsException here.
		if (!(selection[0] instanceof IDesignElement))
			try {
				// The cast requires an IDominoDesignerProject; a null or empty listing leaves
				// defaultElement null.
				IDesignElement[] elements = ((IDominoDesignerProject) desProj).getDesignElements("metamodel.sharedactions", null, false, null);
				if ((elements != null) && (elements.length > 0))
					defaultElement = elements[0];
			} catch (DesignerProjectException e) {
				// The failure is logged, and the dialog still opens without a default.
				ResourcesLoggerUtil.logExceptionError("NavigatorActionFactory", "createNewActionAction", e);
			}
		else {
			defaultElement = (IDesignElement) selection[0];
		}

		LWPDOnePageDialog dialog = new DefaultElementNewActionDialog(this, "com.ibm.designer.domino.navigator.wizard.NewActionWizard", new StructuredSelection(new Object[] { desProj, defaultElement }), getShell());
		dialog.open();
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		// Enabled when the base check passes and either no viewer is attached or the viewer adapts
		// to a project.
		if ((super.updateSelection(selection))
				&& ((this.designProjectViewer == null) || (this.designProjectViewer.getAdapter(ICommonDesignerProject.class) != null))) {
			return true;
		}
		return false;
	}

	protected void run(ICommonDesignerProject commonDesignerProject) {
	}

	public IMetaModelCategory getMetaModel() {
		return metaCat;
	}
}
