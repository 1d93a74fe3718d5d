/*
 * Menu action that switches the language of the selected section in the LotusScript editor part.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;

public class SwitchLanguageAction extends LSEditorMenuAction {

	 public SwitchLanguageAction() {
		 super();
	     setId("#SwitchLanguage"); //$NON-NLS-1$
	     setActionDefinitionId("com.ibm.designer.domino.lscript.editmenu.switchLanguage"); //$NON-NLS-1$

	     setText(Constants.ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU);
	     setToolTipText(ResourceHandler.getString("SwitchLanguageAction.AllowstheusertoswitchbetweenLotus")); //$NON-NLS-1$

	 }

	 @Override
	 public void run() {
	   LotusScriptEditorPart editorPart = getEditorPart();
	   if( editorPart != null ) {
		   // Passes false while the label still equals the LotusScript menu constant set in the
		   // constructor, and true once the label has been changed to anything else.
		   editorPart.setSelectedSectionLanguage(!getText().equals(Constants.ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU));
	   }
	 }
    
}
