/*
 * Action that opens the new-action wizard with a preselected default design element, passing the
 * wizard the project followed by that element. runWithSelection takes the element from a selected
 * IResource, or else the first "metamodel.sharedactions" element. run takes it from the resource
 * of the last selection's first entry when that is a NotesChildAction or NotesParentAction, with
 * the same shared-actions fallback. Each path opens its own dialog subclass, and metaCat is only
 * returned by getMetaModel.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

class NewSharedActionFromNotesSelectionAction extends DesignerNavigatorAction {
	private final IMetaModelCategory metaCat;

	NewSharedActionFromNotesSelectionAction(String commandID, ImageDescriptor image, String label, boolean requiresSelection, boolean enabled, IMetaModelCategory metaCat) {
		super(commandID, image, label, requiresSelection, enabled);

		this.metaCat = metaCat;
	}

	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject desPrj, Object[] selection) {
		IDesignElement defaultElement = null;

		// A null selection leaves defaultElement null, so the wizard's selection then holds null
		// as its second entry.
		if (selection != null) {
			// Only index 0 is examined, and any further selected items are ignored.
			if ((selection[0] instanceof IResource))
				defaultElement = DominoResourcesPlugin.getDesignElement1((IResource) selection[0]);
			else
				try {
					// Fallback: the first shared action the project lists becomes the default, and
					// a null or empty listing leaves it null.
					IDesignElement[] elements = ((IDominoDesignerProject) desPrj).getDesignElements("metamodel.sharedactions", null, false, null);
					if ((elements != null) && (elements.length > 0))
						defaultElement = elements[0];
				} catch (DesignerProjectException e) {
					// A listing failure is only logged, and the dialog still opens without a
					// default element.
					ResourcesLoggerUtil.logExceptionError("NavigatorActionFactory", "createNewActionAction", e);
				}
		}
		LWPDOnePageDialog dialog = new ResourceSelectionNewActionDialog(this, "com.ibm.designer.domino.navigator.wizard.NewActionWizard", new StructuredSelection(new Object[] { desPrj, defaultElement }), getShell());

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

	protected void run(ICommonDesignerProject desPrj) {
		// The source here is the last selection recorded by DesignerUIResource, not the navigator
		// selection.
		Object[] selection = DesignerUIResource.getLastSelection().getNotes().toArray();
		IDesignElement defaultElement = null;
		Object userSelection = null;
		Object[] newWizardSelection = new Object[selection.length];
		// For example, a first entry that is a NotesChildAction supplies its resource's design
		// element; an empty list goes straight to the shared-actions fallback.
		if ((selection.length > 0) && ((selection[0] instanceof NotesChildAction))) {
			NotesChildAction childAction = (NotesChildAction) selection[0];
			defaultElement = DominoResourcesPlugin.getDesignElement1(childAction.getResource());
		} else if ((selection.length > 0) && ((selection[0] instanceof NotesParentAction))) {
			defaultElement = DominoResourcesPlugin.getDesignElement1(((NotesParentAction) selection[0]).getResource());
		} else {
			try {
				// Same fallback as runWithSelection, but called through the common project
				// interface without a cast.
				IDesignElement[] elements = desPrj.getDesignElements("metamodel.sharedactions", null, false, null);
				if ((elements != null) && (elements.length > 0))
					defaultElement = elements[0];
			} catch (DesignerProjectException e) {
				// A failure is logged and the dialog opens with no default element.
				ResourcesLoggerUtil.logExceptionError("NavigatorActionFactory", "run", e);
			}
		}

		LWPDOnePageDialog dialog = new NotesSelectionNewActionDialog(this, "com.ibm.designer.domino.navigator.wizard.NewActionWizard", new StructuredSelection(new Object[] { desPrj, defaultElement }), getShell());

		dialog.open();
	}

	public IMetaModelCategory getMetaModel() {
		return this.metaCat;
	}
}
