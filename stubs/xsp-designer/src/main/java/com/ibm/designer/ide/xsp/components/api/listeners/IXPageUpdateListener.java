// Stand-in for the XPages editor's API: told when the page being edited changes.
package com.ibm.designer.ide.xsp.components.api.listeners;

public interface IXPageUpdateListener {

	/** @param updateType 1 or -1 when data sources were added or removed, other values for other changes */
	public void xpageUpdated(int updateType);
}
