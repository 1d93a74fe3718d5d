/*
 * Looks up localised strings from a properties bundle loaded once when the class initialises. A
 * missing key does not throw; it comes back wrapped in exclamation marks, for example
 * "!HTMLForm.Preview!".
 */
package com.ibm.designer.domino.htmleditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.designer.domino.htmleditor.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

    /** 
     * Return the ResourceBundle for this Messages class.
     */    
    public static ResourceBundle getBundle() {    
		return RESOURCE_BUNDLE;
	}
}
