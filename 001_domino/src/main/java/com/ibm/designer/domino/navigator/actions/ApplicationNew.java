/*
 * Workbench-window action that asks the Notes client to create a new application by posting an
 * execute-command request, as XML, through the Notes dispatcher; its lifecycle and selection
 * callbacks do nothing.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ApplicationNew implements IWorkbenchWindowActionDelegate {

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		// Posts only when the plugin has a dispatcher service; otherwise running the action has no
		// effect.
		if( DominoResourcesPlugin.getDefault().getDispatcherService() != null ) {
			// ask the Notes client to run its create-database command
			ExecuteCommandRequest cmd = new ExecuteCommandRequest( CommandConstants.NEW_APPLICATION_COMMAND_ID );
			// Tells the command which kind of client is running, taken from the current client
			// type.
			cmd.addParameter("clientType",NoteswcPluginUtil.getCurrentClientType());
			NotesDispatcherService.getInstance().postMessage( cmd.toXmlString());		
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
