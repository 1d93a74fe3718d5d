// Stand-in for the XPages editor's API: finds the XPages editor the user works in.
package com.ibm.designer.domino.xsp.api.util;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.ibm.designer.domino.xsp.editor.XFacesMultiPageEditor;

public class XPagesEditorUtils {

	/** The active editor when it is an XPages editor, else null. */
	public static IEditorPart getActiveEditor() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win == null ? null : win.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		return editor instanceof XFacesMultiPageEditor ? editor : null;
	}
}
