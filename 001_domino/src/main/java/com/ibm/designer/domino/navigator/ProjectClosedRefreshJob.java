/*
 * Refreshes the whole viewer on the display thread and clears _initializing for just that refresh.
 */
package com.ibm.designer.domino.navigator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

class ProjectClosedRefreshJob extends UIJob {
	/**
	 * Only the listener's viewer is used. No project is captured, so the refresh covers the whole
	 * viewer rather than one project.
	 */
	final DDViewerDesignerProjectListener outer;

	ProjectClosedRefreshJob(DDViewerDesignerProjectListener outer, String name) {
		super(name);
		this.outer = outer;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		// _initializing is false only during the refresh and is always true afterwards.
		outer.viewer._initializing = false;
		outer.viewer.refresh();
		outer.viewer._initializing = true;
		return Status.OK_STATUS;
	}
}
