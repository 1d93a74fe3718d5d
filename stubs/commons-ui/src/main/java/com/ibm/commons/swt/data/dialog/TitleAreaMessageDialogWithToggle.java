// Stand-in for the maker's SWT dialog library: a yes/no message in a title area dialog, with a toggle ("do not ask again").
package com.ibm.commons.swt.data.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TitleAreaMessageDialogWithToggle extends TitleAreaDialog {

	private final String title;
	private final String message;
	private final String toggleMessage;
	private final int imageType;
	private boolean toggleState;
	private Button toggle;

	/** imageType: one of MessageDialog's kinds (ERROR, INFORMATION, QUESTION, WARNING). */
	public TitleAreaMessageDialogWithToggle(Shell parentShell, String title, String message, String toggleMessage, int imageType) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.toggleMessage = toggleMessage;
		this.imageType = imageType;
	}

	@Override
	protected Control createContents(Composite parent) {
		Control c = super.createContents(parent);
		setTitle(title);
		int type = imageType == MessageDialog.ERROR ? IMessageProvider.ERROR
				: imageType == MessageDialog.WARNING ? IMessageProvider.WARNING : IMessageProvider.INFORMATION;
		setMessage(message, type);
		return c;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		if (toggleMessage != null) {
			Composite c = new Composite(area, SWT.NONE);
			c.setLayout(new GridLayout());
			c.setLayoutData(new GridData(GridData.FILL_BOTH));
			toggle = new Button(c, SWT.CHECK);
			toggle.setText(toggleMessage);
			toggle.setSelection(toggleState);
		}
		return area;
	}

	/** The buttons: OK and Cancel, labelled by getOKButtonText and getCancelButtonText. */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButtonArea(parent);
	}

	protected void createButtonArea(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, getOKButtonText(), true);
		createButton(parent, IDialogConstants.CANCEL_ID, getCancelButtonText(), false);
	}

	protected String getOKButtonText() {
		return IDialogConstants.YES_LABEL;
	}

	protected String getCancelButtonText() {
		return IDialogConstants.NO_LABEL;
	}

	/** The answer is reported as yes (OK) or no (Cancel): IDialogConstants.YES_ID or NO_ID. */
	@Override
	protected void buttonPressed(int buttonId) {
		if (toggle != null && !toggle.isDisposed()) {
			toggleState = toggle.getSelection();
		}
		setReturnCode(buttonId == IDialogConstants.OK_ID ? IDialogConstants.YES_ID
				: buttonId == IDialogConstants.CANCEL_ID ? IDialogConstants.NO_ID : buttonId);
		close();
	}

	public boolean getToggleState() {
		return toggleState;
	}

	public void setToggleState(boolean toggleState) {
		this.toggleState = toggleState;
	}
}
