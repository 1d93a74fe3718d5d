package com.ibm.designer.domino.dbprops;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The plug-in's messages: user texts (getString) and log texts (getLoggingString), both read
 * from com.ibm.designer.domino.dbprops.messages.
 */
public class ResourceHandler {

	private static final String BUNDLE_NAME = "com.ibm.designer.domino.dbprops.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ResourceHandler() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in '!' marks, so the gap shows instead of throwing.
			return '!' + key + '!';
		}
	}

	public static String getLoggingString(String key) {
		return getString(key);
	}

	public static ResourceBundle getBundle() {
		return RESOURCE_BUNDLE;
	}
}
