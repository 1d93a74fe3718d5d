// Stand-in for the client host's composite application editor, which this host does not have.
package com.ibm.rcp.ca.utils.internal.caapi.editor;

import java.net.URL;

public class CAEditorUtil {
	/** The composite application editor is not installed in this host. */
	public static boolean isCAEAvailable() {
		return false;
	}

	/** No composite application is open. */
	public static String getCurrentApplication() {
		return null;
	}

	public static void editApplication(URL url, boolean newWindow) {
		throw new UnsupportedOperationException("No composite application editor in this host: " + url); //$NON-NLS-1$
	}
}
