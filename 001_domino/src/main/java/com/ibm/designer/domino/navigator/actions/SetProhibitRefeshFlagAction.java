package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.internal.SetProhibitRefreshDialog;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action to launch SetProhibitRefeshFlag from the context menu.
 */
public class SetProhibitRefeshFlagAction extends NotesApplicationAction {

	public SetProhibitRefeshFlagAction() {
		super("com.ibm.designer.domino.navigator.actions.prohibitset", ResourceHandler.getString("SetProhibitRefeshFlagAction.SetProhibitRefreshProperty"), null); //$NON-NLS-1$
	}
	
	/**
	 * Does nothing without a workbench, an active window with a shell, and a project from the last
	 * selection.
	 */
	public void run() {
		
		IWorkbench workbench = PlatformUI.getWorkbench();
	
		if (workbench != null && getDesProject() != null) {
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			if(window != null) {
				Shell shell = window.getShell();
				if(shell != null) {
			
					SetProhibitRefreshDialog setProhibitDialog = new SetProhibitRefreshDialog(shell);
					setProhibitDialog.setProject(getDesProject().getProject());
					// Cancelling leaves both the cached
					// selection and the navigator untouched.
					if (setProhibitDialog.open() == Window.OK) {
						//unset the cached value, so we reread the $ProhibitRefresh value from the NSF file
						DesignElementIPC.makeResetDesignDocSelectionRequest(getDesProject());
						//sync the navigator
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(getDesProject(),setProhibitDialog.getDesignElement(),"setprohibitrefresh"); //$NON-NLS-1$
					}
				}
			}
		}
		
	}
}
