/*
 * Supplies HELP_COMPAPP_WIKI_URL as the address that the inherited run opens in an external
 * browser.
 */
package com.ibm.designer.domino.rcp.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class ExitDesigner extends Action  {

	public void run() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().close();
	}
}
