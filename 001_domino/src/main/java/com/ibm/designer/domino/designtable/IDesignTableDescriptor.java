/*
 * Describes a whole design table: the project it shows, its column descriptors, alternating row
 * colours and whether the header row is shown.
 */
package com.ibm.designer.domino.designtable;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.swt.graphics.Color;

public interface IDesignTableDescriptor {
	public void setDesignerProject(IDominoDesignerProject ndesigner);
	public IDesignColumnDescriptor[] getColumnDescriptors();
	public Color getOddRowColor();
	public Color getEvenRowColor();
	public boolean isHeaderVisible();
	
}
