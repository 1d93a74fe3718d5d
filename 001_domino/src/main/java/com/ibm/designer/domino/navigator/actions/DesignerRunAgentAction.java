/*
 * Runs the selected agent by sending a process-command request, built from the element's
 * design-document selection, through DesignElementIPC. updateSelection enables the action only for
 * a selection of exactly one item. run turns that selection into an array, passes it to
 * runWithSelection, and shows any RuntimeException in an error dialog.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class DesignerRunAgentAction extends DesignerNavigatorAction  implements IWorkbenchWindowActionDelegate {
	public DesignerRunAgentAction() {
		super(true);
	}

	@Override
	protected void runWithSelection( DDViewer designProjectViewer, ICommonDesignerProject commonProject,
			Object[] objects) {
        // Only the first object is used; an object that is neither an IResource nor an
        // IDesignElement leaves notesDesignElement null, and nothing is sent.
        if (objects != null) {
            NotesDesignElement notesDesignElement = null;
            if (objects[0] instanceof IResource) 
                notesDesignElement =  
                    DominoResourcesPlugin.getNotesDesignElement((IResource)objects[0]);
            else if (objects[0] instanceof IDesignElement) 
                notesDesignElement =  
                    DominoResourcesPlugin.getNotesDesignElement((IDesignElement)objects[0]);
            if (notesDesignElement != null) {
                // Ask the client to run the selected agent
                DesignElementIPC.makeProcessCommandRequest(
                    DesignElementIPC.makeGetDesignDocSelectionRequest(notesDesignElement.getDesignerProject(), notesDesignElement),
                    "1076363269"); //$NON-NLS-1$
            }
        }
	}	        
    
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
        // Both a null selection and a selection with several items disable the action.
        if (selection != null) {
        	if (selection.size() == 1) {
        		return true;
        	}
        }
        return false;
    }	
	
	@Override
	protected void run(ICommonDesignerProject commonProject) {
		// Not used
	}

	@Override
	public boolean isVisible() {
		return true;
	}  

	@Override
	public void run() {
	   
	    // An empty selection returns before objects[0] would be read.
	    if (getStructuredSelection().isEmpty())
	        return;

		try {
	        Object[] objects = getStructuredSelection().toArray();    
	        // No project is passed here; the request takes its project from the
	        // NotesDesignElement.
	        this.runWithSelection(designProjectViewer, null, objects);
		} catch (RuntimeException runtimeException) {
			String errorMessage = runtimeException.getMessage();
			MessageDialog.openError(getShell(),
					ResourceHandler.getString("DesignerNavigatorAction.Error"), //$NON-NLS-1$
					StringUtil.format(ResourceHandler
									.getString("DesignerNavigatorAction.RuntimeException0"), //$NON-NLS-1$
							new Object[] { errorMessage }));
		}			        
	}
	
	/**
	 * The window-delegate callbacks do nothing; only run() with no arguments performs the action.
	 */
	@Override
	public void run(IAction action) {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

}
