/*
 * Runs a full build of one workspace project as a background job and reports the outcome as the
 * job status. The build server and database path are used only in the job name and messages; the
 * IProject passed in is what actually gets built. A null project makes run do nothing and return
 * OK.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;
import com.ibm.designer.domino.tools.userlessbuild.controller.StateMonitor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class BuildProjectJob extends Job {
	private String _dbPath = null;
	private IProject _project = null;
	final static Logger logger = Logger.getLogger("com.ibm.designer.headless.BuildProjectJob");

	static {
		// Sets the logger level to FINER once, when the class loads, so the FINER start and exit
		// traces in run pass the logger's own level check.
		logger.setLevel(Level.FINER);
	}

	public BuildProjectJob(final String buildServer, final String dbPath,
			final IProject project) {
		super(StringUtil.format("Building {0} on {1}", dbPath,
				buildServer));
		_dbPath = dbPath;
		_project = project;
	}

	@Override
	public IStatus run(final IProgressMonitor monitor) {
		logger.finer("starting BuildProjectJob...");
		try {
			if (_project != null) {
				// The "build" key for this project is armed before the build starts. A
				// CoreException from the build is logged and returned as the job's error.
				final StateMonitor.Key k = new StateMonitor.Key("build", _project.getName());
				CommandLineJobManager.instance().arm(k);
				// first setup and start the build.
				final SubProgressMonitor subMonitor1 = new SubProgressMonitor(monitor, 4,
						-1);
				subMonitor1.setTaskName(StringUtil.format("Building {0}...", _dbPath));
				// FULL_BUILD rebuilds the whole project regardless of earlier build state,
				// reporting progress through subMonitor1.
				_project.build(IncrementalProjectBuilder.FULL_BUILD, subMonitor1);

				// then report the cleanup step
				final SubProgressMonitor subMonitor2 = new SubProgressMonitor(monitor, 4,
						-1);
				subMonitor2.setTaskName(StringUtil.format("Deleting {0} from the navigator...", _dbPath));
			}
		} catch (final CoreException e) {
			logger.log(java.util.logging.Level.SEVERE, "error in BuildProjectJob", e);
			return new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR,
					StringUtil.format("Could not build {0}", _dbPath), e);
		}

		logger.finer("exiting BuildProjectJob");
		// Reached both after a successful build and when no project was given.
		return Status.OK_STATUS;
	}

	public IProject getBuildProject() {
		return _project;
	}
}
