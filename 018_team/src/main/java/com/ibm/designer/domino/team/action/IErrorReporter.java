/*
 * Callback through which an action reports an error message with a noFix flag.
 */
package com.ibm.designer.domino.team.action;

public interface IErrorReporter {
	void reportError(String message, boolean noFix);
}
