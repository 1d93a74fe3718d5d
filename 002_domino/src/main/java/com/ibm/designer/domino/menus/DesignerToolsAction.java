/*
 * Enables its menu action only while a Designer project is selected, and remembers that project so
 * a later run can send the chosen command to it. selectionChanged therefore has to have seen a
 * project selection before run has anything to act on.
 */
package com.ibm.designer.domino.menus;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.commons.DesignerUISelection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Should be called with a designer UI selection. Used to
 * enable and disable the 'designer tools' menu item.
 *
 */
public class DesignerToolsAction implements IWorkbenchWindowActionDelegate {
	private ISelection _oldSelection = null;
	private IDominoDesignerProject desProject;
	
	public void dispose() {    	
	}

	public void init(IWorkbenchWindow window) {
	}
    
	public void run(IAction action) {    
		// Nothing is sent when the plugin has no dispatcher service.
		if (DominoResourcesPlugin.getDefault().getDispatcherService() != null) {        
			if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.compileAllLS")){ //$NON-NLS-1$
				executeCommand(1610743934);			
			} else if (action.getActionDefinitionId().equals("com.ibm.designer.domino.actions.launchjavadebugger")){ //$NON-NLS-1$
				executeCommand(1610612857);
			}
		}
	}

	private void executeCommand(int commandID) {
		if (desProject != null) {
			// The command number is passed as its decimal string and aimed at the database of the
			// project cached by selectionChanged; with no cached project, nothing is sent.
			DesignElementIPC.makeProcessCommandRequest(desProject.getDatabaseSelectableObject(), String.valueOf(commandID));
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// An equal selection seen again is skipped, which keeps the previous enabled state and
		// project.
		if (_oldSelection != null && _oldSelection.equals(selection)) return;

		_oldSelection = selection;
		if (!(selection instanceof IStructuredSelection)) {
			action.setEnabled(false);
			return;	    
		}

		if (DesignerUIResource.isProjectSelected(selection)) {
			DesignerUISelection desSel = 
				DesignerUIResource.getDesignerSelection(selection, true);	    	
			// desProject keeps the last project seen here; the branches that disable the action do
			// not clear it.
			desProject = desSel.getProject();	  
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
	}	    
}
