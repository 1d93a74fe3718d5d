/*
 * Editor action delegate that moves the outline to the whole script. The workbench first hands it
 * the active editor through setActiveEditor, which gets an LSEditor directly from a
 * LotusScriptEditorPart or by adapting an LSEditorHost. Both run entry points then use that stored
 * editor to switch the outline tab folder to its first tab and select the root section.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.LSEditorHost;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class NavigateMenuShowFullScriptAction extends Action implements IEditorActionDelegate {
	/**
	 * Set only by setActiveEditor; an editor part of neither supported kind, including null,
	 * leaves the editor stored earlier in place.
	 */
	private LSEditor _editor;

	public NavigateMenuShowFullScriptAction() {
		super(ResourceHandler.getString("NavigateMenuShowFullScriptAction.FullScript")); //$NON-NLS-1$
		setId("#FullScript");
		setActionDefinitionId("com.ibm.designer.domino.lscript.navigatemenu.showfullscript");
		setToolTipText(ResourceHandler.getString("NavigateMenuShowFullScriptAction.Navigatetofullscriptsection")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Until a supported editor has been handed over, running does nothing.
		if(_editor != null) {
			_editor.UI.getOutlineViewTabFolder().setSelection(0);
			_editor.UI.selectRootSection();
		}
	}

	public void run(IAction action) {
		run();
	}

	/**
	 * Selection changes are ignored; the action depends only on the active editor.
	 */
	public void selectionChanged(IAction action, ISelection selection) {}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		if (targetEditor instanceof LotusScriptEditorPart) {
			_editor = ((LotusScriptEditorPart) targetEditor).getEditor();
		}
		else if (targetEditor instanceof LSEditorHost) {
			_editor = targetEditor.getAdapter(LSEditor.class);
		}
		else {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(ClonedAction.class,
						"setBaseAction", "ShowRootSectionAction.setActiveEditor(): Arg1=" + //$NON-NLS-1$ //$NON-NLS-2$
						(targetEditor == null ? "null" : targetEditor.toString())); //$NON-NLS-1$
			}
		}
	}
}
