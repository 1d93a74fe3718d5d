package com.ibm.designer.domino.lscript.builder;

import org.eclipse.core.resources.IResource;

/**
 * Listener interface for notifying clients that markers have been modified on an IResource.
 */
public interface ILSMarkerListener {
	
	/**
	 * Notification that the markers on the specified resource have been modified.
	 * 
	 * @param resource the resource that has had markers modfied.
	 */
	public void markersChanged(IResource resource);
	
}
