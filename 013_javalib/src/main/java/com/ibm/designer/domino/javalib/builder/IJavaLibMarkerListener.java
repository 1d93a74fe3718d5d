package com.ibm.designer.domino.javalib.builder;

import org.eclipse.core.resources.IResource;

/**
 * Listener interface for people who wish to be notified when marker manager
 * marks an applet or agent as having problems on them.
 * 
 */
public interface IJavaLibMarkerListener {

	/**
	 * Called on the display thread for each file whose markers changed.
	 */
	void markersChanged(IResource resource);
}
