// Stand-in for the XPages editor's properties view folder (a host editor's part, not rebuilt).
package com.ibm.designer.domino.xsp.api.panels;

import com.ibm.designer.domino.xsp.internal.panels.attrview.NodeUpdateListener;

/**
 * The properties folder of an XPages editor; its node listener refreshes the panels on DOM changes.
 */
public class XPagesAVFolder {

	private final NodeUpdateListener nodeListener = new NodeUpdateListener();

	public NodeUpdateListener getNodeListener() {
		return nodeListener;
	}
}
