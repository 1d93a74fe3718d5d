/*
 * Process-wide broadcaster that forwards project events (modification, rename, nested-resource
 * update, project initialization) to registered IResourceUpdateListener instances. getInstance
 * lazily creates the single tracker under the class lock, and listeners are added and removed
 * through that instance. Each notify method returns at once for a null project, then walks a
 * snapshot of the listener list and calls only entries of the listener type.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ListenerList;

public class NResourceUpdateTracker {

	private static NResourceUpdateTracker instance;
	
	/**
	 * An Eclipse ListenerList ignores a listener that is already registered, so adding the same
	 * listener twice still delivers each event to it once.
	 */
	private ListenerList list;

	public static synchronized NResourceUpdateTracker getInstance() {
		if (instance == null)
			instance = new NResourceUpdateTracker();

		return instance;
	}

	private NResourceUpdateTracker() {
		list = new ListenerList();
	}

	public void notifyResourceModified(IDominoDesignerProject project) {
		try {
			if (project == null)
				return;
			// getListeners returns a snapshot array, so a listener added or removed by a callback
			// takes effect only from the next notification.
			Object listeners[] = list.getListeners();

			int i = 0;
			for (int len = listeners.length; i < len; i++) {
				Object element = listeners[i];
				if ((element instanceof IResourceUpdateListener))
					((IResourceUpdateListener) element).resourceModified(project);
			}

		} catch (Exception e) {
			// An exception from any listener is printed and ends this round, so listeners later in
			// the array miss the event and the caller never sees the exception.
			e.printStackTrace();
		}
	}

	public void notifyResourceRenamed(IDominoDesignerProject project, IResource oldResource, IResource newResource) {
		try {
			if (project == null)
				return;
			Object listeners[] = list.getListeners();
			int i = 0;
			for (int len = listeners.length; i < len; i++) {
				Object element = listeners[i];
				if ((element instanceof IResourceUpdateListener))
					((IResourceUpdateListener) element).resourceRenamed(project, oldResource, newResource);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyNestedResourceUpdate(IDominoDesignerProject project, IResource renamed, long unid) {
		try {
			if (project == null)
				return;
			Object listeners[] = list.getListeners();
			int i = 0;
			for (int len = listeners.length; i < len; i++) {
				Object element = listeners[i];
				if ((element instanceof IResourceUpdateListener))
					((IResourceUpdateListener) element).nestedResourceUpdated(project, renamed, unid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyDesignerProjectInitialized(IDominoDesignerProject project) {
		try {
			if (project == null)
				return;
			Object listeners[] = list.getListeners();
			int i = 0;
			for (int len = listeners.length; i < len; i++) {
				Object element = listeners[i];
				if ((element instanceof IResourceUpdateListener))
					((IResourceUpdateListener) element).designerProjectInitialized(project);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addListener(IResourceUpdateListener l) {
		list.add(l);
	}

	public void removeListener(IResourceUpdateListener l) {
		list.remove(l);
	}

}
