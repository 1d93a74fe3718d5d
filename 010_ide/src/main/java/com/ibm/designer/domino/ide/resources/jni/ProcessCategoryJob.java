/*
 * A workspace job that refreshes the EFS containers of one metamodel category. When no category is
 * given, it refreshes views, agents, folders and shared actions instead. It uses the project as
 * its scheduling rule, runs at short priority and is not marked as a user job. After the refreshes
 * it rereads the project's design elements, notifies project listeners and fires the IPC
 * load-completed event, whether or not a refresh failed.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class ProcessCategoryJob extends WorkspaceJob {
	private IDominoDesignerProject project = null;
	/**
	 * A null value means the four default categories are loaded.
	 */
	private IMetaModelCategory category = null;

	public ProcessCategoryJob(String name, IDominoDesignerProject project) {
		this(name, project, null);	
	}
	
	public ProcessCategoryJob(String name, IDominoDesignerProject project, IMetaModelCategory category) {
		super(name);
		this.project = project;
		this.category = category;
		setPriority(Job.SHORT);
		// With the project as the rule, jobs holding a conflicting rule on the same project do not
		// run alongside this one.
		setRule(project.getProject());
		setUser(false);
	}

	/**
	 * A missing or non-existent container counts as success. Only a failed deep refresh yields an
	 * ERROR status that names the category.
	 */
	private IStatus loadCategory(IProgressMonitor monitor, IMetaModelCategory category1) {
		IContainer container = project.getEfsContainer(category1);
		if (container != null && container.exists()) {
			try {
				container.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			} catch (CoreException e) {
				ResourcesLoggerUtil.logExceptionError(getClass().getName(), "loadCategory", e);
				return new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", StringUtil.format(ResourceHandler.getString("ProcessCategoryJob.Retrieving0"), category1.getName()), e);
			}
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus runInWorkspace(IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;

		if (category == null) {
			String cats[] = { "metamodel.views", "metamodel.agents", "metamodel.folders", "metamodel.sharedactions" };
			for (int i = 0; i < cats.length; i++) {
				// Each category gets its own sub-monitor of cats.length * 2 = 8 parent ticks. It
				// reports 2 units of work once its refresh ends.
				SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, cats.length * 2, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
				IMetaModelCategory category1 = MetaModelRegistry.getInstance().lookupModel(cats[i]);
				subMonitor.setTaskName(StringUtil.format(ResourceHandler.getString("ProcessCategoryJob.Retrieving0for1"), category1.getName(), project.getDatabaseName()));
				// this loadCategory call will block until complete
				IStatus status1 = loadCategory(subMonitor, category1);
				subMonitor.worked(2);
				// Only a non-OK result replaces status, so the last failing category's status is
				// the one returned. For example, if agents and folders both fail, the folders
				// error is kept.
				if (!Status.OK_STATUS.equals(status1)) {
					status = status1;
				}
			}
		} 
		else {
			SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, 2, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
			subMonitor.setTaskName(StringUtil.format(ResourceHandler.getString("ProcessCategoryJob.Retrieving0for1.1"), this.category.getName(), project.getDatabaseName()));
			// this loadCategory call will block until complete
			status = loadCategory(subMonitor, this.category);
			subMonitor.worked(2);
		}

		// Resources already in the workspace from an earlier session may bring no ADDED delta
		// (or one that cancels out the first refresh's removal): read the design elements again.
		try {
			// A failure here is only logged, and the notifications below still run.
			project.refreshDesigneElement();
		} catch (DesignerProjectException e) {
			ResourcesLoggerUtil.logExceptionError(getClass().getName(), "runInWorkspace", e);
		}
		CommonProjectSynchronizer.notifyProjectChanged(project);
		// now that load has completed, fire ipc event
		project.notifyIpcLoadCompleted();
		return status;
	}
}
