/*
 * Navigate-menu action, bound to its command id, whose run asks the editor's UI to show its
 * References view; the label and tooltip come from localized resource strings.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;

public class NavigateMenuGotoReferencesAction extends LSEditorMenuAction {
	public NavigateMenuGotoReferencesAction() {
		super();
		setId("#GotoReferences");

		setActionDefinitionId("com.ibm.designer.domino.lscript.navigatemenu.goto.references");
		setText(ResourceHandler.getString("NavigateMenuGotoReferencesAction.References")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("NavigateMenuGotoReferencesAction.SelectstheeditorsReferencesview")); //$NON-NLS-1$
	}

	/**
	 * Select this action from the menu
	 */
	public void run() {
		_editor.UI.showReferenceView();
	}

}
