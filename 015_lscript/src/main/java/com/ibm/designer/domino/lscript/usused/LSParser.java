package com.ibm.designer.domino.lscript.usused;

/**
 * Provides access to the current parsed element.
 */
interface LSParser {
	/**
	 * Returns the element at the parser's current position.
	 */
	public LSElement getCurrentElement();
}
