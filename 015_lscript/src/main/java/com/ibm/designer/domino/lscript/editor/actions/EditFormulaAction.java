/*
 * Menu action that opens the editor part's Edit Formula dialog. Its label comes from a shared
 * constant rather than the resource bundle.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;

public class EditFormulaAction extends LSEditorMenuAction
{
	public EditFormulaAction()
	{
		setId("#EditFormula");
		setActionDefinitionId("com.ibm.designer.domino.lscript.editmenu.editformula");                        
		setText(Constants.ActionIDs.EDIT_FORMULA_ACTION_MENU);
		setToolTipText( ResourceHandler.getString("EditFormulaAction.Displaysadialogallowingtheusertom") ); //$NON-NLS-1$
	}
	public void run() {
		LotusScriptEditorPart part = getEditorPart();
		// When no LotusScript editor is active, getEditorPart returns null and run does nothing.
		if( null != part )
			part.showEditFormulaDialog();
	}
}
