/*
 * Opens one design element in the custom Java editor from a UI job, and ties the job to a family
 * key so that jobs for the same resource can be cancelled together. Either constructor fills the
 * same four fields: the first takes the element and project directly, and the second derives both
 * from a resource. runInUIThread cancels the family, then opens the element. belongsTo answers
 * family queries from the job manager with the same key.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.ProjectResourceUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is to create a new job to open the java element. Before opening,
 * it cancels other jobs of the same family (same job name and resource path).
 * 
 */
public class OpenJavaElementJob extends UIJob {

	/**
	 * Resource whose full path, together with the job name, forms the family key that both
	 * runInUIThread and belongsTo rebuild.
	 */
	private IResource res;
	private IWorkbenchPage page;
	private IDesignElement desEle;
	private ICommonDesignerProject designerProject;
	private final String JAVA_EDITORID = "com.ibm.designer.domino.ui.editors.javalib.CustomJavaEditor";

	public OpenJavaElementJob(String name, IDesignElement desEle, IWorkbenchPage page, ICommonDesignerProject designerProject) {
		super(name);
		// The resource comes from the element, so for the same resource this constructor gives the
		// same family key as the resource-based constructor.
		this.res = desEle.getResource();
		this.page = page;
		this.desEle = desEle;
		this.designerProject = designerProject;
	}

	public OpenJavaElementJob(String name, IResource res, IWorkbenchPage page) {
		super(name);
		this.res = res;
		this.page = page;
		// The element and project are looked up from the resource here, so runInUIThread uses the
		// same open call whichever constructor built the job.
		this.desEle = DominoResourcesPlugin.getDesignElement1(res);
		this.designerProject = ProjectResourceUtil.getDesignerProject(res.getProject());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
	 */
	
	public IStatus runInUIThread(IProgressMonitor monitor) {
		// Without a page nothing can be opened, so the job ends with CANCEL_STATUS.
		if (null != page) {
			// Cancelling the family stops jobs with the same name and resource path before this
			// open proceeds.
			Job.getJobManager().cancel(getOpenJavaElementFamily(res));
			try {
				boolean isOpend = DesignElementUtil.openDesignElement(designerProject, desEle, page, null, JAVA_EDITORID);
				// A false result from the open call is reported as a cancel rather than an error.
				if (!isOpend) {
					return Status.CANCEL_STATUS;
				}
			} catch (PartInitException e) {
				// An editor that fails to initialise is logged, and the job again ends as
				// cancelled.
				NavigatorLoggerUtil.logExceptionError("OpenJavaElementJob", "runInUIThread", e);
				return Status.CANCEL_STATUS;
			}
			return Status.OK_STATUS;
		}
		return Status.CANCEL_STATUS;
	}

	@Override
	public boolean belongsTo(Object family) {
		return getOpenJavaElementFamily(res).equals(family);
	}

	/**
	 * The key is a plain String, e.g. name "Open" and path "/p/A.java" give "Open/p/A.java", so
	 * belongsTo matches only when both parts are equal.
	 */
	private Object getOpenJavaElementFamily(IResource resource) {
		return this.getName() + resource.getFullPath();
	}

}
