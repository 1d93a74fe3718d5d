/*
 * Opens the new-component wizard as a one-page dialog when the matching toolbar action runs in a
 * workbench window. The window comes from init and is cleared by dispose. Any other action id, a
 * null action, or a call before init or after dispose does nothing, and selection changes are
 * ignored.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Workbench window action delegate for the navigator action set.
 */
public final class DesignerNavigatorActionSet implements IWorkbenchWindowActionDelegate {
	
	/**
	 * Window whose shell parents the dialog; non-null only between init and dispose.
	 */
	private IWorkbenchWindow _window = null;

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		if (action!=null && _window!=null) {
			if ("com.ibm.workplace.designer.ide.navigator.actions.NewComponentToolbarAction".equals(action.getId())) { //$NON-NLS-1$
				// The wizard is identified by an id string and shown over the window's shell.
				new LWPDOnePageDialog("com.ibm.workplace.designer.ide.navigator.wizard.NewComponentWizard", null, _window.getShell()).open(); //$NON-NLS-1$
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		_window = null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init( IWorkbenchWindow window ) {
		_window = window;
	}

}
