/*
 * Deletes every project that CommandLineJobManager reports as created and tells the manager about
 * each successful removal. Failures are gathered into a single result status. Each project is
 * tried on its own, so one failed delete does not stop the others.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * this job deletes the projects created by the controller from the workspace
 *
 */
public class CleanUpJob extends Job {

	Logger logger = HeadlessLoggerAdapter.joblogger;

	public CleanUpJob() {
		super("cleaning up created projects");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor
	 * )
	 */
	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;
		final List/*<IStatus>*/ results = new ArrayList();

		logger.finer("cleanup job, run");
		final Set/*<IProject>*/ s = CommandLineJobManager.instance()
				.projectsCreated();
		logger.finer("cleanup job, count = " + s.size());
		final Iterator i = s.iterator();
		while (i.hasNext()) {
			final IProject prj = (IProject) i.next();
			try {
				logger.fine("Removing project " + prj.getName());
				// delete(false, false) keeps the project contents on disk and does not force the
				// delete. projectRemoved is called only when delete returns normally.
				prj.delete(false, false, monitor);
				CommandLineJobManager.instance().projectRemoved(prj);
			} catch (final Exception e) {
				results.add(new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR,
						"project cleanup failed", e));
			}
		}
		// No errors returns OK_STATUS. Exactly one error returns that status unchanged. Two or
		// more become children of one MultiStatus; for example, 3 failed deletes give a
		// MultiStatus with 3 children.
		if (results.size() == 1) {
			result = (IStatus) results.get(0);
		} else {
			if (results.size() > 1) {
				result = new MultiStatus("com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR,
						"multiple errors during cleanup", null);
				final Iterator/*<IStatus>*/ j = results.iterator();
				while (j.hasNext()) {
					((MultiStatus) result).add((IStatus) j.next());
				}
			}
		}
		return result;
	}
}
