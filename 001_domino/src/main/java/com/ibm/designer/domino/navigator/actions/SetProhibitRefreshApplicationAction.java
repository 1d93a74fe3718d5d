package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.navigator.internal.SetProhibitRefreshDialog;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to launch the SetProhibitRefresh dialog for the current application.
 */
public class SetProhibitRefreshApplicationAction extends DesignerApplicationAction {
	public SetProhibitRefreshApplicationAction() {
		super();
	}
	
	/**
	 * Same dialog flow as the context-menu action, but for the current application. It needs an
	 * active window with a shell, and a return code other than 0 changes nothing.
	 */
	public void run(IAction action) {
		if(getWindow() != null) {
			Shell shell = getWindow().getShell();
			if(shell != null) {
				
				SetProhibitRefreshDialog setProhibitDialog = new SetProhibitRefreshDialog(shell);
				setProhibitDialog.setProject(getDesProject().getProject());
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
