package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Imports the on-disk project in the folder ondiskpath into the workspace (its .project names it;
 * without one the folder name does) and opens it. A project this job creates is registered with
 * the controller as created.
 */
public class ImportOnDiskProjectJob extends Job {
	static final Logger logger = HeadlessLoggerAdapter.joblogger;

	final String ondiskpath;
	String projectName = null;

	public ImportOnDiskProjectJob(String ondiskpath) {
		super(StringUtil.format("Importing ondisk project {0}", ondiskpath));
		this.ondiskpath = ondiskpath;
	}

	/**
	 * Null until run() has imported the project.
	 */
	public String getProjectName() {
		return projectName;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		File dir = new File(ondiskpath).getAbsoluteFile();
		if (!dir.isDirectory()) {
			String msg = StringUtil.format("unable to find ondisk project folder {0}", ondiskpath);
			return new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR, msg, null);
		}
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProjectDescription description;
			File dotProject = new File(dir, ".project"); //$NON-NLS-1$
			if (dotProject.isFile()) {
				description = workspace.loadProjectDescription(new Path(dotProject.getPath()));
			} else {
				description = workspace.newProjectDescription(dir.getName());
			}
			// A folder directly in the workspace is the project's default location, which is given as null.
			boolean inWorkspace = workspace.getRoot().getLocation().toFile().equals(dir.getParentFile());
			description.setLocation(inWorkspace ? null : new Path(dir.getPath()));
			IProject project = workspace.getRoot().getProject(description.getName());
			if (!project.exists()) {
				project.create(description, monitor);
				CommandLineJobManager.instance().projectCreated(project);
				logger.fine("imported ondisk project " + project.getName() + " from " + dir);
			}
			project.open(monitor);
			projectName = project.getName();
		} catch (Exception e) {
			String msg = StringUtil.format("unable to import ondisk project {0}", ondiskpath);
			return new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR, msg, e);
		}
		return Status.OK_STATUS;
	}
}
