// Stand-in for the client host's tool bar control sets: restoring a window's tool bars lays them out again.
package com.ibm.rcp.ui.controlset;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ControlSetHelper {
	private static final ControlSetHelper INSTANCE = new ControlSetHelper();

	public static ControlSetHelper getInstance() {
		return INSTANCE;
	}

	/** The host keeps no saved control sets, so the window's tool bars are shown as they are contributed. */
	public void restoreState(IWorkbenchWindow window, String personalityId) {
		if (window instanceof WorkbenchWindow) {
			ICoolBarManager coolBar = ((WorkbenchWindow) window).getCoolBarManager2();
			if (coolBar != null) {
				coolBar.update(true);
			}
		}
	}
}
