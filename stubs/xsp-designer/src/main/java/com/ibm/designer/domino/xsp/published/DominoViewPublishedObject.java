// Stand-in for the XPages editor's published objects: the variable of an NSF view data source.
package com.ibm.designer.domino.xsp.published;

import org.w3c.dom.Node;

import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;

public class DominoViewPublishedObject extends DesignerPublishedObject {

	public DominoViewPublishedObject(String name, Node node) {
		super(name, node);
	}
}
