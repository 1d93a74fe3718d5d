/*
 * A node that never reports children and inserts its paste name, which falls back to its plain
 * name when no paste name is set.
 */
package com.ibm.designer.domino.lscript.ipc.legacy.node;

import com.ibm.designer.domino.lscript.ipc.legacy.IInsertableNode;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

public class LSLeafNode extends LSNode implements IInsertableNode {

	public LSLeafNode(XMLElement element) {
		super( element );
	}

	
	public boolean hasChildren() {
		return false;
	}


	public String getCodeToInsert() {
		return getPasteName();
	}

}
