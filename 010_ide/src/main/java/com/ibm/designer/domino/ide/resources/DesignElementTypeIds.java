/*
 * Category names for design element types; as interface fields they are implicitly public static
 * final constants.
 */
package com.ibm.designer.domino.ide.resources;

public interface DesignElementTypeIds {

	final static String SCRIPT_TYPE = "Script Libraries";
	final static String CSS_TYPE = "Style Sheets";
	final static String FILE_TYPE = "Files";
	final static String WSDL_TYPE = "Wiring Properties";
	final static String JAVA_TYPE = "Java";
	final static String LSS_TYPE = "LotusScript";
}
