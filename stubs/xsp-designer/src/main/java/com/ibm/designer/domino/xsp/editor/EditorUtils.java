// Stand-in for the XPages editor's helpers: the page node behind an edit part.
package com.ibm.designer.domino.xsp.editor;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;

public class EditorUtils {

	/** The DOM node that the edit part shows, or null. */
	public static Node getNodeForEditPart(EditPart part) {
		if (part == null) {
			return null;
		}
		Object model = part.getModel();
		return model instanceof Node ? (Node) model : null;
	}
}
