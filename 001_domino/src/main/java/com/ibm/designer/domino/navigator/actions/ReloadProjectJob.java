/*
 * Workspace job scheduled by NavigatorRefreshAction that reloads one project in three steps:
 * update its design list, refresh the resource tree under it, then call
 * CommonProjectSynchronizer.notifyProjectRefreshed. A CoreException from any step skips the steps
 * after it and is logged, and the job still returns OK_STATUS.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

class ReloadProjectJob extends WorkspaceJob {

	ReloadProjectJob(NavigatorRefreshAction outer, String name, IDominoDesignerProject desPrj) {
		super(name);

		this.desPrj = desPrj;
	}

	private final IDominoDesignerProject desPrj;
	public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
		try {
			desPrj.updateNotesDesignList();
			// The whole project tree is refreshed.
			desPrj.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			CommonProjectSynchronizer.notifyProjectRefreshed(desPrj);
		} catch (CoreException e) {
			ResourcesLoggerUtil.logExceptionError("NavigatorActionFactory", "runInWorkspace", e);
		}
		return Status.OK_STATUS;
	}
}
