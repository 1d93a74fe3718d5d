// Stand-in for the XPages editor's marker helper: creates and clears the problem markers of design files.
package com.ibm.designer.domino.xsp.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class DesignMarkerManager {

    /** A new marker of the type on the file. */
    public static IMarker createDesignerMarker(IFile file, String markerType) throws CoreException {
        return file.createMarker(markerType);
    }

    /** Deletes the markers of the type (and its subtypes) on the resource and all beneath it; a resource that is gone has none left. */
    public static void removeProblemsFor(IResource resource, String markerType) {
        if (resource == null || !resource.exists()) {
            return;
        }
        try {
            resource.deleteMarkers(markerType, true, IResource.DEPTH_INFINITE);
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }
}
