/*
 * When a button becomes selected, sets the dialog's okToEdit to true if that button is the
 * dialog's checkbox and to false otherwise; deselection leaves okToEdit unchanged.
 */
package com.ibm.designer.domino.navigator.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class OkToEditListener extends SelectionAdapter {

	final NavigatorActionFactory.EditDxlDialog dialog;

	OkToEditListener(NavigatorActionFactory.EditDxlDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Button cb = (Button) e.widget;
		if (cb.getSelection()) {
			dialog.okToEdit = cb == dialog.checkbox;
		}
	}
}
