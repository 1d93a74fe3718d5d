// Stand-in for the XPages editor's marker helper: creates and clears the problem markers of design files.
package com.ibm.designer.domino.xsp.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.ide.IDE;

public class DesignMarkerManager {

    /** A new marker of the type on the file. */
    public static IMarker createDesignerMarker(IFile file, String markerType) throws CoreException {
        return file.createMarker(markerType);
    }

    /** A new marker of the type on the file that opens in the editor with that id; null (the failure printed) when the file can't take one. */
    public static IMarker createDesignerMarker(IFile file, String markerType, String editorId) {
        try {
            IMarker marker = file.createMarker(markerType);
            marker.setAttribute(IDE.EDITOR_ID_ATTR, editorId);
            return marker;
        } catch (CoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The markers of the type (and its subtypes) on the resource and all beneath it; none for a resource that is gone. */
    public static IMarker[] getProblemsFor(IResource resource, String markerType) {
        if (resource == null || !resource.exists()) {
            return new IMarker[0];
        }
        try {
            return resource.findMarkers(markerType, true, IResource.DEPTH_INFINITE);
        } catch (CoreException e) {
            e.printStackTrace();
            return new IMarker[0];
        }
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
