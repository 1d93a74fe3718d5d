// Stand-in for the XML visual editor's drop location: an edit part and a child offset in it.
package com.ibm.etools.xve.selection;

import org.eclipse.gef.EditPart;

public class EditPartLocation {

	public EditPart editPart;
	public int offset;

	public EditPartLocation(EditPart editPart, int offset) {
		this.editPart = editPart;
		this.offset = offset;
	}
}
