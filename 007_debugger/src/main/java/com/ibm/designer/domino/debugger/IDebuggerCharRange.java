package com.ibm.designer.domino.debugger;

/**
 * Implemented by stack frames to be used in conjunction by source editors to set 
 * character ranges when displaying information.
 * 
 *
 */
public interface IDebuggerCharRange {
	
	/**
	 * @param charStart start
	 * @param charEnd end - will be 0 to infinity
	 */
	void setCharStartEnd(int charStart, int charEnd);

}
