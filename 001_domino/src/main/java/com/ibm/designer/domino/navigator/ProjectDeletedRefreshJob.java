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
		outer.this$0._initializing = false;
		outer.this$0.refresh();
		outer.this$0._initializing = true;
		// After the refresh, the selection is cleared in the viewer and then in the project
		// selection. This is the same order used when a project is added.
		StructuredSelection selection = new StructuredSelection(Collections.EMPTY_LIST);
		outer.this$0.setSelection(selection, true);

		outer.this$0.updateDesignerProjectSelection(selection);
		outer.this$0.setSelection(selection);
		return Status.OK_STATUS;
	}
}
