// Stand-in for the XML schema library (com.ibm.commons.xsd): the schema of a data source's XML document.
package com.ibm.commons.xsd.xml;

import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;

/**
 * The schemas that describe a document, and the path (if any) of the part of it that is in use.
 */
public class XmlDefinition {

	private XSDSchemaSet schemaSet;
	private String currentXpath;

	public XmlDefinition(XSDSchemaSet schemaSet, String currentXpath) {
		this.schemaSet = schemaSet;
		this.currentXpath = currentXpath;
	}

	public XSDSchemaSet getSchemaSet() {
		return schemaSet;
	}

	/** The path of the context node ("/a/b"), or null/empty for the whole document. */
	public String getCurrentXpath() {
		return currentXpath;
	}
}
