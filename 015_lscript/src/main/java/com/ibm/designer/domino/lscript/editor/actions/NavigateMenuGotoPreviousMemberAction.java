/*
 * Menu action that switches the editor to the previous member section through the editor UI's
 * section navigation.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;

public class NavigateMenuGotoPreviousMemberAction extends LSEditorMenuAction
{
    public NavigateMenuGotoPreviousMemberAction(){
        setId( "#GotoPreviousMember" );
        setText( ResourceHandler.getString("NavigateMenuGotoPreviousMemberAction.PreviousMember") ); //$NON-NLS-1$
        setToolTipText( ResourceHandler.getString("NavigateMenuGotoPreviousMemberAction.Displaysthepreviousmemberofthisde") ); //$NON-NLS-1$
        setActionDefinitionId( "com.ibm.designer.domino.lscript.navigatemenu.goto.previousmember" );                        
	}

	public void run()
	{
		// Which section counts as previous is decided by the editor UI; this method only forwards
		// the request.
		_editor.UI.selectPreviousSection();
	}
}
