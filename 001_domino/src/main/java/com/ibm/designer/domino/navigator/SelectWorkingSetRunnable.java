package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.navigator.actions.workingset.SelectDesignerWorkingSetAction;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

/**
 * Runs after the working-set button is clicked. It closes the prompt, then runs the
 * add-to-working-set action.
 */
class SelectWorkingSetRunnable implements Runnable {
	final SelectWorkingSetButtonListener listener;
	private final ICommonDesignerProject designerProject;
	
	SelectWorkingSetRunnable(SelectWorkingSetButtonListener listener, ICommonDesignerProject designerProject) {
		this.listener = listener;
		this.designerProject = designerProject;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	
	public void run() {

		listener.dialog.close();

		// This is set before the action runs so that the reopen loop in AddProjectToWorkingSetRunnable knows the
		// button was used.
		listener.dialog.outer.outer.viewer._selectWSButtonPressed = true;

		SelectDesignerWorkingSetAction dlg = new SelectDesignerWorkingSetAction(
				listener.dialog.getShell(), listener.dialog.outer.outer.viewer.getDesignerNavigator(),
				designerProject.getProject());
		dlg.setIsAddToWSAction(true);
		dlg.setAlwaysShowOnAdd(true); // flag to always show
		// add project to wkset
		dlg.run();
		// If this result is false, the reopen loop shows the prompt again.
		listener.dialog.outer.outer.viewer._selectWSDlgOKPressed = dlg.getResult();
	}

}
