/*
 * Removes one project from the workspace without deleting its contents on disk and without
 * forcing. A failed delete only prints the stack trace, and the job still returns OK. The
 * constructor reads project.getName(), so it needs a non-null project.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.commons.util.StringUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DeleteProjectJob extends Job {
	private IProject _project = null;

	public DeleteProjectJob(final IProject project) {
		super(StringUtil.format("Removing {0} from the navigator", project.getName()));
		_project = project;

	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		try {
			if (_project != null) {
				_project.delete(false, false, monitor);
			}
		} catch (final CoreException e) {
			e.printStackTrace();
		}
		return Status.OK_STATUS;
	}

}
