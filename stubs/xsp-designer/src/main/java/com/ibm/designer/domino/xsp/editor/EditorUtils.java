// Stand-in for the XPages editor's helpers: the page node behind an edit part, the active editor, saving an element before its preview.
package com.ibm.designer.domino.xsp.editor;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Node;

public class EditorUtils {

	/** The DOM node that the edit part shows, or null. */
	public static Node getNodeForEditPart(EditPart part) {
		if (part == null) {
			return null;
		}
		Object model = part.getModel();
		return model instanceof Node ? (Node) model : null;
	}

	/** The active page's active editor, or null. */
	public static IEditorPart getActiveEditor() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		return page == null ? null : page.getActiveEditor();
	}

	/**
	 * Before a preview: an editor with unsaved changes to the element is saved (the user is asked);
	 * false when the user cancels.
	 */
	public static boolean preProcessEclipseDesignElementForPreview(NotesDesignElement element) {
		IResource resource = element == null ? null : element.getResource();
		IWorkbenchWindow window = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (resource == null || page == null) {
			return true;
		}
		for (IEditorReference ref : page.getEditorReferences()) {
			try {
				if (ref.isDirty() && resource.equals(ref.getEditorInput().getAdapter(IResource.class))) {
					IEditorPart editor = ref.getEditor(true);
					if (editor != null && !page.saveEditor(editor, true)) {
						return false;
					}
				}
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
