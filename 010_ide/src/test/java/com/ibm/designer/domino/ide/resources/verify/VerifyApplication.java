/*
 * Starts a workbench, runs the job checks in the background once it is up, and writes their
 * results to a file before closing the workbench again. JobChecks.prepare runs before the display
 * exists, and startDesigner runs in preStartup before any window opens. postStartup schedules the
 * checks as a Job, which then asks the UI thread to close the workbench. postShutdown waits for
 * auto-builds and saves the workspace, and the display is disposed whether or not the workbench
 * run throws.
 */
package com.ibm.designer.domino.ide.resources.verify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Runs {@link JobChecks} in a workbench of the client program (as its window advisor would start
 * the designer) and writes one line per check to the file the setting verify.results names.
 */
public class VerifyApplication implements IApplication {

	/**
	 * A perspective with only the editor area shown and no views added.
	 */
	public static class Perspective implements IPerspectiveFactory {
		public void createInitialLayout(IPageLayout layout) {
			layout.setEditorAreaVisible(true);
		}
	}

	public Object start(IApplicationContext context) throws Exception {
		// The path is relative unless verify.results gives an absolute one, so the default file
		// lands in the working directory.
		final File results = new File(System.getProperty("verify.results", "verify-results.txt"));
		JobChecks.prepare();
		final Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "com.ibm.designer.domino.ide.resources.verify.perspective";
				}

				public void postShutdown() {
					// as the client program's window advisor does when the designer closes
					try {
						// Waiting for the auto-build family first means the save below records a
						// workspace whose builds have finished.
						Job.getJobManager().join(org.eclipse.core.resources.ResourcesPlugin.FAMILY_AUTO_BUILD, null);
						org.eclipse.core.resources.ResourcesPlugin.getWorkspace().save(true, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void preStartup() {
					JobChecks.startDesigner();
				}

				public void postStartup() {
					// Running the checks as a Job keeps them off the UI thread, so the event loop
					// stays free while they run; they get the display to reach that thread.
					Job job = new Job("Job checks") {
						protected IStatus run(IProgressMonitor monitor) {
							// Autoflush is on, so each line is written out at once, even if a
							// later check hangs or dies.
							try (PrintStream out = new PrintStream(new FileOutputStream(results), true, StandardCharsets.UTF_8)) {
								new JobChecks(display, out).runAll();
							} catch (Throwable t) {
								t.printStackTrace();
							}
							// The close must run on the UI thread, hence asyncExec; it sits after
							// the try, so the workbench closes even when the checks throw.
							display.asyncExec(() -> PlatformUI.getWorkbench().close());
							return Status.OK_STATUS;
						}
					};
					job.schedule();
				}
			});
		} finally {
			// The finally block disposes the display even if createAndRunWorkbench throws.
			display.dispose();
		}
		// The exit code does not reflect the checks; their outcome is only in the results file.
		return IApplication.EXIT_OK;
	}

	public void stop() {
	}
}
