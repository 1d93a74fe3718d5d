package com.ibm.designer.domino.debugger;

/**
 * Debugger specific constants
 * 
 *
 */
public interface DebuggerConstants {
	 
	
	/**
	 * Key for a JavaScript source id; callers must look it up by this exact string.
	 */
	String JAVASCRIPT_SOURCEID_KEY = "jsid"; //$NON-NLS-1$
	
	/**
	 * for JavaBP, full source ref key to check for
	 */
	String FULL_SOURCEREF_KEY="full.sourceRef.key"; //$NON-NLS-1$
	
	/**
	 * for JavaBP, display name key to check for
	 */
	String BP_KEY_DISPLAY_NAME="bp.display.name"; //$NON-NLS-1$
}
