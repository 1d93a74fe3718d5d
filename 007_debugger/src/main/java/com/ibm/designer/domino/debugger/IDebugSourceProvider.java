package com.ibm.designer.domino.debugger;

import org.eclipse.ui.IEditorInput;

/**
 * Represents a provider of debug sources
 * 
 *
 */
public interface IDebugSourceProvider {
	
	/**
	 * @param input
	 * @return will return the {@link IDebugSource} for the specified input. 
	 */
	IDebugSource getDebugSource(IEditorInput input);

}
