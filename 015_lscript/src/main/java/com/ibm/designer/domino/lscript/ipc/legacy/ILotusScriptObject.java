package com.ibm.designer.domino.lscript.ipc.legacy;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Interface that defines a Tree Node for LS.
 * Any common characteristics of Symbols, constants, keywords, property methods etc 
 * are encapsulated under this interface.
 */
public interface ILotusScriptObject {
	/**
	 * Retrieves the name of this LotusScript Object. Used to display
	 * in the TreeView on the Insert Symbols View
	 * @return the name to display
	 */
	public String getName();
	/**
	 * Retrieves the text that will be pasted in the source if this object
	 * is selected
	 *
	 * @return the name to paste.
	 */
	public String getPasteName();
	
	/**
	 * Mechanism that returns an imageDescriptor to be displayed. returns null if
	 * default value is to be displayed.
	 * @return ImageDescriptor or null for default.
	 */
	public ImageDescriptor getImageDescriptor();
	/**
	 * Returns the flags of this object.
	 *
	 */
	public Object getFlags();
}
