package com.ibm.designer.domino.dataview.views.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Subclass of  Action for Data Palette Actions.
 *
 */
public abstract class AbstractDataPaletteAction extends Action {

	/**
	 * Constructor for AbstractDataPaletteAction.
	 * @param text
	 */
	public AbstractDataPaletteAction(String text) {
		super(text);
	}
	
	/**
	 * Constructor for an Action with text and image.
	 * @param text
	 * @param image
	 */
	public AbstractDataPaletteAction(String text, ImageDescriptor image){
		// Used by toolbar actions that show an icon next to their text, such as expand all.
		super(text,image);
	}

}
