package com.ibm.designer.domino.javascript.clientExtension;

import java.util.Vector;

/**
 * Names of the client-side objects an XPage offers to browser scripts: the page's own client
 * object and the Dojo toolkit that the page loads.
 */
public class XPagesDomConstants {

	public static final String xspConstants = "XSP";
	public static final String dojoConstants = "dojo";
	public static final String dijitConstants = "dijit";
	public static final String dojoxConstants = "dojox";

	Vector xpagesDOMElementName = null;

	public XPagesDomConstants() {
	}

	/**
	 * Builds the list on the first call and returns the same Vector on every later call.
	 */
	public Vector getXPagesDOMElementNames() {
		if (xpagesDOMElementName == null) {
			xpagesDOMElementName = new Vector();
			xpagesDOMElementName.add(XPagesDomConstants.xspConstants);
			xpagesDOMElementName.add(XPagesDomConstants.dojoConstants);
			xpagesDOMElementName.add(XPagesDomConstants.dijitConstants);
			xpagesDOMElementName.add(XPagesDomConstants.dojoxConstants);
		}
		return xpagesDOMElementName;
	}
}
