/*
 * Menu action that brings the LotusScript editor's object viewer into view through the editor UI.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;

public class NavigateMenuGotoOutlineAction extends LSEditorMenuAction
{
	public NavigateMenuGotoOutlineAction()
	{
		setId("#GotoOutline");
		setActionDefinitionId("com.ibm.designer.domino.lscript.navigatemenu.goto.outline"); //$NON-NLS-1$                        
		setText( ResourceHandler.getString("NavigateMenuGotoOutlineAction.Outline") ); //$NON-NLS-1$
		setToolTipText( ResourceHandler.getString("NavigateMenuGotoOutlineAction.SelectstheeditorsOutlineview") ); //$NON-NLS-1$
	}


	public void run()
	{
		// Forwards to the editor UI using _editor from the last setActiveEditor call.
		_editor.UI.showObjectViewer();
	}
}
