/*
 * Looks up the plug-in's messages from a bundle loaded once when the class is initialized;
 * getLoggingString uses the same lookup.
 */
package com.ibm.designer.domino.javafile;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceHandler {

	private static final String BUNDLE_NAME = "com.ibm.designer.domino.javafile.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ResourceHandler() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in '!' marks, so "X" gives "!X!" instead of an
			// exception.
			return '!' + key + '!';
		}
	}

	public static String getLoggingString(String key) {
		return getString(key);
	}
}
