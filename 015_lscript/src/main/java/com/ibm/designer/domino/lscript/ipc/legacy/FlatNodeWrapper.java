package com.ibm.designer.domino.lscript.ipc.legacy;

import com.ibm.designer.domino.lscript.ipc.legacy.node.LSNode;

/**
 * This is a tree node used to display insertable objects
 * without any children.
 */
public class FlatNodeWrapper extends LSScriptTypeWrapper implements
		IInsertableNode {

	public FlatNodeWrapper(ILSScriptType type) {
		super(type);
	}

	public FlatNodeWrapper(LSNode node) {
		super(node);
	}

	@Override
	public String getCodeToInsert() {
		// Inserts the wrapped type's paste name, or else the node's. It is null if neither is set.
		return super.getPasteName();
	}

	@Override
	public AbstractLSTypeTreeNode[] getChildren() {
		// Always null, whatever setLeafNode was given.
		return null;
	}

}
