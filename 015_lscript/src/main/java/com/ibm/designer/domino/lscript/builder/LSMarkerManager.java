/*
 * A lazily created singleton that turns workspace marker changes into ILSMarkerListener callbacks.
 * It registers with the workspace only while at least one listener is attached. Each change event
 * adds to a shared set any file whose delta carries the MARKERS flag. A runnable posted to the SWT
 * display thread then calls every listener once per collected file and empties the set. Static
 * helpers create, find and delete problem markers of the LotusScript type; on a null or
 * nonexistent resource they do nothing or return an empty array or null.
 */
package com.ibm.designer.domino.lscript.builder;

import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Display;

/**
 * Class for managing markers on design elements. It is also the notification point when markers are added, removed, or
 * changed on a design element within a project.
 */
public class LSMarkerManager implements IResourceChangeListener {

    /**
     * Marker type id used by every static helper below.
     */
    public static final String LS_EDITOR_PROBLEM_MARKER = "com.ibm.designer.domino.lscript.scriptproblem";

    private static LSMarkerManager singleton = null;

    /**
     * Whether this list is empty decides whether the instance stays registered as a workspace
     * listener.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * Shared by the delta visitor and the UI runnable; both synchronize on the set itself.
     */
    private HashSet<IResource> elementsWithMarkerChanges = new HashSet<IResource>();

    private LSMarkerManager() {}

    public static LSMarkerManager getInstance() {
        if (singleton == null) {
            singleton = new LSMarkerManager();
        }
        return singleton;
    }

    /**
     * Deletes markers on the resource and all its descendants. Subtypes are excluded, so only this
     * exact marker type is removed.
     */
    public static void removeLSProblemMarkers(IResource resource) throws CoreException {
        if (resource != null && resource.exists()) {
            resource.deleteMarkers(LS_EDITOR_PROBLEM_MARKER, false, IResource.DEPTH_INFINITE);
        }
    }

    /**
     * Unlike the delete call, the search includes marker subtypes and covers all descendants.
     */
    public static IMarker[] getLSProblemMarkers(IResource resource) throws CoreException {
        if (resource != null && resource.exists()) {
            return resource.findMarkers(LS_EDITOR_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
        }
        
        return new IMarker[0];
    }

    public static boolean hasLSProblemMarkers(IResource resource) throws CoreException {
        if (getLSProblemMarkers(resource).length > 0)
            return true;
        return false;
    }

    /**
     * Callers must handle the null return for a null or missing resource; the recompilation code
     * skips that error.
     */
    public static IMarker createLSScriptProblem(IResource resource) throws CoreException {
        if (resource != null && resource.exists()) {
            return resource.createMarker(LS_EDITOR_PROBLEM_MARKER);
        }
        return null;
    }

    /**
     * The first listener added registers this instance with the workspace. This method and
     * removeMarkerListener share a lock, so registration follows the listener count.
     */
    public synchronized void addMarkerListener(ILSMarkerListener listener) {
        if (listeners.isEmpty()) {
            ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
        }
        this.listeners.add(listener);
    }

    /**
     * Removing the last listener unregisters the instance, so no further events are collected.
     */
    public synchronized void removeMarkerListener(ILSMarkerListener listener) {
        this.listeners.remove(listener);
        if (listeners.isEmpty())
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
    }

    public void resourceChanged(IResourceChangeEvent event) {
        try {
            IResourceDelta delta = event.getDelta();
            // Some event types carry no delta, and those events add nothing.
            if (delta != null) {
                delta.accept(new IResourceDeltaVisitor() {
                    public boolean visit(IResourceDelta delta) throws CoreException {
                        IResource resource = delta.getResource();
                        if (resource instanceof IFile) {
                            // MARKERS is set only when the file's markers changed, not its
                            // content.
                            if ((delta.getFlags() & IResourceDelta.MARKERS) == IResourceDelta.MARKERS) {
                                // Collect the files whose markers have changed.
                                synchronized (elementsWithMarkerChanges) {
                                    elementsWithMarkerChanges.add(resource);
                                }
                            }
                        }
                        // Returning true lets the visitor reach files in nested folders.
                        return true;
                    }
                });
            }
        }
        catch (CoreException exception) {
            // ignored
        }
        if (!elementsWithMarkerChanges.isEmpty()) {
            // getCurrent is non-null only on a UI thread; otherwise the default display is used.
            Display display = Display.getCurrent();
            if (display == null) {
                display = Display.getDefault();
            }
            // asyncExec runs the listeners later on the UI thread, so resourceChanged does not
            // wait for them. One run can deliver files from several events.
            display.asyncExec(new Runnable() {
                public void run() {
                    synchronized (elementsWithMarkerChanges) {
                        for (IResource r : elementsWithMarkerChanges) {
                            for (Object o : listeners.getListeners()) {
                                ((ILSMarkerListener) o).markersChanged(r);
                            }
                        }
                        // Clearing under the same lock means files that arrive during notification
                        // wait and are handled by a later runnable.
                        elementsWithMarkerChanges.clear();
                    }
                }
            });
        }
    }
}
