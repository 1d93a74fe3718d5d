/*
 * Menu action that switches the editor to the next member section through the editor UI's section
 * navigation.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;

public class NavigateMenuGotoNextMemberAction extends LSEditorMenuAction
{
    public NavigateMenuGotoNextMemberAction(){
        setId( "#GotoNextMember" );
        setText( ResourceHandler.getString("NavigateMenuGotoNextMemberAction.NextMember") ); //$NON-NLS-1$
        setToolTipText( ResourceHandler.getString("NavigateMenuGotoNextMemberAction.Displaysthenextmemberofthisdesign") ); //$NON-NLS-1$
        setActionDefinitionId( "com.ibm.designer.domino.lscript.navigatemenu.goto.nextmember" );                        
	}

	public void run()
	{
		// Which section counts as next is decided by the editor UI; this method only forwards the
		// request.
		_editor.UI.selectNextSection();
	}
}
