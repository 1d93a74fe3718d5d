/*
 * Links a Domino Designer project to an on-disk project and runs the first transfer between them.
 * create() first runs a workspace operation in a background thread. That operation adds one sync
 * builder to each project, replaces any existing association and saves the workspace. Only after
 * that does create() open the Notes database and copy content in the direction given to the
 * constructor. The disk project's scm_type property decides whether the copy goes through
 * SCMSyncAction or SyncAction, and caught failures are gathered into one MultiStatus that is shown
 * and logged at the end.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.team.Activator;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.util.SyncUtil;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class CreateAssociationCommand {
	
	IProject diskPrj;
	IDominoDesignerProject desProject;
	
	/**
	 * In the non-rustscm path this value is handed unchanged to SyncAction, so its meaning there
	 * is whatever SyncAction gives it.
	 */
	int initialDirection;
	
	public CreateAssociationCommand(IDominoDesignerProject desProject, IProject diskPrj, int initialDirection) {
		this.desProject = desProject;
		this.diskPrj = diskPrj;
		this.initialDirection = initialDirection;
	}
	
	public CreateAssociationCommand(IDominoDesignerProject desProject, IProject diskPrj, int initialDirection, boolean usesDASIE) {
		this.desProject = desProject;
		this.diskPrj = diskPrj;
		this.initialDirection = initialDirection;
		
		// The flag is stored on the disk project at construction, before create() runs, so it is
		// recorded even if create() is never called.
		SyncUtil.setProjectUsesDASIE(diskPrj, usesDASIE);
	}
	
	/**
	 * Any exception from the association steps is reported in an error dialog, and create() still returns
	 * normally.
	 */
	public void create() {
		// The second argument is the status code, not the severity, so the MultiStatus starts OK;
		// isOK() below turns false only once a child with a higher severity is added.
		final MultiStatus status = new MultiStatus("com.ibm.designer.domino.team", IStatus.INFO, ResourceHandler.getString("CreateAssociationCommand.Error"),null); //$NON-NLS-1$ //$NON-NLS-2$
														
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor)throws CoreException,	InvocationTargetException, InterruptedException {
				diskPrj.touch(monitor);
				
				// Add the Builders to the projects
				NsfUtil.addBuilderToProject(desProject.getProject(),"com.ibm.designer.domino.team.builder.NsfToPhysicalSynBuilder"); //$NON-NLS-1$
				NsfUtil.addBuilderToProject(diskPrj,"com.ibm.designer.domino.team.builder.PhysicalToNsfSynBuilder"); //$NON-NLS-1$
				
				// Clearing first means createAssociation starts with no existing link for this
				// Designer project.
				SyncUtil.clearAssociation(desProject);
				
				// Create the association
				SyncUtil.createAssociation(desProject, diskPrj);
				ResourcesPlugin.getWorkspace().save(false, monitor);
			}
		};
		
		// Cancel is disabled, and the progress service blocks until the operation ends, so the
		// sync below runs with the builders and association already in place.
		try {
				// fork set to true
				PlatformUI.getWorkbench().getProgressService().run(true, false, op);
				
				try {
					// The database is opened here and released in the finally block, so it is
					// recycled whether the sync succeeds or throws.
					desProject.cacheNotesDatabase(false);
					
					boolean rustScm = false;
					String v;
					// A missing property leaves rustScm false and sends the sync through
					// SyncAction.
					v = diskPrj.getPersistentProperty(new QualifiedName("com.ibm.designer.domino.ide.resources", "scm_type")); //$NON-NLS-1$ //$NON-NLS-2$
					if (v != null) {
						rustScm = v.equals("rustscm");
					}

					if (rustScm) {
						// EXPORT empties the disk project and then exports the NSF into it.
						// IMPORT imports the NSF into the disk project. Any other value, such
						// as NO_SYNC from CreateNSF, skips both and only sets the sync timestamps.
						if (initialDirection == SyncAction.EXPORT) {
							SyncUtil.cleanDiskProject(diskPrj);
							SCMSyncAction action = new SCMSyncAction(desProject, diskPrj);
							action.ExportNSF();
						} else if (initialDirection == SyncAction.IMPORT) {
							SCMSyncAction action = new SCMSyncAction(null, diskPrj);
							String nsfName = desProject.getDatabaseName();
							String server = desProject.getServerName();
							if (server != null && !server.isEmpty()) {
								// Remote databases are named as server!!database: server Srv and
								// database a.nsf give Srv!!a.nsf, while a null or empty server
								// leaves the plain database name.
								nsfName = server + "!!" + nsfName; //$NON-NLS-1$
							}
							action.ImportNSF(nsfName, false);
							desProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor()); 
						}

						SyncUtil.setSyncTimestampsForDASIEProjects(desProject, diskPrj);
					} else {
						SyncAction action = new SyncAction(initialDirection);
						action.setSyncProjects(desProject, diskPrj);
						action.doExecute(null);
					}
				} finally {
					desProject.recycleNotesDatabase();
				}
				
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			status.add(new Status(IStatus.ERROR, "com.ibm.designer.domino.team", e.getTargetException().getMessage(), e.getTargetException())); //$NON-NLS-1$
		} catch (InterruptedException e) {
			// An interruption is only printed; nothing is added to the status, so no dialog
			// follows it.
			e.printStackTrace();
		} catch (NsfException e1) {
			e1.printStackTrace();
			status.add(new Status(IStatus.ERROR, "com.ibm.designer.domino.team", e1.getMessage(), e1)); //$NON-NLS-1$
		} catch (CoreException e) {
			e.printStackTrace();
			status.add(e.getStatus());
		}
		
		if (!status.isOK()) {
			ErrorDialog.openError(null, 
					ResourceHandler.getString("CreateAssociationCommand.Anerrorencountered"), //$NON-NLS-1$
					null,
					status,
					IStatus.WARNING | IStatus.ERROR);
			Activator.getDefault().getLog().log(status);
		}
	}

}
