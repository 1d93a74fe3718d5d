/*
 * Handles the working-set button of an AddToWorkingSetDialog by queuing a SelectWorkingSetRunnable
 * for the captured project on the current display.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

class SelectWorkingSetButtonListener extends SelectionAdapter {
	final AddToWorkingSetDialog dialog;
	private final ICommonDesignerProject designerProject;
	SelectWorkingSetButtonListener(AddToWorkingSetDialog dialog, ICommonDesignerProject designerProject) {
		this.dialog = dialog;
		this.designerProject = designerProject;
	}
	/**
	 * Display.getCurrent returns null off the UI thread, so this relies on SWT delivering the
	 * selection event on the display thread.
	 */
	public void widgetSelected(SelectionEvent e) {
		// asyncExec defers the close and the action until after this selection event returns.
		Display.getCurrent().asyncExec(new SelectWorkingSetRunnable(this, designerProject));
	}
}
