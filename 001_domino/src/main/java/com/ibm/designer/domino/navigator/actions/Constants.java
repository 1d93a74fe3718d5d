package com.ibm.designer.domino.navigator.actions;

/**
 * Job families of the navigator actions.
 */
class Constants {
	/** The family of the jobs that run a navigator action. */
	static final String RUN_ACTION_FAMILY = "com.ibm.designer.domino.navigator.actions.run"; //$NON-NLS-1$
}
