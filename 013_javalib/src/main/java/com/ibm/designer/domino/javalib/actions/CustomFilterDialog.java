/*
 * A check-list selection dialog over whatever setInput supplied; setInput must be called before
 * open, because createDialogArea hands the input to the viewer at that point. The initial
 * extensions decide which rows start checked, and only okPressed sets a result, so a cancelled
 * dialog keeps none.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.javalib.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Lets the user check the file types (ImportResourceTypes) the import page selects; the result
 * is the list of the checked extensions.
 */
public class CustomFilterDialog extends SelectionDialog {

	/**
	 * Expected to be an ImportResourceTypes array, since both the initial checks and okPressed
	 * rely on that type.
	 */
	private Object input;
	private List initialTypes;
	private CheckboxTableViewer viewer;

	public CustomFilterDialog(Shell parentShell, List initialTypes) {
		super(parentShell);
		this.initialTypes = initialTypes;
		setTitle(ResourceHandler.getString("CustomFilterDialog.SelectTypes")); //$NON-NLS-1$
		setMessage(ResourceHandler.getString("CustomFilterDialog.Selectthetypesoffilestoimport")); //$NON-NLS-1$
	}

	public void setInput(Object input) {
		this.input = input;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		createMessageArea(composite);
		viewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 150;
		data.widthHint = 250;
		viewer.getTable().setLayoutData(data);
		viewer.setContentProvider(new FileTypeContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		viewer.setInput(input);
		// Initial checks apply only to an ImportResourceTypes array with a non-null initial list;
		// e.g. types jar and zip with initial list [zip] leave jar unchecked and zip checked, and
		// any other input leaves every row unchecked.
		if (input instanceof ImportResourceTypes[] && initialTypes != null) {
			for (ImportResourceTypes type : (ImportResourceTypes[]) input) {
				viewer.setChecked(type, initialTypes.contains(type.getExtension()));
			}
		}
		return composite;
	}

	/**
	 * Every checked element is cast to ImportResourceTypes, so the input must hold nothing else;
	 * unchecking all rows gives an empty list rather than null.
	 */
	protected void okPressed() {
		List<String> result = new ArrayList<String>();
		for (Object checked : viewer.getCheckedElements()) {
			result.add(((ImportResourceTypes) checked).getExtension());
		}
		setResult(result);
		super.okPressed();
	}
}
