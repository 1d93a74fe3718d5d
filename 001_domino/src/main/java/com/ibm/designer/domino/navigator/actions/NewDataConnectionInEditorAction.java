/*
 * Action for a new data connection. run first registers a CreateDataConnectionOnOpenListener and
 * then opens the design editor on this action's category. The listener creates the untitled
 * element only after the editor reports it has opened. runWithSelection ignores the selection and
 * just calls run.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.swt.util.EditorOpener;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.WCDesignEditorInput;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;

class NewDataConnectionInEditorAction extends DesignerNavigatorAction {
	/**
	 * This category is cast to IMetaModelDescriptor in openDCRList and run, so the value passed in
	 * must also implement that interface.
	 */
	private final IMetaModelCategory metaCat;

	NewDataConnectionInEditorAction(String commandID, ImageDescriptor image, String label, boolean requiresSelection, boolean enabled, IMetaModelCategory metaCat) {
		super(commandID, image, label, requiresSelection, enabled);

		this.metaCat = metaCat;
	}

	protected void openDCRList(final DDViewer viewer, ICommonDesignerProject desProj) {
		// An inaccessible project, for example a closed one, gets no editor.
		if (!desProj.getProject().isAccessible())
			return;
		WCDesignEditorInput input;
		// Without a viewer a new input is built from the project; the findEditor lookup below can
		// still swap it for an open editor's input.
		if (viewer == null)
			input = new WCDesignEditorInput(desProj);
		else
			input = viewer.getWCDesignEditorInput(desProj);
		// Reuse the input of an already open design editor, if any
		IEditorInput gridInput = EclipseUtils.findEditor(input);
		if (gridInput != null)
			input = (WCDesignEditorInput) gridInput;
		// Setting the category on a reused input switches an already open editor to this category.
		input.setCategoryModel((IMetaModelDescriptor) metaCat);
		EclipseUtils.openFileInEditor(input, "com.ibm.designer.domino.ui.editors.designEditor", true);
	}

	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject desProj, Object[] selection) {
		run(desProj);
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

	public void run(ICommonDesignerProject desPrj) {
		// Registered before the editor is opened, or the opened event would be missed.
		// Only an accessible project gets an editor, so only then is the listener registered.
		if (desPrj.getProject().isAccessible())
			EditorOpener.getInstance().addEditorOpenerListener(new CreateDataConnectionOnOpenListener(this, desPrj));
		// The null viewer makes openDCRList build or find the input from the project alone. The
		// controller's openDesign on the next line runs whether or not an editor opened.
		openDCRList(null, desPrj);
		((IMetaModelDescriptor) metaCat).getDesignTimeModelController().openDesign(desPrj, true, true);
	}

	public IMetaModelCategory getMetaModel() {
		return metaCat;
	}
}
