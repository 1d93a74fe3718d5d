/*
 * Works the same way as ElementChangedRefreshJob: the captured project reaches the viewer's
 * refresh routine only on the display thread, after scheduling hands the job to UIJob.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * UI job that runs doDesignerProjectRefreshed for the project on the UI thread. It always reports
 * OK.
 */
class ProjectRefreshedJob extends UIJob {
	final DDViewerDesignerProjectListener outer;
	/**
	 * Final and set once in the constructor, so every run of this job refreshes the same project.
	 */
	private final ICommonDesignerProject designerProject;
	
	ProjectRefreshedJob(DDViewerDesignerProjectListener outer, String name, ICommonDesignerProject designerProject) {

		super(name);
		this.outer = outer;
		this.designerProject =	designerProject; 
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		outer.viewer.doDesignerProjectRefreshed(designerProject);
		return Status.OK_STATUS;
	}
}
