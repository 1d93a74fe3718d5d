/*
 * Menu action that runs the editor part's standard Find action after switching the editor to its
 * root section.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;

import org.eclipse.ui.actions.ActionFactory;

public class GlobalFindAction extends LSEditorMenuAction
{

	public GlobalFindAction()
	{
		setId("#FindInLibrary"); //$NON-NLS-1$
		setText( ResourceHandler.getString("GlobalFindAction.FindReplaceinLibrary") ); //$NON-NLS-1$
		setToolTipText( ResourceHandler.getString("GlobalFindAction.Findreplacetextwithintheentirescr") ); //$NON-NLS-1$
		setActionDefinitionId( "com.ibm.designer.domino.lscript.editmenu.globalfind" );                        
	}

	public void run()
	{	
			// The root section is selected first, so Find starts on the root section and not on
			// whichever section was showing.
			_editor.UI.selectRootSection();
			_editor.EditorPart.getAction( ActionFactory.FIND.getId() ).run();
	}
	
}
