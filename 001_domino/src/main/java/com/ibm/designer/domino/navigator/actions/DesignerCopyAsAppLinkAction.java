/*
 * Sends a fixed process command over IPC for the first design note in the stored selection, and
 * the item is enabled whenever a project is selected.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.commons.DesignerUISelection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class DesignerCopyAsAppLinkAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Stored by selectionChanged for run to use.
	 */
	ISelection selection = null;
	
	public void dispose() {
				
	}

	public void init(IWorkbenchWindow window) {
				
	}

	public void run(IAction action) {
		DesignerUISelection designerSelection = DesignerUIResource.getDesignerSelection(selection, false);
		// A project can be selected with no design note in it, for example, so run returns without
		// sending a request.
		if (designerSelection.getNotes().isEmpty()) {
			return;
		}
		DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(designerSelection.getProject(),designerSelection.getNotes().get(0)),"1610612822");
	}

	public void selectionChanged(IAction action, ISelection selection) {
		boolean enable = false;
		this.selection = selection;
 		// Enablement depends only on a project being selected, not on a note, so run checks for
 		// notes itself.
 		if (DesignerUIResource.isProjectSelected(selection)) {
 			enable = true;
 		}
		action.setEnabled(enable);
	}

}
