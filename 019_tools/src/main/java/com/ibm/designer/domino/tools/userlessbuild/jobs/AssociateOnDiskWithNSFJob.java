/*
 * Links a named on-disk workspace project with a named NSF project, then runs an import-direction
 * sync between them with no user interaction. run looks up both projects and passes them to
 * create. create opens the NSF project, adds a sync builder to each side, replaces any existing
 * association and saves the workspace, all inside one workspace operation. It then caches the NSF
 * project's database, runs NoUISyncAction over the pair and recycles the database afterwards. The
 * sync arms a "sync" key for the NSF project with CommandLineJobManager, which lets the controller
 * track when it has finished.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.team.action.SyncAction;
import com.ibm.designer.domino.team.builder.ConflictSyncOperation;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;
import com.ibm.designer.domino.tools.userlessbuild.ProjectUtilities;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;
import com.ibm.designer.domino.tools.userlessbuild.controller.StateMonitor;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class AssociateOnDiskWithNSFJob extends Job {
	static final Logger joblogger = HeadlessLoggerAdapter.joblogger;
	static final Logger logger = HeadlessLoggerAdapter.logger;

	final String ondiskProjectName;
	final String nsfProjectName;
	/**
	 * Filled in by run from nsfProjectName and exposed through getNewProject. It is null until run
	 * has done the lookup, and stays null if the lookup finds nothing.
	 */
	private IDominoDesignerProject newNSFproject;

	/**
	 * Sync action created with the IMPORT direction. Its performSync runs the inherited sync steps
	 * inside one workspace operation and prompts for nothing.
	 */
	class NoUISyncAction extends SyncAction {

		NoUISyncAction() {
			super(IMPORT);
		}

		@Override
		protected void performSync(final IProgressMonitor monitor) {

			IWorkspaceRunnable workspaceRunnable = new IWorkspaceRunnable() {
				public void run(IProgressMonitor monitor) throws CoreException {
					List/*<SyncOperation>*/ syncOps = analyzeSyncOperations(monitor);

					if (syncOps.size() > 0) {
						joblogger.fine(StringUtil.format("-- executing {0} syncOps", syncOps.size())); //$NON-NLS-1$ //$NON-NLS-2$
						executeSyncOps(syncOps, monitor, true);
					}

					performPostImportProcessing(monitor);

					@SuppressWarnings("unchecked")
					Iterator/*<ConflictSyncOperation>*/ scO = conflictOps.iterator();
					// When conflict operations exist, only the first one is given sync direction 1
					// before the conflicts are handled.
					if (scO.hasNext()) {
						((ConflictSyncOperation)scO.next()).setSyncDirection(1);
					}
					doHandleConflictOps(monitor);

					final StateMonitor.Key k = new StateMonitor.Key(
							"sync",
							nsfProjectName);
					// The "sync" key is armed exactly once, before postProcessing runs. With no
					// deferred operations it is armed before scheduleTimestampUpdateJobForImports.
					// With any deferred operations it is armed only after the timestamp jobs have
					// been scheduled.
					boolean fire = true;
					if (deferOps.size() > 0) {
						fire = false;
						joblogger.fine("NoUISyncAction has postProcessing Jobs");
					}
					if (fire) {
						CommandLineJobManager.instance().arm(k);
					}

					scheduleTimestampUpdateJobForImports(importSyncs);

					if (!fire) {
						CommandLineJobManager.instance().arm(k);
					}

					postProcessing(monitor);
				}
			};

			try {
				// Exceptions from the sync reach create(), which returns them as an error status.
				ResourcesPlugin.getWorkspace().run(workspaceRunnable, null);
			} catch (CoreException e) {
				// This override of performSync declares no checked exceptions, so the
				// CoreException is rethrown wrapped in an unchecked exception.
				throw new RuntimeException(e);
			}
		}
	}

	public AssociateOnDiskWithNSFJob(final String nsfProjectName,
			final String ondiskProjectName) {
		super(StringUtil.format("Associating project {0} with NSF {1}", ondiskProjectName,
				nsfProjectName));
		this.ondiskProjectName = ondiskProjectName;
		this.nsfProjectName = nsfProjectName;
	}

	public IDominoDesignerProject getNewProject() {
		return newNSFproject;
	}

	Object lock = new Object();

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor
	 * )
	 */
	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;

		newNSFproject = ProjectUtilities
				.getDesignerProject(nsfProjectName);
		// A failed lookup returns an ERROR status with STATUSCODE_ERROR rather than throwing. In
		// that case the on-disk project is never looked up.
		if (newNSFproject == null) {
			String msg = StringUtil.format("unable to find NSF project {0}",
					nsfProjectName);
			return new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR,
					msg, null);
		}

		final IProject diskPrj = ProjectUtilities.getProject(ondiskProjectName);
		if (diskPrj == null) {
			String msg = StringUtil.format("unable to find ondisk project project {0}",
					ondiskProjectName);
			return new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR,
					msg, null);
		}

		return create(diskPrj, newNSFproject);
	}

	public IStatus create(final IProject diskPrj,
			final IDominoDesignerProject desProject) {
		IStatus status = Status.OK_STATUS;

		IWorkspaceRunnable operation = new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				// The NSF project is opened before a builder is added to it. The old association
				// is cleared before the new one is created, so the NSF project ends up linked to
				// diskPrj in place of whatever it was linked to before. save(false) requests a
				// non-full workspace save.
				desProject.getProject().open(monitor);
				diskPrj.touch(monitor);
				final String SYNC_BUILDER = "com.ibm.designer.domino.team.builder.NsfToPhysicalSynBuilder"; //$NON-NLS-1$
				NsfUtil.addBuilderToProject(desProject.getProject(),
						SYNC_BUILDER);
				final String SYNC_PHYSICAL_BUILDER = "com.ibm.designer.domino.team.builder.PhysicalToNsfSynBuilder"; //$NON-NLS-1$
				NsfUtil.addBuilderToProject(diskPrj, SYNC_PHYSICAL_BUILDER);
				SyncUtil.clearAssociation(desProject);
				SyncUtil.createAssociation(desProject, diskPrj);
				ResourcesPlugin.getWorkspace().save(false, monitor);
			}

		};
		try {
			// Runs with a null monitor, so the job's monitor receives no progress from the
			// association step. An exception here or during the sync skips straight to the catch
			// below.
			ResourcesPlugin.getWorkspace().run(operation, null);
			try {
				// cacheNotesDatabase is paired with recycleNotesDatabase in the finally block, so
				// the database is released even when the sync throws.
				desProject.cacheNotesDatabase(false);
				SyncAction sa = new NoUISyncAction();
				sa.setSyncProjects(desProject, diskPrj);
				sa.doExecute(null);
			} finally {
				desProject.recycleNotesDatabase();
			}

		} catch (Exception e) {
			// The error message names both projects, and the caught exception is attached as the
			// status cause.
			String msg = StringUtil.format(
					"unable to associate ondisk project project {0} with {1}",
					ondiskProjectName, nsfProjectName);
			status = new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR,
					msg, e);
		}

		return status;
	}
}
