/*
 * Menu action that resets the quick diff reference point of the current editor's UI.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;

public class UpdateQuickDiffRefDocAction extends LSEditorMenuAction {

	public UpdateQuickDiffRefDocAction() {
		super(ResourceHandler.getString("UpdateQuickDiffRefDocAction.ResetQuickDiff")); //$NON-NLS-1$
		
		setToolTipText(ResourceHandler.getString("UpdateQuickDiffRefDocAction.ResetQuickDiffReferencePoint")); //$NON-NLS-1$
	}
	
	
	public void run() {
		_editor.UI.resetQuickDiffReferencePoint();
	}
}
