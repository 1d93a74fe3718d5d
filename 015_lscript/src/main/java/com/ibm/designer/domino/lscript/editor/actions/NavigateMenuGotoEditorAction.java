/*
 * Menu action that puts the user in the LotusScript editor's text editing control through the
 * editor UI.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;

public class NavigateMenuGotoEditorAction extends LSEditorMenuAction {
	public NavigateMenuGotoEditorAction() {
		setId("#GotoEditor");
		setActionDefinitionId("com.ibm.designer.domino.lscript.navigatemenu.goto.editor");
		setText( ResourceHandler.getString("NavigateMenuGotoEditorAction.Editor") ); //$NON-NLS-1$
		setToolTipText( ResourceHandler.getString("NavigateMenuGotoEditorAction.Selectstheeditorstexteditingcontr") ); //$NON-NLS-1$
	}

	public void run()
	{
		// Uses _editor as set by the last setActiveEditor call.
		_editor.UI.showEditor();
	}
}
