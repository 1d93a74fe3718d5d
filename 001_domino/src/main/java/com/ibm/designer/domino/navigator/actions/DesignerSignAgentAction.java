/*
 * Signs the selected design elements with one process-command request and then reports a
 * "lockedByMe" property change for the first element. updateSelection looks only at the first
 * selected item and enables the action when it is an IDesignElement or an IResource. run passes
 * the whole selection array to runWithSelection and shows any RuntimeException in an error dialog.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesignerSignAgentAction extends DesignerNavigatorAction {
	public DesignerSignAgentAction() {
		super(true);
		
	}

	@Override
	protected void runWithSelection( DDViewer designProjectViewer, ICommonDesignerProject commonProject,
			Object[] objects) {
        if (objects != null) {     	
            NotesDesignElement[] notesDesignElement = 
                new NotesDesignElement[objects.length];
            // Every object is cast to IResource; the array keeps the selection order, and its
            // first entry supplies the project for the request.
            for (int i = 0; i < objects.length ; i++) {
                notesDesignElement[i] = 
                    DominoResourcesPlugin.getNotesDesignElement((IResource)objects[i]);
            }
                     
            // Ask the client to sign the selected elements
            DesignElementIPC.makeProcessCommandRequest(
                DesignElementIPC.makeGetDesignDocSelectionRequest(notesDesignElement[0].getDesignerProject(), notesDesignElement),
                "1610760943"); //$NON-NLS-1$
            
            // Only the first element is reported as changed, even when several were signed.
            CommonProjectSynchronizer.notifyDesignElementPropertyChanged( 
                notesDesignElement[0].getDesignerProject(),
                DominoResourcesPlugin.getDesignElement1((IResource)objects[0]),
                "lockedByMe");
        }		
    }	        
	
	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
        if (selection != null) {
            // Later items are not checked, so a mixed selection still enables the action.
            Object firstElement = selection.getFirstElement();
            if ((firstElement instanceof IDesignElement) || (firstElement instanceof IResource)) {
                return true;
            }
        }
        return false;
    }	
	
	@Override
	protected void run(ICommonDesignerProject commonProject) {
		//Not used
	}
	
	@Override
	public void run() {
	   
        // An empty selection returns before notesDesignElement[0] would be read.
        if (getStructuredSelection().isEmpty())
            return;
		try {
	        Object[] objects = getStructuredSelection().toArray();    
	        // A ClassCastException from a selected object that is not an IResource is a
	        // RuntimeException, so it ends up in the error dialog below.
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

	@Override
	public boolean isVisible() {
		return true;
	}    
}
