/*
 * A UI job run after a project is deleted. It refreshes the navigator viewer, then clears the
 * selection by sending one empty selection to the viewer with reveal, to the designer project
 * selection, and to the viewer again.
 */
package com.ibm.designer.domino.navigator;

import java.util.Collections;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.progress.UIJob;

class ProjectDeletedRefreshJob extends UIJob {
	final DDViewerDesignerProjectListener outer;

	ProjectDeletedRefreshJob(DDViewerDesignerProjectListener outer, String name) {
		super(name);
		this.outer = outer;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		// _initializing is false only while the refresh runs and is set to true afterwards.
		outer.viewer._initializing = false;
		outer.viewer.refresh();
		outer.viewer._initializing = true;
		StructuredSelection selection = new StructuredSelection(Collections.EMPTY_LIST);
		outer.viewer.setSelection(selection, true);

		outer.viewer.updateDesignerProjectSelection(selection);
		outer.viewer.setSelection(selection);
		return Status.OK_STATUS;
	}
}
