/*
 * A yes/no dialog with a toggle that AddProjectToWorkingSetRunnable uses to ask whether a project
 * should join a working set. It also has a third button that lets the user pick a working set
 * instead. The dialog keeps the runnable that opened it in outer. SelectWorkingSetRunnable follows
 * that chain through SelectWorkingSetButtonListener to reach the viewer and set its working set
 * flags.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.dialog.TitleAreaMessageDialogWithToggle;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

class AddToWorkingSetDialog extends TitleAreaMessageDialogWithToggle {
	final AddProjectToWorkingSetRunnable outer;
	private final ICommonDesignerProject designerProject;
	
	/**
	 * Despite its name, the Shell parameter is passed to the superclass as its first argument,
	 * along with the title, message, toggle text and image type.
	 */
	AddToWorkingSetDialog(AddProjectToWorkingSetRunnable outer, Shell titleImage, String title, String message, String toggleMessage,
		      int imageType, ICommonDesignerProject designerProject) {
		
		super(titleImage, title, message, toggleMessage, imageType);
		
		this.outer = outer;
		this.designerProject =	designerProject; 
	}

	/* (non-Javadoc)
	 * @see com.ibm.commons.swt.data.dialog.TitleAreaMessageDialogWithToggle#getCancelButtonText()
	 */
	
	protected String getCancelButtonText() {
		// createButtonArea uses this as the cancel button's label, so cancelling reads to the user
		// as No.
		return ResourceHandler.getString("DDViewer.No"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.commons.swt.data.dialog.TitleAreaMessageDialogWithToggle#getOKButtonText()
	 */
	
	protected String getOKButtonText() {
		// Label for the OK button, so accepting the dialog reads as Yes.
		return ResourceHandler.getString("DDViewer.Yes"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.commons.swt.data.dialog.TitleAreaMessageDialogWithToggle#createButtonArea(org.eclipse.swt.widgets.Composite)
	 */
	
	protected void createButtonArea(Composite parent) {
		// create composite
		Composite buttonComposite = new CustomComposite(parent, SWT.NONE, "TitleAreaMessageDialogWithToggleButtonComp"); //$NON-NLS-1$
		buttonComposite.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
		// Aligns the button row to the end of the parent's grid cell.
		buttonComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		// create ok and cancel buttons using overridden methods
		createButton(buttonComposite, IDialogConstants.OK_ID, getOKButtonText(), true);
		// The OK button is created as the default button and cancel is not.
		createButton(buttonComposite, IDialogConstants.CANCEL_ID, getCancelButtonText(), false);

		// This button is not made through createButton, so it gets no dialog button ID. Pressing
		// it is handled only by its listener, which receives this dialog and the project.
		CustomButton selectWorkingSetButton = new CustomButton(buttonComposite, SWT.NONE,
				"TitleAreaMessageDialogWithToggleSelWSButton"); //$NON-NLS-1$

		// set button name
		selectWorkingSetButton.setText(com.ibm.designer.domino.navigator.ResourceHandler
				.getString("DDViewer.SelectWorkingSet")); //$NON-NLS-1$

		// add selection event listener
		selectWorkingSetButton.addSelectionListener(new SelectWorkingSetButtonListener(this, designerProject));
	}
	
}
