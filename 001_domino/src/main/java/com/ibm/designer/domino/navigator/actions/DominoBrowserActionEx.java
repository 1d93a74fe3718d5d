/*
 * Wraps the Domino browser preview action so that the preview runs only after EditorUtils has
 * prepared the Notes design element and returned true; otherwise run() does nothing.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.actions.DominoBrowserAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.xsp.editor.EditorUtils;

class DominoBrowserActionEx extends DominoBrowserAction{

	public DominoBrowserActionEx(String s, NotesDesignElement nele){
		super(s, nele);

	}

	@Override
	public void run() {
		if(EditorUtils.preProcessEclipseDesignElementForPreview(nEle))
			super.run();
	}


}
