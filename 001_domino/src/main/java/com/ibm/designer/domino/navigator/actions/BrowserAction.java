/*
 * Runs the inherited browser preview for a Notes design element only when
 * EditorUtils.preProcessEclipseDesignElementForPreview accepts the element; if it returns false,
 * nothing opens.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.actions.DefaultBrowserAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.xsp.editor.EditorUtils;

import org.eclipse.ui.internal.browser.IBrowserDescriptor;

class BrowserAction extends DefaultBrowserAction{
	
	public BrowserAction(IBrowserDescriptor browser, String identifier,
			NotesDesignElement elem) {
		super(browser, identifier, elem);
	}

	@Override
	public void run() {
		if (EditorUtils.preProcessEclipseDesignElementForPreview(nEle)) {
			super.run();
		}
	}		
}
