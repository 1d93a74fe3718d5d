/*
 * Answers marker resolution queries with no fixes for any marker.
 */
package com.ibm.designer.domino.lscript.usused;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;

/**
 * Marker resolution generator that offers no resolutions.
 */
public class LSMarkerResolutionGenerator implements IMarkerResolutionGenerator2 {

	public LSMarkerResolutionGenerator() {
		super();
	}

	/*
	 * @see org.eclipse.ui.IMarkerResolutionGenerator#getResolutions(org.eclipse.core.resources.IMarker)
	 */
	public IMarkerResolution[] getResolutions(IMarker marker) {
		// Returns null rather than an empty array, so a caller must check for null or consult
		// hasResolutions, which is false for every marker.
		return null;
	}

	/*
	 * @see org.eclipse.ui.IMarkerResolutionGenerator2#hasResolutions(org.eclipse.core.resources.IMarker)
	 */
	public boolean hasResolutions(IMarker marker) {
		return false;
	}
}
