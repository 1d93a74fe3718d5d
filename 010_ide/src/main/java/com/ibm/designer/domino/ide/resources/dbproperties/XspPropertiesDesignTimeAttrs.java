/*
 * Holds only string constants: the design-time attribute names for the xsp properties bean and its
 * dependencies, and the tag and attribute names used for the provisioning file bean.
 */
package com.ibm.designer.domino.ide.resources.dbproperties;

/**
 * Interface fields are implicitly public static final, so implementing classes can use these names
 * without qualification.
 */
public interface XspPropertiesDesignTimeAttrs {
	
	public static final String ATTR_XSP_PROPS_BEAN = "xspProperties"; //$NON-NLS-1$

	public static final String ATTR_XSP_DEPENDENCIES = "dependencies"; //$NON-NLS-1$

	public static final String ATTR_PROVISIONING_FILE_BEAN 		= "provisioningFile"; //$NON-NLS-1$
	public static final String TAG_INSTALL_FEATURE 				= "installfeature"; //$NON-NLS-1$
	public static final String TAG_FEATURE 						= "feature"; //$NON-NLS-1$
	public static final String TAG_INSTALL 						= "install"; //$NON-NLS-1$
	public static final String TAG_REQUIREMENTS 				= "requirements"; //$NON-NLS-1$
	public static final String ATTR_ID 							= "id"; //$NON-NLS-1$
	public static final String ATTR_VERSION 					= "version"; //$NON-NLS-1$
	public static final String ATTR_URL 						= "url"; //$NON-NLS-1$
	public static final String ATTR_USE_URL 					= "useUrl"; //$NON-NLS-1$
	
}
