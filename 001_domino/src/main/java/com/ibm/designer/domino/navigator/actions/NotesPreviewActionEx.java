package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.actions.BaseNotesPreviewAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.xsp.editor.EditorUtils;

/**
 * Client preview action that prepares the design element before previewing it.
 */
class NotesPreviewActionEx extends BaseNotesPreviewAction {

	public NotesPreviewActionEx(String s, NotesDesignElement nele) {
		super(s, nele);
	}

	@Override
	public void run() {
		// The preview runs only if preparing the element returns true; otherwise nothing happens.
		if (EditorUtils.preProcessEclipseDesignElementForPreview(nEle))
			super.run();
	}
}
