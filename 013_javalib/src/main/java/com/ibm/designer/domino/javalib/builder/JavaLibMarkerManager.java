package com.ibm.designer.domino.javalib.builder;

import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;

import java.util.HashSet;
import java.util.Vector;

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
 * This class has the responsibility of managing the markers that are used
 * by the JavaLibMarkerBuilder.
 * 
 * This class is also notified of workspace resource changes, so that it can
 * collect the files whose markers changed.
 * 
 * This class also tracks the listeners that wish to be notified when any
 * element in the resource tree gets new markers that it might be interested in.
 * 
 */
public class JavaLibMarkerManager implements IResourceChangeListener {

	private String clazz = JavaLibMarkerManager.class.getSimpleName();
	/**
	 * Created on the first getInstance call and then shared.
	 */
	private static JavaLibMarkerManager singleton = null;
	/**
	 * Marker type id used for create, find and delete alike.
	 */
	public static String JAVALIB_PROBLEM_MARKER = "com.ibm.designer.domino.javalib.javalibproblem";

	// list of listeners for markers on files
	private ListenerList listeners = new ListenerList();

	// set of elements with marker changes in the post change delta.
	private HashSet<IResource> elementsWithMarkerChanges = new HashSet<IResource>();

	private JavaLibMarkerManager() {
	}

	/**
	 * Lazily creates the singleton on first call.
	 * 
	 * @return An instance of this class.
	 */
	public static JavaLibMarkerManager getInstance() {

		if (singleton == null)
			singleton = new JavaLibMarkerManager();

		return singleton;
	}

	/**
	 * @param resource
	 * @return The Java problem markers in the project of the resource, or null
	 *         if there is no existing project.
	 */
	public IMarker[] getJavaModelProblemMarkers(IResource resource) throws CoreException {
		// Null rather than an empty array when the resource or its project is missing.
		if (resource == null || resource.getProject() == null || !resource.getProject().exists())
			return null;
		// Finds JDT problem markers and their subtypes across the whole project, not just the
		// given resource.
		return resource.getProject().findMarkers("org.eclipse.jdt.core.problem", true, IResource.DEPTH_INFINITE);
	}

	/**
	 * @return whether Java problem markers with error severity exist in the
	 *         project of the resource
	 */
	public boolean hasJavaModelProblemMarkers(IResource resource) {
		IMarker[] markers;
		try {
			markers = getJavaModelProblemMarkers(resource);
			if (markers == null || markers.length <= 0) {
				return false;
			}
			for (int i = 0; i < markers.length; i++) {
				Object severityObj = markers[i].getAttribute(IMarker.SEVERITY);
				// Markers without a severity are skipped; only error severity counts.
				if (severityObj != null && severityObj.equals(IMarker.SEVERITY_ERROR)) {
					return true;
				}
			}
			return false;
		} catch (CoreException ex) {
			JavaLibLoggerUtil.logExceptionError(clazz, ResourceHandler.getString("JavaLibMarkerManager.hasJavaLibProblemMarkers"), //$NON-NLS-1$
					ResourceHandler.getString("JavaLibMarkerManager.ErrorgettingmarkersonJavalib"), ex); //$NON-NLS-1$
		}
		// Also false when the lookup fails, after logging.
		return false;
	}

	/**
	 * mark the agent as having errors in the java libraries
	 */
	public void createRefJavaLibProblemMarker(IResource resource) throws CoreException {
		// A missing resource cannot hold markers, so creation is skipped silently.
		if (resource == null || !resource.exists()) {
			return;
		}

		IMarker marker = resource.createMarker(JAVALIB_PROBLEM_MARKER);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		// Message is the resource name followed by a localized suffix.
		marker.setAttribute(IMarker.MESSAGE, new StringBuilder(resource.getName()).append(
				ResourceHandler.getString("JavaLibMarkerManager.hascompilationerrors")).toString()); //$NON-NLS-1$

	}

	/**
	 * remove the marker from the agent
	 */
	public void removeRefJavaLibProblemMarkers(IResource resource) {

		if (resource == null || !resource.exists()) {
			return;
		}

		try {
			// false leaves marker subtypes in place; DEPTH_INFINITE also clears descendants, so
			// passing a project clears it entirely.
			resource.deleteMarkers(JAVALIB_PROBLEM_MARKER, false, IResource.DEPTH_INFINITE);
		} catch (CoreException ex) {
			JavaLibLoggerUtil.logExceptionError(clazz, ResourceHandler.getString("JavaLibMarkerManager.removeRefJavaLibProblemMarkers"), //$NON-NLS-1$
					ResourceHandler.getString("JavaLibMarkerManager.ErrorremovingmarkersonJavalib"), ex); //$NON-NLS-1$
		}
	}

	/**
	 * @return whether JAVALIB_PROBLEM_MARKER exists on the resource or any of
	 *         its descendants
	 */
	public boolean isRefJavaLibHavingProblemMarkers(IResource resource) {
		IMarker[] markers;
		try {
			// Subtypes and descendants both count here.
			markers = resource.findMarkers(JAVALIB_PROBLEM_MARKER, true,
					IResource.DEPTH_INFINITE);
			if (markers.length > 0)
				return true;
		} catch (CoreException ex) {
			JavaLibLoggerUtil
					.logExceptionError(
							clazz,
							ResourceHandler
									.getString("JavaLibMarkerManager.isRefJavaLibHavingProblemMarkers"), //$NON-NLS-1$
							ResourceHandler
									.getString("JavaLibMarkerManager.ErrorgettingmarkersonJavalib.1"), ex); //$NON-NLS-1$
		}
		// A failed lookup also reads as no markers.
		return false;
	}

	/**
	 * Adds a listener; the first one registers this manager with the workspace.
	 * 
	 * @param listener
	 */
	public synchronized void addMarkerListener(IJavaLibMarkerListener listener) {
		// Registers for POST_CHANGE only on the move from zero to one listener, so the workspace
		// holds this manager once.
		if (listeners.isEmpty()) {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
					IResourceChangeEvent.POST_CHANGE);
		}
		listeners.add(listener);
	}

	/**
	 * Removes a listener; the last one unregisters this manager from the workspace.
	 * 
	 * @param listener
	 */
	public synchronized void removeMarkerListener(IJavaLibMarkerListener listener) {
		listeners.remove(listener);
		// Unregisters as soon as no listeners remain.
		if (listeners.isEmpty())
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	/**
	 * react to an event which has been fired. 1) Get the delta for the changes
	 * that are made and look for marker changes (markers added, removed or
	 * modified) 2) Notify the listeners of those elements on the display thread
	 */
	public void resourceChanged(IResourceChangeEvent event) {

		try {
			IResourceDelta delta = event.getDelta();
			if (delta != null) {
				delta.accept(new IResourceDeltaVisitor() {
					public boolean visit(IResourceDelta delta)
							throws CoreException {
						IResource res = delta.getResource();
						if (res instanceof IFile) {
							// see if we had marker changes....
							int flags = delta.getFlags();
							// Only files with the MARKERS flag are collected; content-only changes
							// are ignored.
							if ((flags & IResourceDelta.MARKERS) == IResourceDelta.MARKERS) {
								// marker change on this element
								synchronized (elementsWithMarkerChanges) {
									elementsWithMarkerChanges.add(res);
								}
							}
						}

						// true keeps descending so files deep in the tree are reached.
						return true;
					}
				});
			}
		} catch (CoreException ex) {
			JavaLibLoggerUtil.logExceptionError(clazz,
					ResourceHandler.getString("JavaLibMarkerManager.resourceChanged"), //$NON-NLS-1$
					ResourceHandler
							.getString("JavaLibMarkerManager.Errorvistingresourcedeltaformarke"), ex); //$NON-NLS-1$
		}

		// Runs even after a failed walk, using whatever was collected.
		if (!elementsWithMarkerChanges.isEmpty()) {
			// getCurrent is non-null only on a UI thread; otherwise the default display is used.
			Display defaultDisplay = Display.getCurrent();
			if (defaultDisplay == null) {
				defaultDisplay = Display.getDefault();
			}
			// Snapshot taken so the deferred runnable doesn't read the shared set while later
			// events change it.
			final Vector el;
			synchronized (elementsWithMarkerChanges) {
				el = new Vector(elementsWithMarkerChanges);
				elementsWithMarkerChanges.clear();
			}
			Runnable r = new Runnable() {

				public void run() {
					for (IResource element : (Vector<IResource>) el) {
						// ListenerList hands back an array snapshot, so a listener may add or
						// remove listeners during notification.
						Object[] lsts = listeners.getListeners();
						for (int j = 0; j < lsts.length; j++) {
							((IJavaLibMarkerListener) lsts[j]).markersChanged(element);
						}
					}
				}

			};
			// asyncExec returns at once; listeners run later on the UI thread, outside the
			// workspace change.
			defaultDisplay.asyncExec(r);
		}
	}
}
