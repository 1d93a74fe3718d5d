// Stand-in for the XPages editor's properties panels: the listener that refreshes them on DOM changes.
package com.ibm.designer.domino.xsp.internal.panels.attrview;

public class NodeUpdateListener {

	private boolean suspended;

	/** While suspended, DOM changes do not refresh the panels. */
	public void setSuspendListenerUpdates(boolean suspend) {
		suspended = suspend;
	}

	public boolean isSuspendListenerUpdates() {
		return suspended;
	}
}
