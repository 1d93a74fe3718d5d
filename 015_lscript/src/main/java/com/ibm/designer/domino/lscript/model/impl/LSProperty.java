/*
 * Procedure element shown with the property icon, which reports false from displayEmptyArguments
 * where LSProc reports true.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;

public class LSProperty extends LSProc {

	public LSProperty(XMLElement element, Map<String,String> namespaceMap)
	{
		super(element, namespaceMap);		
	}

	protected String getImagePath() {
		return "icons/property.png";
	}
	
	public boolean displayEmptyArguments()
	{
		return false;
	}

}
