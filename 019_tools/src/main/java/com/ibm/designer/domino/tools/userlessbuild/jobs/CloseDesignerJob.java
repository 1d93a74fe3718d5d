/*
 * Closes or restarts the workbench from the UI thread, optionally after a delay. The constructor
 * parses the string arguments once. An unparsable delay is logged and the default kept, and any
 * missing argument keeps its default: no delay, close, no resume. With a positive delay, the first
 * run only reschedules the job and returns a rescheduling status. The next run then closes or
 * restarts, first saving the controller's execution state when both restart and resume are set.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CloseDesignerJob extends UIJob {
	static Logger logger = HeadlessLoggerAdapter.joblogger;
	/**
	 * Returned after the job reschedules itself, carrying STATUSCODE_RESCHEDULING_SELF. OK_STOP
	 * carries STATUSCODE_STOPSEQUENTIAL and is returned when the close or restart succeeds.
	 */
	static final IStatus STATUS_RESCHEDULED = new Status(IStatus.OK,
			"com.ibm.designer.domino.preferences", CommandLineJobManager.STATUSCODE_RESCHEDULING_SELF,
			"rescheduling CloseDesignerJOb", null);

	static final Status OK_STOP = new Status(IStatus.OK, "com.ibm.designer.domino.preferences",
			CommandLineJobManager.STATUSCODE_STOPSEQUENTIAL, "", null);

	int startdelay = 0;
	boolean restart = false;
	boolean resume = false;

	public CloseDesignerJob() {
		this(null);
	}

	public CloseDesignerJob(final String startDelay) {
		this(startDelay, null);
	}

	public CloseDesignerJob(final String startDelay, final String sRestart) {
		this(startDelay, sRestart, null);
	}

	public CloseDesignerJob(final String startDelay, final String sRestart,
			final String sResume) {
		super("Closing Userless Designer");
		if (startDelay != null) {
			try {
				// Integer.valueOf throws for input such as "5s"; the catch logs it and startdelay
				// stays 0.
				this.startdelay = Integer.valueOf(startDelay);
				logger.fine("close job initialized with delay="
						+ this.startdelay);
			} catch (final Exception e) {
				logger.severe("invalid integer syntax: " + startDelay);
			}
		}
		if (sRestart != null) {
			try {
				// Boolean.valueOf gives true only for "true" in any letter case. Any other text,
				// such as "yes", gives false.
				this.restart = Boolean.valueOf(sRestart);
				logger.fine("close job initialized with restart="
						+ this.restart);
			} catch (final Exception e) {
				logger.severe("invalid boolean syntax: " + sRestart);
			}
		}
		if (sResume != null) {
			try {
				this.resume = Boolean.valueOf(sResume);
				logger.fine("close job initialized with resume="
						+ this.resume);
			} catch (final Exception e) {
				logger.severe("invalid boolean syntax: " + sResume);
			}
		}
	}

	@Override
	public IStatus runInUIThread(final IProgressMonitor monitor) {
		Status status = OK_STOP;
		if (this.startdelay > 0) {
			// Job.schedule takes milliseconds. Zeroing startdelay makes the rescheduled run skip
			// this branch. For example, with a delay of 5000 the first run schedules the job 5000
			// ms later and returns, and the second run closes.
			this.schedule(this.startdelay);
			/* cause reschedule after 1st execution */
			this.startdelay = 0;
			logger.fine("first close job exiting, reshceduling in " + this.startdelay);
			return STATUS_RESCHEDULED;
		}
		logger.finer((this.restart) ? "restarting designer" : "closing designer");
		if (this.restart) {
			if (this.resume) {
				CommandLineJobManager.instance().saveExecutionState();
			}
			// restart() or close() returning false turns the result into an ERROR status in place
			// of OK_STOP.
			if (!PlatformUI.getWorkbench().restart()) {
				status = new Status(IStatus.ERROR, "com.ibm.designer.domino.preferences", "unable to restart Designer");
			}
		} else {
			if (!PlatformUI.getWorkbench().close()) {
				status = new Status(IStatus.ERROR, "com.ibm.designer.domino.preferences", "unable to close Designer");
			}
		}
		return status;
	}
}
