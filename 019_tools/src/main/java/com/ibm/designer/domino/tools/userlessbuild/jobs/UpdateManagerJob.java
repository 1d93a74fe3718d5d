/*
 * Runs one update manager command line as an Eclipse job by passing it to the shared
 * LibraryUpdateManager instance and turning its boolean result into an OK or error status.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.designer.domino.tools.update.LibraryUpdateManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Update Manager Harness
 */
public class UpdateManagerJob extends Job {
	final String command;

	public UpdateManagerJob(String commandLine) {
		super("run Update Manager command: "+commandLine);
		command=commandLine;
	}

	public IStatus run(IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;
		boolean ok = LibraryUpdateManager.instance().runCommandLine(command);
		// A false result becomes an error status that names the command, since only a boolean
		// comes back.
		if (ok ==false){
			status = new Status(IStatus.ERROR,"com.ibm.designer.domino.tools","error running Update Manager command: "+command);
		}
		return status;
	}
}
