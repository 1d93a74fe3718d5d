/*
 * Outline action that turns sorting of the given outline page on or off to match this action's
 * checked state.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorContentOutlinePage;

import org.eclipse.jface.action.Action;

public class SortAction extends Action {
	
	ScriptEditorContentOutlinePage _page = null;
	
	public SortAction(ScriptEditorContentOutlinePage page) {
		_page = page;
	}
	
	public void run() {
		super.run();
		if(_page != null)
			_page.setViewSorter(this.isChecked());
	}
}
