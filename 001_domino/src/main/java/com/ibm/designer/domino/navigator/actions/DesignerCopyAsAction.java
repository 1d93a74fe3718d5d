/*
 * Sends a fixed process command over IPC for one selected form, folder, view, navigator, page or
 * frameset. selectionChanged stores the selection and enables the item only for those types when
 * exactly one element is selected. run builds a design-doc selection request from the project and
 * the first note.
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

public class DesignerCopyAsAction implements IWorkbenchWindowActionDelegate{

	/**
	 * Written by selectionChanged and read by run.
	 */
	ISelection selection = null;
	
	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		
	}

	public void run(IAction action) {
		DesignerUISelection designerSelection = DesignerUIResource.getDesignerSelection(selection, false);
		// Only the first note is used, which matches enablement requiring exactly one element.
		DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(designerSelection.getProject(),designerSelection.getNotes().get(0)),"1610612827");
	}

	public void selectionChanged(IAction action, ISelection selection) {
		boolean enable = false;
		this.selection = selection;
		String type = DesignerUIResource.getDesignElementType(selection);
		// Only these six metamodel types qualify; a null or any other type leaves the item
		// disabled.
		if(type !=null && 
				(type.equals("metamodel.forms") || 
						type.equals("metamodel.folders") || 
						type.equals("metamodel.views") ||
						type.equals("metamodel.navigators") ||
						type.equals("metamodel.pages") ||
						type.equals("metamodel.framesets"))){ //$NON-NLS-1$
			// Zero elements or several elements both leave the item disabled.
			int count = DesignerUIResource.getDesignElementCount(selection);
			if(count == 1){
				enable = true;
			}
		}
		action.setEnabled(enable);
	}

}
