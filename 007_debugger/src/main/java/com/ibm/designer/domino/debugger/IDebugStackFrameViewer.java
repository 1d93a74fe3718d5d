package com.ibm.designer.domino.debugger;

import org.eclipse.debug.core.model.IStackFrame;

/**
 * Represents a viewer of debug stack frames
 * 
 *
 */
public interface IDebugStackFrameViewer {
	
	/**
	 * @param frame
	 * @param msg
	 * @return whether or not the annotation was added
	 */
	boolean addAnnotation(IStackFrame frame, String msg);

}
