/*
 * Menu action whose run only calls the inherited LSEditorMenuAction run.
 */
package com.ibm.designer.domino.lscript.editor.actions;

public class RenameAction extends LSEditorMenuAction {
	 
	public RenameAction() {
		super();
	}
	
	/**
	 * Run the action
	 */
	public void run() {
		super.run();		
	}
 
}
