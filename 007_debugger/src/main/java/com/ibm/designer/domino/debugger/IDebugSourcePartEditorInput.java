package com.ibm.designer.domino.debugger;

import org.eclipse.ui.IEditorInput;

/**
 * {@link IEditorInput} implementation representing a  {@link IDebugSourcePart}.  
 * 
 *
 */
public interface IDebugSourcePartEditorInput extends IEditorInput {
	
	/**
	 * @return the part corresponding to this editor input
	 */
	IDebugSourcePart getPart();

}
