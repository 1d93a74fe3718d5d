package com.ibm.designer.prj.resources.commons;

import org.eclipse.core.resources.IFile;

public interface ICommonProjectResourceListener {

	/**
	 * Notification that a resource that is interested by the listener has just been
	 * created, changed, or removed. This allows status of resources the listener is
	 * managing to be updated, for example for status / markers.
	 * 
	 * @param affectedFile The resource that has just changed. 
	 * @param changeType The type of change the resource underwent.
	 */
	public void fileChanged(IFile affectedFile, int changeType, int element);

}
