// Stand-in for the XPages editor's events view: the listener that follows the page source.
package com.ibm.designer.domino.xsp.internal.events;

public class EventsModelSourceListener {

	private boolean suspended;

	/** While suspended, source changes do not reach the events view. */
	public void setSuspendListener(boolean suspend) {
		suspended = suspend;
	}

	public boolean isSuspendListener() {
		return suspended;
	}
}
