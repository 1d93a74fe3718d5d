package com.ibm.designer.domino.design.js;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;

/**
 * Contributed action for the Script Library Javascript Editor. The save
 * action it contributes does nothing when run.
 */
public class ScriptLibEditorContributor extends BasicTextEditorActionContributor {

	private IAction saveGlobalAction = new Action(){
		@Override
		public void run() {
		}
	};

	/**
	 * Returns the no-op action for the save id, matched ignoring case; every other id gets null,
	 * so no other action is contributed.
	 */
	protected IAction getEditorAction(String actionId) {
		if (ActionFactory.SAVE.getId().equalsIgnoreCase(actionId)) {
			return saveGlobalAction;
		}
		return null;
	}
}
