/*
 * Handles the "open with Eclipse" actions for templated files. Five action IDs lead to an
 * editor-selection dialog. After the dialog, each selected element's file is opened in the chosen
 * editor on the active workbench page. Internal editors are also recorded as the file's default
 * editor. Creating design elements is a no-op here.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.EditorSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.ide.DialogUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.part.FileEditorInput;

public class TemplatedDesignTimeModelController extends DesignTimeModelController {

	@Override
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor desc, ICommonDesignerProject prj, IDesignElement[] elements) {
		// Action IDs are compared exactly; any other ID makes this method do nothing.
		if (desc.getID().equals("file.openwitheclipse") 
				|| desc.getID().equals("image.openwitheclipse")	
				|| desc.getID().equals("stylesheet.openwitheclipse")
				|| desc.getID().equals("compapp.openwitheclipse")
				|| desc.getID().equals("wiringprop.openwitheclipse")) {
			EditorSelectionDialog dialog = new EditorSelectionDialog(shell);
			dialog.setMessage(ResourceHandler.getString("TemplatedDesignTimeModelController.Choosetheeditorforopeningtheselec")); //$NON-NLS-1$
			// If the dialog is cancelled or no editor is chosen, no element is opened.
			if (dialog.open() == Window.OK) {
				IEditorDescriptor editorDesc = dialog.getSelectedEditor();
				if(editorDesc != null) {
					for (int i = 0; i < elements.length; i++) {
						IFile file = elements[i].getFile();
						// A null file ends the whole method, so elements later in the array are
						// not opened either.
						if (file == null) {
							return;
						}
						// The page is looked up again for each element from the active workbench
						// window, and it is cast to WorkbenchPage for the open calls below.
						IWorkbenchPage page = NavigatorPlugin.getDefault().
							getWorkbench().getActiveWorkbenchWindow().getActivePage();
		
						try {
							// External editors get a plain FileEditorInput, and the file's default
							// editor is left unchanged.
							if (editorDesc.isOpenExternal()) {
								((WorkbenchPage)page).openEditorFromDescriptor(new FileEditorInput(file), editorDesc, true, null);
							} else {
								// The open matches on both input and editor ID, so the same file
								// already open in a different editor gets a new editor instead of
								// reusing it.
								String editorId = (editorDesc == null) ? "org.eclipse.ui.systemExternalEditor" : editorDesc.getId();
								((WorkbenchPage)page).openEditor(new DesignerFileEditorInput(file),editorId,true,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
								// Storing the chosen editor as the file's default makes later
								// ordinary opens of this file use it.
								IDE.setDefaultEditor(file, editorId);
							}
						} catch (PartInitException e) {
							// A failed open shows an error dialog, and the loop moves on to the
							// next element.
							DialogUtil.openError(
									page.getWorkbenchWindow().getShell(), 
									IDEWorkbenchMessages.OpenWithMenu_dialogTitle, 
									e.getMessage(), 
									e);
						}
					}
				}
			}
		}
	}

	/**
	 * This controller offers no creation of design elements, so the request is ignored.
	 */
	@Override
	public void createDesignElement(ICommonDesignerProject prj, String elementType) {
		// nop
	}

}
