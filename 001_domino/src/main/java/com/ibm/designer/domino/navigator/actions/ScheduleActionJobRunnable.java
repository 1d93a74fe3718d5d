package com.ibm.designer.domino.navigator.actions;

/**
 * Runs a navigator action through a UI job (RunActionUIJob) named after the action.
 */
class ScheduleActionJobRunnable implements Runnable {
	final DesignerNavigatorAction outer;

	ScheduleActionJobRunnable(DesignerNavigatorAction outer) {
		this.outer = outer;
	}

	public void run() {
		new RunActionUIJob(this, outer.getText(), outer).schedule();
	}
}
