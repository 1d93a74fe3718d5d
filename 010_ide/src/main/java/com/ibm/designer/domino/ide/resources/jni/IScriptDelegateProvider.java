/*
 * Supplies the script delegate for a design element, as DelegateHandlerRegistry uses it.
 */
package com.ibm.designer.domino.ide.resources.jni;

public interface IScriptDelegateProvider {
	IScriptDelegate getScriptDelegate(NotesDesignElement element);
}
