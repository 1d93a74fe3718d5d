package com.ibm.designer.domino.lscript.ipc.legacy.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ipc.legacy.node.LSLeafNode;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.HashMap;

public class LSLeafTypeHelper {
	private XMLElement _element = null;
	private LSLeafNode _node = null;

	/**
	 * Null is rejected here, so _element is never null afterwards.
	 */
	public LSLeafTypeHelper(XMLElement element) throws NullPointerException {
		if (element == null) {
			throw new NullPointerException();
		}
		_element = element;
	}

	/**
	 * Gets the value of the name element of the attribute map
	 * 
	 * @param element
	 * @return name, possibly ""
	 */
	public static String getNameAttrVal(XMLElement element) {
		if (element != null) {
			HashMap attrMap = element.getAttrMap();
			if (attrMap != null) {
				return StringUtil.getNonNullString((String)attrMap.get("name")); //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the value of the pasteName element of the attribute map. If the
	 * element or its attribute map is missing, returns the name.
	 * 
	 * @param element
	 * @return paste name, possibly ""
	 */
	public static String getPasteNameAttrVal(XMLElement element) {
		if (element != null) {
			HashMap attrMap = element.getAttrMap();
			if (attrMap != null) {
				// The name fallback applies only when the element or its attribute map is missing.
				// A map without "pasteName" yields "", not the name.
				return StringUtil.getNonNullString((String)attrMap.get("pasteName")); //$NON-NLS-1$
			}
		}
		return getNameAttrVal(element);
	}

	public LSLeafNode getNode() {
		// The node is created once and cached, so every call returns the same instance.
		if (_node == null) {
			createLSNode();
		}
		return _node;
	}

	private void createLSNode() {
		if (_element != null) {
			_node = new LSLeafNode(_element);
		}
	}
}
