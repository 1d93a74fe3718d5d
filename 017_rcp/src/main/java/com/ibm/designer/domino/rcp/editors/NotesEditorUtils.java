package com.ibm.designer.domino.rcp.editors;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.rcp.listeners.NotesEditorPartListener;

import org.eclipse.ui.IEditorPart;

/**
 * Static helpers for finding the editor of a design element.
 */
public class NotesEditorUtils {

	/**
	 * Delegates to the shared NotesEditorPartListener instance; the result comes from that
	 * listener.
	 */
	public static IEditorPart getEditorPartForDesignElement(NotesDesignElement element) {
		return NotesEditorPartListener.getInstance().getEditorPartForDesignElement(element);
	}

}
