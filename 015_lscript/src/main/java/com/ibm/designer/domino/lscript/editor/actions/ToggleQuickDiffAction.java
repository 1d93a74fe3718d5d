/*
 * A check-box action that shows or hides the quick diff display. The LSEditor it acts on is taken
 * from whichever editor part becomes active, and run applies the checked state to that editor's
 * UI.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.LSEditorHost;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * An action to show or hide the quick diff display.
 */
public class ToggleQuickDiffAction extends Action implements IEditorActionDelegate {

	public ToggleQuickDiffAction() {
		super(ResourceHandler.getString("ToggleQuickDiffAction.ShowDifferences"), AS_CHECK_BOX); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("ToggleQuickDiffAction.ToggleQuickDiffDisplay")); //$NON-NLS-1$
		setChecked(true);
	}
	
	public void run() {
		boolean set = isChecked();
		// The checked state is passed straight through; with no editor, nothing happens.
		if (_editor != null) _editor.UI.setQuickDiffVisibility(set);
	}
	
    /**
     * A LotusScript editor part supplies its editor, an LSEditorHost clears it, and any other part
     * keeps the previous editor.
     */
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		if (targetEditor instanceof LotusScriptEditorPart) {
			_editor = ((LotusScriptEditorPart) targetEditor).getEditor();
		} else if (targetEditor instanceof LSEditorHost) {
			_editor = null;
		}
    }

	/**
	 * The delegate entry point does nothing; the toggle happens in run().
	 */
	public void run(IAction action) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	private LSEditor _editor;
}
