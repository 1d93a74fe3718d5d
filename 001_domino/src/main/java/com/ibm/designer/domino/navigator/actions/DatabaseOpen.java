/*
 * Opens an application through the Notes open-database command when the plugin reports a
 * dispatcher service; otherwise run does nothing. The command runs as a UI job under the
 * serialized IPC scheduling rule and job family, and after it returns the task cancels any jobs of
 * that family. The other delegate methods are empty.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.workplace.noteswc.menus.NotesMenus;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class DatabaseOpen implements IWorkbenchWindowActionDelegate {
	
	public void dispose() {
	}
	
	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		if (DominoResourcesPlugin.getDefault().getDispatcherService()!=null) {
			Runnable openTask = new Runnable(){
				public void run() {
					NotesMenus.executeOpenDb();
					Job.getJobManager().cancel(NsfUtil.getSerializedIpcFamily());
				}
			};
			NsfUtil.executeAsUIJob(ResourceHandler.getString("DatabaseOpen.OpenApplication"), openTask, NsfUtil.getSerializedIpcRule(), NsfUtil.getSerializedIpcFamily()); //$NON-NLS-1$
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
