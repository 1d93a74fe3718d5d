package com.ibm.designer.domino.lscript.editor.textManager;

import org.eclipse.jface.text.Position;

/**
 * A ScriptObjectPosition holds a pointer to the ScriptObject she is attached to
 */
public class ScriptObjectPosition extends Position {
	
	/**
	 * Fixed at construction; there is no setter. Offset and length stay mutable through Position.
	 */
	private ScriptObjectNode scriptObjectNode;
	
	public ScriptObjectPosition(int offset, int length, ScriptObjectNode sn) {
		super(offset,length);
		this.scriptObjectNode = sn;
	}	
	
	/** 
	 * Get the ScriptNode associated with this position
	 * @return ScriptObjectNode
	 */
	public ScriptObjectNode getScriptObjectNode() {
		return this.scriptObjectNode;
	}
}
