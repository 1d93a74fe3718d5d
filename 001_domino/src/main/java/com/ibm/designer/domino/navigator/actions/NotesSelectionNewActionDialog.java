/*
 * One-page wizard dialog used by the run path of NewSharedActionFromNotesSelectionAction. It
 * differs from its LWPDOnePageDialog base only by setting NavigatorPlugin's "designer16.gif" as
 * the shell icon.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.domino.navigator.NavigatorPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

class NotesSelectionNewActionDialog extends LWPDOnePageDialog {

	NotesSelectionNewActionDialog(NewSharedActionFromNotesSelectionAction outer, String wizardId, IStructuredSelection selection, Shell shell) {
		super(wizardId, selection, shell);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// The base setup runs first, and the icon is then applied on top of it.
		shell.setImage(NavigatorPlugin.getImage("designer16.gif"));
	}
}
