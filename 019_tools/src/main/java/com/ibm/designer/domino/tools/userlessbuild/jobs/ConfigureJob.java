/*
 * Hands error-handling and timing settings to CommandLineJobManager when the job runs. The
 * defaults for stop and exit are always overwritten by Boolean.valueOf, so null or any string
 * other than "true" sets them to false. The time value stays -1 when it is missing or unparsable.
 * A negative value leaves the manager's configuration as it was and only applies the error
 * actions.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ConfigureJob extends Job {
	static final Logger logger = HeadlessLoggerAdapter.joblogger;
	boolean stop = true;
	boolean exit = true;
	long timeStateValidMilli = -1;

	public ConfigureJob(final String stop, final String exit) {
		this(stop, exit, null);
	}

	public ConfigureJob(final String sStop, final String sExit,
			final String sTimeStateValidMilli) {
		super("Configuring controller job");
		this.stop = Boolean.valueOf(sStop);
		this.exit = Boolean.valueOf(sExit);
		if (sTimeStateValidMilli != null) {
			try {
				this.timeStateValidMilli = Long.valueOf(sTimeStateValidMilli);
			} catch (final Exception e) {
				logger.warning("invalid timeStateValidMilli: " + sTimeStateValidMilli);
			}
		}
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		CommandLineJobManager.instance().setErrorActions(this.stop, this.exit);
		if (this.timeStateValidMilli >= 0) {
			CommandLineJobManager.instance().setConfiguration(this.timeStateValidMilli);
		}
		return Status.OK_STATUS;
	}
}
