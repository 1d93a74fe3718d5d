/*
 * Opens one of two navigator views in the active workbench page, choosing the view whose id equals
 * the id of the triggered action.
 */
package com.ibm.designer.domino.menus;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class NavigatorOpen implements IWorkbenchWindowActionDelegate {

	public static final String WP_DD_NAVIGATOR_ID = "com.ibm.designer.domino.navigator";
	public static final String DD_NAVIGATOR_ID = "com.ibm.designer.domino.customnavigator";
	
    public NavigatorOpen() {
        super();
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
	}

    public void run(IAction action) {
    	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    	IWorkbenchPage page = window.getActivePage();
		// Any other action id does nothing, and a view that fails to open is reported only through
		// the printed stack trace.
		if (action.getId().equals(DD_NAVIGATOR_ID)) {
    		try {
				page.showView(DD_NAVIGATOR_ID);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
    	} else if (action.getId().equals(WP_DD_NAVIGATOR_ID)) {
    		try {
				page.showView(WP_DD_NAVIGATOR_ID);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
    	}
    }

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
