package com.ibm.designer.domino.navigator;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * UI job that hands the project to doDesignerProjectRefreshed on the UI thread and always reports
 * OK.
 */
class DDViewer$2$8 extends UIJob {
	final DDViewer$2 outer;
	private final ICommonDesignerProject designerProject;
	
	DDViewer$2$8(DDViewer$2 outer, String name, ICommonDesignerProject designerProject) {
		super(name);
		this.outer = outer;
		this.designerProject =	designerProject;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		outer.this$0.doDesignerProjectRefreshed(designerProject);
		return Status.OK_STATUS;
	}
}
