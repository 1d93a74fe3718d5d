/*
 * An LSNode that also exposes the element's "guid" attribute and caches it.
 */
package com.ibm.designer.domino.lscript.ipc.legacy.node;

import com.ibm.commons.util.StringUtil;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;

public class OLENode extends LSNode {
	
	private String _guid = null;

	public OLENode(XMLElement element) {
		super(element);		
	}
	
	/**
	 * The cache is used only once it holds a non-empty value; an empty or missing guid fails the
	 * isEmpty check, so the attribute is read again on every call.
	 */
	public String getGUID() {
		if (StringUtil.isEmpty(_guid)) {
			XMLElement element = getElement();
			if (element != null) {
				Map<?, ?> elementMap = element.getAttrMap();
				if (elementMap != null) {
					_guid = StringUtil.getNonNullString((String)elementMap.get("guid")); //$NON-NLS-1$
				}
			}
		}
		return _guid;
	}
}
