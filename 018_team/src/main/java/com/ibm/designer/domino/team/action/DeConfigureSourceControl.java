/*
 * Removes the link between an NSF design project and its disk project once the user confirms.
 * execute hands the current selection to processSelectedProject, then doExecute finds the other
 * half of the pair from whichever side was selected. It then asks for confirmation and runs one
 * workspace operation that clears the association, strips the sync builder from each project and
 * saves the workspace. Failures are collected into a MultiStatus that is shown and logged.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.team.Activator;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.util.SyncUtil;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * disconnect a NSF local replica and disk
 */
@SuppressWarnings("restriction")
public class DeConfigureSourceControl extends AbstractTeamHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		
		// The selection is processed first because doExecute reads the desProject and
		// selectedProject fields and returns at once when both are null.
		processSelectedProject(HandlerUtil.getCurrentSelection(event));
		doExecute();
		return null;
	}

	@Override
	public String getPropertyName() {
		return "isAssociated"; //$NON-NLS-1$
	}

	/**
	 * Set in doExecute before the operation runs and read inside it; it keeps its value between
	 * executions of the same handler instance.
	 */
	private IProject diskProject = null;

	@Override
	public void doExecute() {
		// Disconnect NSF and DISK
		if((desProject == null) && (selectedProject == null)){
			return ;
		}
		// IStatus.INFO goes in as the status code, not the severity, so the status stays OK until
		// a failing child is added, which the check at the end relies on.
		MultiStatus info = new MultiStatus(
				"com.ibm.designer.domino.team", IStatus.INFO, //$NON-NLS-1$
				ResourceHandler.getString("DeConfigureSourceControl.Error"), null); //$NON-NLS-1$
		 
			WorkspaceModifyOperation o = new WorkspaceModifyOperation() {

				protected void execute(IProgressMonitor p) throws CoreException,
						InvocationTargetException, InterruptedException {
					//clear NSF
					SyncUtil.clearAssociation(desProject);
					// remove builder
					SyncUtil.removeBuilderFromProject(desProject.getProject(),
							"com.ibm.designer.domino.team.builder.NsfToPhysicalSynBuilder"); //$NON-NLS-1$
					//clearDisk
					SyncUtil.removeBuilderFromProject(diskProject,
							"com.ibm.designer.domino.team.builder.PhysicalToNsfSynBuilder"); //$NON-NLS-1$
					
					if(diskProject != null) diskProject.touch(p);
					
					ResourcesPlugin.getWorkspace().save(false, p);
				}
			};
		// Either side can start the lookup: a selected NSF project finds its disk project, a
		// selected disk project finds its NSF project. If either is still null, the handler exits
		// with no prompt or message.
		try {
			if(desProject != null){
				diskProject = SyncUtil.getAssociatedDiskProject(desProject, false);
			}else if(selectedProject != null){
				diskProject = selectedProject;
				desProject = SyncUtil.getAssociatedNsfProject(diskProject);
			}
			if(desProject == null || diskProject == null){
				return;
			}
			
			boolean canExec = LWPDMessageDialog.openQuestion(getShell(), ResourceHandler.getString("DeConfigureSourceControl.DominoDesigner"), //$NON-NLS-1$
					StringUtil.format(ResourceHandler.getString("DeConfigureSourceControl.Areyousureyouwanttoremovetheassoc"), //$NON-NLS-1$
							new Object[] {desProject.getDatabaseTitle(), diskProject.getName()}));

			if (canExec) {
				// Runs forked with cancel disabled; exceptions from the operation come back
				// wrapped in InvocationTargetException.
				PlatformUI.getWorkbench().getProgressService().run(true, false, o);
			}
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			// A CoreException cause keeps its own status; any other cause becomes an ERROR status
			// carrying its message.
			Throwable t = e1.getTargetException() != null ? e1.getTargetException() : e1;
			info.add(t instanceof CoreException ? ((CoreException) t).getStatus()
					: new Status(IStatus.ERROR, "com.ibm.designer.domino.team", 0, t.getMessage(), t)); //$NON-NLS-1$
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (CoreException e1) {
			e1.printStackTrace();
			info.add(e1.getStatus());
		}
		
		if (!info.isOK()) {
			ErrorDialog.openError(null, ResourceHandler.getString("DeConfigureSourceControl.Anerroroccurred"), null, //$NON-NLS-1$
					info, IStatus.ERROR | IStatus.WARNING);
			Activator.getDefault().getLog().log(info);
		}
	}
 
}
