// Stand-in for the XPages editor's commands: a drop command that tells which elements it dropped.
package com.ibm.designer.domino.xsp.commands;

import org.w3c.dom.Element;

public interface IDataPaletteAdaptableCommand {

	/** The one element dropped, or null. */
	public Element getElementToDrop();

	/** All the elements dropped, or null. */
	public Element[] getElementsToDrop();
}
