/*
 * Looks up this plug-in's messages, giving the key between exclamation marks when it is missing,
 * and its images under icons/.
 */
package com.ibm.designer.domino.rcp;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;

public class ResourceHandler {

	private static final String BUNDLE_NAME = "com.ibm.designer.domino.rcp.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ResourceHandler() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getLoggingString(String key) {
		return getString(key);
	}

	/**
	 * The image {@code icons/<name>} of this plug-in, or null when there is none.
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		// Needs the activator to exist; getEntry gives null for a missing entry, so a name with no
		// file under icons/ yields null rather than a descriptor.
		URL url = Activator.getDefault().getBundle().getEntry("icons/" + name); //$NON-NLS-1$
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}
}
