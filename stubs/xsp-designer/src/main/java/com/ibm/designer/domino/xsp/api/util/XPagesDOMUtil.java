// Stand-in for the XPages editor's DOM helpers: the core namespace and the schema names written in xsi:schemaLocation.
package com.ibm.designer.domino.xsp.api.util;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;

public class XPagesDOMUtil {

	/** The XPages core namespace. */
	public static String getNamespaceUri() {
		return FormModelUtil.XSP_CORE_URI;
	}

	/**
	 * The schema file name for a namespace: its host and path joined by '_', e.g.
	 * "http://www.ibm.com/xsp/core" gives "www.ibm.com_xsp_core.xsd".
	 */
	public static String generateSchemaNameFromURI(String uri) {
		String s = uri;
		int i = s.indexOf("://"); //$NON-NLS-1$
		if (i >= 0) {
			s = s.substring(i + 3);
		}
		while (s.endsWith("/")) { //$NON-NLS-1$
			s = s.substring(0, s.length() - 1);
		}
		return s.replaceAll("[^A-Za-z0-9.\\-]", "_") + ".xsd"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
