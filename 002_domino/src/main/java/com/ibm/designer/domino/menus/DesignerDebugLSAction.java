/*
 * Checkable menu action. Its init shows the current script debug mode read through
 * DesignElementIPC, and its run methods send the same global command that DesignerGlobalAction
 * sends for this definition id.
 */
package com.ibm.designer.domino.menus;

import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;

/**
 * Actions which triggers global commands.
 *
 */
public class DesignerDebugLSAction extends DesignerGlobalAction implements IActionDelegate2{

	private IAction			_action;
	
	
	public void init(IAction action) {
		_action = action;
		// check on debug mode state
		boolean debugMode = DesignElementIPC.isLSUIGetScriptDebugMode();
		_action.setChecked(debugMode);
		
	}

	/**
	 * Eclipse calls runWithEvent instead of run for an IActionDelegate2 delegate, so both entry
	 * points carry the same check and command.
	 */
	public void runWithEvent(IAction action, Event event) {
		if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.debuglotusscript")){ //$NON-NLS-1$
			executeGlobalCommand(1073889294);			
		}
	}

	public void run(IAction action) {
		if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.debuglotusscript")){ //$NON-NLS-1$
			executeGlobalCommand(1073889294);			
		}
	}

	public void dispose() {
	}	
}
