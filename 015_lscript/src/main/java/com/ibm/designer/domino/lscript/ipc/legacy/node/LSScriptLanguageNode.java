/*
 * A concrete LSNode that adds nothing to the base behavior backed by an XML element.
 */
package com.ibm.designer.domino.lscript.ipc.legacy.node;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

public class LSScriptLanguageNode extends LSNode {

	public LSScriptLanguageNode(XMLElement element) {
		super( element );
	}

}
