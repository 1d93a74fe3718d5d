/*
 * Script function element that behaves as an LSProc but always shows the function icon, whatever
 * its data type.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;

public class LSFunction extends LSProc {

	public LSFunction(XMLElement element, Map<String,String> namespaceMap)
	{
		super(element, namespaceMap);		
	}

	protected String getImagePath() {
		return "icons/function.png";
	}

}
