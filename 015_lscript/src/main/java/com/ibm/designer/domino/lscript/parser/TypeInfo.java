/*
 * Holds the parsed parts of one LotusScript declaration as public fields that callers fill and
 * read, and turns a declaration keyword into the matching SectionType.
 */
package com.ibm.designer.domino.lscript.parser;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.editor.textManager.Constants.SectionType;

public class TypeInfo {
	public String declaration;	
	public int modifier;
	public String name;
	public String type;	
	public int nodeTypeInfo;
	public String suffix;
	public String paramList;
	public String[] params;
	public SectionType sectionType;
	
	//declaration without parameters
	public String normalizedDeclaration;	
	
	//for [] checking
	public String arrayListSuffix;	
	public String baseClass;
	
	/**
	 * Matching ignores case, so "Property Get" gives PROPGET. Null, empty or "dim" give PLAIN, and
	 * any other text leaves sectionType as it was, which is null on a new object.
	 */
	public void setSectionType(String type) {
		if (StringUtil.isEmpty(type) || "dim".equalsIgnoreCase(type)) {
			sectionType = SectionType.PLAIN;
		} else if("sub".equalsIgnoreCase(type)) {
			sectionType = SectionType.SUB;
		} else if("function".equalsIgnoreCase(type)) {
			sectionType = SectionType.FUNCTION;
		} else if("type".equalsIgnoreCase(type)) {
			sectionType = SectionType.TYPE;
		} else if("class".equalsIgnoreCase(type)) {
			sectionType = SectionType.CLASS;
		} else if("library".equalsIgnoreCase(type)) {
			sectionType = SectionType.LIBRARY;
		} else if("property get".equalsIgnoreCase(type)) {
			sectionType = SectionType.PROPGET;
		} else if("property set".equalsIgnoreCase(type)) {
			sectionType = SectionType.PROPSET;
		}
		
	}
}
