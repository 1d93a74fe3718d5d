/*
 * Moves activation to the next part in the active page's sorted part list, wrapping from the last
 * part to the first. It does nothing when there is no active window or page, or when the active
 * part is not in that list.
 */
package com.ibm.designer.domino.navigator.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;

public class NextPartAction implements IWorkbenchWindowActionDelegate {
    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {

    }

    public void run(IAction action) {
      IWorkbench workbench = PlatformUI.getWorkbench();
      IWorkbenchPage page = null;
      IWorkbenchPartReference selectedRef = null;

		if (workbench != null) {
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			if (window != null) {
				page = window.getActivePage();
			}
		}
      if (page != null) {
          selectedRef = page.getActivePartReference();

         WorkbenchPage wPage = (WorkbenchPage) page;
         int i;
         IWorkbenchPartReference[] activeReference = wPage.getSortedParts();
         if (activeReference != null) {
	         // Linear search for the active reference by identity; when nothing matches, i ends
	         // equal to the array length.
	         for (i = 0; i < activeReference.length; i++) {
	            if (selectedRef != activeReference[i]) {
	               continue;
	            }
	            break;
	         }
	         if (i == activeReference.length) {
	            return;
	         }

	         IWorkbenchPartReference partReference;
	         // Wraps around: with three parts and the active one at index 2, the next part is
	         // index 0; with the active one at index 0, it is index 1.
	         if (i == activeReference.length - 1) {
	            partReference = activeReference[0];
	         } else {
	            partReference = activeReference[i+1];
	         }

	         // to properly activate the IEditorPart, we need to set the EditorArea visible first.
	         if (partReference instanceof IEditorReference) {
	            page.setEditorAreaVisible(true);
	         }
	         // Passing true restores the part if needed; a null result means the part could not be
	         // obtained, and activation is skipped.
	         IWorkbenchPart part = partReference.getPart(true);
	         if (part != null) {
	            page.activate(part);
	         }
         }
      }
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }
}
