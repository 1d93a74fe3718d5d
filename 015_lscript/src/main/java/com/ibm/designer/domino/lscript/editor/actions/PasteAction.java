/*
 * Menu action whose run just defers to LSEditorMenuAction's own run.
 */
package com.ibm.designer.domino.lscript.editor.actions;

public class PasteAction extends LSEditorMenuAction {

	public PasteAction() {
		super();
	}

	/**
	 * Run the action
	 */
	public void run() {
		super.run();
	}


}
