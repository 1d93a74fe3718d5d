/*
 * Enables itself whenever anything is selected and, when run, opens the workbench Properties view
 * on the active page. The action never reads the selection itself.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * Shows the Properties view for the selected design elements.
 */
public class OpenPropertiesViewAction extends BaseSelectionListenerAction {

	public OpenPropertiesViewAction() {
		super(ResourceHandler.getString("OpenPropertiesViewAction.Properties")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("OpenPropertiesViewAction.Showthepropertiesoftheselection")); //$NON-NLS-1$
	}

	/**
	 * Enablement depends only on the selection being non-empty; the types of the selected elements
	 * are not checked.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		return !selection.isEmpty();
	}

	public void run() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Without an active window or page, the run does nothing.
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page != null) {
			try {
				page.showView(IPageLayout.ID_PROP_SHEET);
			} catch (PartInitException e) {
				// A failure to open the view is logged, not shown to the user.
				NavigatorPlugin.getDefault().getLog().log(e.getStatus());
			}
		}
	}
}
