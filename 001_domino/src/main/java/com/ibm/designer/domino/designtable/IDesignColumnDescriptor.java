/*
 * Declares the contract one design table column meets: which element attributes feed its text,
 * data and icon, its header look and width, and editing, sorting and resizing flags.
 */
package com.ibm.designer.domino.designtable;

import org.eclipse.swt.graphics.Image;

public interface IDesignColumnDescriptor {
	public String getTitle();
	public String getTextAttributeName();
	public String getAttributeName();
	public String getDataAttributeName();
	public String getIconAttributeName();
	public int getColumnWidth();
	public boolean isEditable();
	public Image getImage();
	public String getToolTipText();
	public boolean isSortEnabled();
	public boolean isResizable();
	public void updateStore(int width);
}
