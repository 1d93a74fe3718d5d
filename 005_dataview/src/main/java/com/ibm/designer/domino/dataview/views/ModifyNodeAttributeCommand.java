/*
 * XVECommand that sets one attribute on a single DOM node and carries the modify marker. Because
 * of that marker, the drop action runs it without suspending listeners or setting the proxy flag.
 */
package com.ibm.designer.domino.dataview.views;

import com.ibm.etools.xve.command.XVECommand;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Data palette drop command that sets an attribute on the target node.
 *
 */
public class ModifyNodeAttributeCommand extends XVECommand implements IModifyNodeCommand {

	private String _newVal = null;
	private String _attrName = null;
	private Node _nodeToModify = null;

	public ModifyNodeAttributeCommand(Element nodeToModify, String attrName, String newVal) {
		_nodeToModify = nodeToModify;
		_attrName = attrName;
		_newVal = newVal;
	}

	public ModifyNodeAttributeCommand(Node nodeToModify, String attrName, String newVal) {
		_nodeToModify = nodeToModify;
		_attrName = attrName;
		_newVal = newVal;
	}
	
	@Override
	protected void doExecute() {
		// Nothing changes when the node is null or the attribute name is null or empty. The new
		// value is passed to setAttribute unchanged.
		if( _nodeToModify != null && _attrName != null && _attrName.length() >= 1 ) {
			Element elt = (Element)_nodeToModify;
			elt.setAttribute(_attrName, _newVal);
		}
	}
}
