/*
 * Brings the home-page editor to the front of the active workbench page, and opens it if no open
 * instance is found. run first scans the page's editor references for the homepage editor id and
 * activates the first match whose part is already created. Otherwise it sets the dde.show.homepage
 * preference to true and opens that editor with an empty NullEditorInput.
 */
package com.ibm.designer.domino.rcp.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.part.NullEditorInput;

public class HomePageLauncher extends Action {
	
	public HomePageLauncher() {
		
	}
	
	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Returns silently when there is no workbench, active window or active page, since every
		// later step goes through that chain.
		if (workbench == null || workbench.getActiveWorkbenchWindow() == null || workbench.getActiveWorkbenchWindow().getActivePage() == null)
			return;
		// in case the homepage is open, just activate it
		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		if (editors != null) {
			for (IEditorReference editor : editors) {
				if (StringUtil.equals("com.ibm.designer.domino.homepage.editor", editor.getId())) { //$NON-NLS-1$
					// getEditor(false) does not restore an editor that has not been created yet; a
					// null result moves on to the next reference and, if nothing matches, to
					// opening a new editor.
					IEditorPart editorPart = editor.getEditor(false);
					if (editorPart != null) {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editorPart);
						return;
					}
				}
			}
		}
		// since the homepage is not open - open the homepage now
		try {
			//set preference so that the homepage gets opened
			DominoPreferenceManager.getInstance().setValue("dde.show.homepage", Boolean.TRUE.toString()); //$NON-NLS-1$

			// The editor id must match the one searched for above, or later runs would open
			// another editor instead of activating this one; the final true activates the new
			// editor.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(
					new NullEditorInput(),
					"com.ibm.designer.domino.homepage.editor", //$NON-NLS-1$
					true);
		} catch (PartInitException e) {
			// A failed open is only printed to standard error, and the preference set above stays
			// true.
			e.printStackTrace();
		}
	}
}
