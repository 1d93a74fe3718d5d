package com.ibm.designer.domino.constants;

/**
 * Constants learned from XSP
 */
public interface XSPTagLibs {

	// Tag Library definitions
	/**
	 * The default XSP namespace URI
	 */
	public static final String XSP_NAMESPACE_URI = "http://www.ibm.com/xsp/core"; //$NON-NLS-1$
	/**
	 * XSP namespace prefix
	 */
	public static final String XSP_DEFAULT_PREFIX = "xp"; //$NON-NLS-1$
	/**
	 * XML Schema instance namespace URI
	 */
	public static final String XSI_SCHEMA_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$
	/**
	 * XSI namespace prefix
	 */
	public static final String XSI_DEFAULT_PREFIX = "xsi"; //$NON-NLS-1$
	/**
	 * The extension library namespace URI
	 */
	public static final String EXT_LIB_NAMESPACE_URI = "http://www.ibm.com/xsp/coreex"; //$NON-NLS-1$
	/**
	 * The default JSF namespace URI
	 */
	public static final String JSF_NAMESPACE_URI = "http://www.ibm.com/xsp/jsf/core"; //$NON-NLS-1$
	/**
	 * The default custom tag library namespace URI
	 */
	public static final String CUSTOM_NAMESPACE_URI = "http://www.ibm.com/xsp/custom"; //$NON-NLS-1$

}
