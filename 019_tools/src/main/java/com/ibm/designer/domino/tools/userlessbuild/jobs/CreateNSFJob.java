/*
 * Runs as an Eclipse job that creates an NSF through DesignApp, opens it as a Designer project,
 * and records both with the CommandLineJobManager singleton. A server named Local, in any case, is
 * passed to DesignApp as the empty string. An empty server is passed to openDesignerProject as
 * Local. Each failure (an empty path, a missing project or an exception) is returned as an ERROR
 * status with STATUSCODE_ERROR instead of being thrown.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.ipc.DesignApp;
import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;
import com.ibm.designer.domino.tools.userlessbuild.NSFPath;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;
import com.ibm.designer.domino.ui.commons.extensions.DesignerResource;

import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Creates a new NSF on the server ("" or "Local" for the local data directory) and opens it as a
 * project in the workspace; the NSF and the project are registered with the controller as created.
 */
public class CreateNSFJob extends Job {
	/**
	 * Shared job logger; this class writes only fine-level messages to it.
	 */
	static final Logger logger = HeadlessLoggerAdapter.joblogger;

	final String server;
	final String nsfname;
	/**
	 * Stays null until run has opened the project; callers read it through getProject once the job
	 * has finished.
	 */
	IProject project = null;

	public CreateNSFJob(String server, String nsfname) {
		// The job's display name, for example: Creating NSF orders.nsf on Local.
		super(StringUtil.format("Creating NSF {0} on {1}", nsfname, server));
		this.server = server;
		this.nsfname = nsfname;
	}

	public IProject getProject() {
		return project;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			// Example: Local or local becomes the empty string; any other value, including an
			// empty one, is passed on unchanged.
			String ipcServer = StringUtil.equalsIgnoreCase(server, "Local") ? "" : server; //$NON-NLS-1$ //$NON-NLS-2$
			String path = DesignApp.newApplication(ipcServer, nsfname);
			// An empty path is treated as a failed create, and nothing is opened or registered.
			if (StringUtil.isEmpty(path)) {
				String msg = StringUtil.format("unable to create NSF {0}", nsfname);
				return new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR, msg, null);
			}
			logger.fine("created NSF " + path);
			// The mapping runs the other way here: an empty server name is opened as Local.
			DesignerProject designerProject = DesignerResource.openDesignerProject(StringUtil.isEmpty(ipcServer) ? "Local" : ipcServer, path); //$NON-NLS-1$
			if (designerProject == null || designerProject.getProject() == null) {
				String msg = StringUtil.format("unable to open NSF {0} as a project", path);
				return new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR, msg, null);
			}
			project = designerProject.getProject();
			// Registration happens only after both the create and the open have succeeded.
			// nsfCreated gets the server in the form passed to DesignApp, which is empty for
			// local.
			CommandLineJobManager.instance().nsfCreated(new NSFPath(ipcServer, path, project));
			CommandLineJobManager.instance().projectCreated(project);
		} catch (Exception e) {
			String msg = StringUtil.format("unable to create NSF {0}", nsfname);
			return new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR, msg, e);
		}
		return Status.OK_STATUS;
	}
}
