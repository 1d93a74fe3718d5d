package com.ibm.designer.domino.navigator.actions;

/**
 * Runs a navigator action through a UI job (NavigatorActionFactory$45$1$1) named after the action.
 */
class NavigatorActionFactory$45$1 implements Runnable {
	final DesignerNavigatorAction outer;

	NavigatorActionFactory$45$1(DesignerNavigatorAction outer) {
		this.outer = outer;
	}

	public void run() {
		new NavigatorActionFactory$45$1$1(this, outer.getText(), outer).schedule();
	}
}
