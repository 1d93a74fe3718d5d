/*
 * Shows build completion on a status line instead of in the workbench progress UI. Each job gets a
 * monitor that ignores progress and never reports cancellation. When the job finishes, the monitor
 * posts a done message, clears it about three seconds later, and hands progress reporting back to
 * the workbench ProgressManager.
 */
package com.ibm.designer.domino.navigator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.ProgressProvider;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.progress.ProgressManager;

public class BuildProgressProvider extends ProgressProvider
{
	private Display statusMgr_display;
	private StatusLineManager statusMgr;
	
	public BuildProgressProvider(final Display display, final StatusLineManager statusMgr) {
		statusMgr_display = display;
		this.statusMgr = statusMgr;
	}
	
	/**
	 * A new anonymous monitor is built per job; the job argument is not consulted, and only done()
	 * does anything.
	 */
	public IProgressMonitor createMonitor(Job job) {
		return new IProgressMonitor() {

			public void beginTask(String name, int totalWork) {
			}

			public void done() {
				// SWT widgets may only be touched on the display thread, and done() can be called
				// from a job's worker thread, hence asyncExec; redraw plus update forces an
				// immediate repaint.
				statusMgr_display.asyncExec(new Runnable() {
					public void run() {
								statusMgr.setMessage(ResourceHandler.getString("BuildProgressProvider.Done"));
								statusMgr.getControl().redraw();
								statusMgr.getControl().update();
				}});

				// Clears the done message after three seconds on the display's timer, so the done
				// message stays visible without blocking the thread calling done().
				statusMgr_display.asyncExec(new Runnable() {
					public void run() {
						// Display.timerExec must itself be called on the UI thread, which is why
						// it is wrapped in the outer asyncExec.
						statusMgr_display.timerExec(3000, new Runnable() {
							public void run() {
								statusMgr.setMessage(null);
								statusMgr.getControl().redraw();
								statusMgr.getControl().update();
							}
						});
					}
				});
				// This reinstalls the workbench ProgressManager, so this provider stays in effect
				// only until the first of its monitors finishes; later jobs report through the
				// standard progress UI.
				Job.getJobManager().setProgressProvider(
						ProgressManager.getInstance());
			}

			public void internalWorked(double work) {
			}

			public boolean isCanceled() {
				return false;
			}

			public void setCanceled(boolean value) {
			}

			public void setTaskName(String name) {
			}

			public void subTask(String name) {
			}

			public void worked(int work) {
			}

		};
	}
}
