/*
 * Defines string constants for data format names, Java compiler level strings and a marker ID;
 * each is a compile-time constant that is copied into the classes that read it.
 */
package com.ibm.designer.domino.constants;

public class DominoConstants {
	
	public static final String DATE_TIME_FORMAT = "dateTime";
	public static final String DATE_FORMAT = "date";
	public static final String TIME_FORMAT = "time";
	
	
	/**
	 * Each PREFIXED_ value is its unprefixed counterpart with "xsd:" in front, so "decimal"
	 * becomes "xsd:decimal" and "richText" becomes "xsd:richText".
	 */
	public static final String PREFIXED_DATE_TIME_FORMAT = "xsd:dateTime";
	public static final String PREFIXED_DATE_FORMAT = "xsd:date";
	public static final String PREFIXED_TIME_FORMAT = "xsd:time";

	public static final String NUMBER_FORMAT = "decimal";
	public static final String PREFIXED_NUMBER_FORMAT = "xsd:decimal";
	
	public static final String TEXT_FORMAT = "string";
	public static final String PREFIXED_TEXT_FORMAT = "xsd:string";

	public static final String RICH_TEXT_FORMAT = "richText";
	public static final String PREFIXED_RICH_TEXT_FORMAT = "xsd:richText";
	
	public static final String CURRENT_JAVA_COMPILE_TARGET_VERSION = "1.6"; //$NON-NLS-1$
	public static final String CURRENT_JAVA_COMPILE_SOURCE_VERSION = "1.6"; //$NON-NLS-1$
	public static final String CURRENT_JAVA_VERSION_STRING = "CurrentJavaVersion"; //$NON-NLS-1$

	public static final String JAVA_COMPILER_TARGET_STRING = "JavaCompilerTarget";

	/**
	 * The default pair differs between target "1.2" and source "1.3", while the current pair above
	 * uses "1.6" for both.
	 */
	public static final String DEFAULT_JAVA_COMPILE_TARGET_VERSION = "1.2"; //$NON-NLS-1$
	public static final String DEFAULT_JAVA_COMPILE_SOURCE_VERSION = "1.3"; //$NON-NLS-1$

	public static final String DB_PROPS_EDITOR_MARKER_ID = "com.ibm.designer.domino.dbprops.dbpropsmarker"; //$NON-NLS-1$

}
