/*
 * Workbench queries that walk every window, then each page of that window, then its editors. One
 * reports whether a file is open in an unsaved editor. Another collects the editor parts whose
 * input files belong to a given project. A third tests whether a resource lies in a given project.
 */
package com.ibm.designer.domino.javalib.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;

public class JavaLibUtil{
	
	/**
	 * Returns true at the first dirty editor whose input resolves to a file equal to the given
	 * one. Editors whose input has no file are skipped. The given file must be non-null.
	 */
	public static boolean isFilePartOfDirtyEditors(IFile file) {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();

		for (int i = 0; i < windows.length; i++) {
			IWorkbenchPage[] pages = windows[i].getPages();

			for (int j = 0; j < pages.length; j++) {
				IEditorPart[] dirtyEditors = pages[j].getDirtyEditors();

				for (int k = 0; k < dirtyEditors.length; k++) {
					IEditorInput input = dirtyEditors[k].getEditorInput();
					IFile dirtyFile =ResourceUtil.getFile(input);

					if (dirtyFile != null && file.equals(dirtyFile))
						return true;

				}
			}
		}
		return false;

	}

	public static List<IEditorPart> getEditorsRelatedJavalib(IProject jprj) {
		// Starts empty and stays empty if no editor input belongs to the project.
		List<IEditorPart> retVal = new ArrayList<IEditorPart>(0);
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();

		for (int i = 0; i < windows.length; i++) {
			IWorkbenchPage[] pages = windows[i].getPages();

			for (int j = 0; j < pages.length; j++) {
				IEditorReference[] referencesEditors = pages[j].getEditorReferences();

				for (int k = 0; k < referencesEditors.length; k++) {
					IEditorReference referencesEditor = referencesEditors[k];
					IFile file;
					try {
						// getEditorInput can throw PartInitException. That reference is printed
						// and skipped, and the walk goes on with the rest.
						file = ResourceUtil.getFile(referencesEditor.getEditorInput());
						if (file != null  && jprj.equals(file.getProject())) {
							// Passing false does not restore an editor that has not been created
							// yet, so the list can hold null entries for such editors.
							IEditorPart editor = referencesEditor.getEditor(false);
							retVal.add(editor);
						}
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return retVal;

	}
	
	/**
	 * Projects are compared with equals, not by reference.
	 */
	public static boolean isResourcePartJavaLibrary(IProject jProject,IResource resource) {
		// Returns true when both projects are the same reference, both null included, or when a
		// non-null jProject equals the resource's project. A null jProject against a non-null
		// project gives false. The resource must be non-null.
		if (resource.getProject() == jProject || (jProject != null && jProject.equals(resource.getProject())))
			return true;
		else
			return false;
	}

}
