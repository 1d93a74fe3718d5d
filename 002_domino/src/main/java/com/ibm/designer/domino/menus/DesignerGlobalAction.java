/*
 * Workbench action delegate that maps an action's definition id to a numeric command. It posts
 * that command to the Notes dispatcher as an XML ExecuteCommandRequest flagged as global.
 * Subclasses reuse executeGlobalCommand for their own ids.
 */
package com.ibm.designer.domino.menus;

import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Actions which triggers global commands.
 *
 */
public class DesignerGlobalAction implements IWorkbenchWindowActionDelegate {

	public static final String GLOBAL_PARAM_NAME = "isglobal"; //$NON-NLS-1$
	
	/**
	 * Ids not listed here fall through without sending anything.
	 */
	public void run(IAction action) {
		if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.debuglotusscript")){ //$NON-NLS-1$
			executeGlobalCommand(1073889294);			
		} else if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.showjavadebugconsole")){ //$NON-NLS-1$
			executeGlobalCommand(1073889290);			
		} else if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.javadebugpref")){ //$NON-NLS-1$
			executeGlobalCommand(1073889302);			
		} else if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.remotelsdebugger")){ //$NON-NLS-1$
			executeGlobalCommand(1073872990);			
		} else if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.stoplocalwebpreview")){ //$NON-NLS-1$
			executeGlobalCommand(1073889295);			
		}
	}

	/**
	 * The selection is ignored, so this delegate leaves the action's enabled state alone.
	 */
	public void selectionChanged(IAction action, ISelection selection) {}

	protected void executeGlobalCommand(int commandID){
		ExecuteCommandRequest	request = new ExecuteCommandRequest(commandID);
    	// Every request carries isglobal=true; the command number itself goes into the request's
    	// constructor.
    	request.addParameter(GLOBAL_PARAM_NAME, "true"); //$NON-NLS-1$
    	// The request is serialized to XML and handed to the dispatcher singleton; no reply is
    	// read here.
    	NotesDispatcherService.getInstance().postMessage(request.toXmlString());
	}	
	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}
	
}
