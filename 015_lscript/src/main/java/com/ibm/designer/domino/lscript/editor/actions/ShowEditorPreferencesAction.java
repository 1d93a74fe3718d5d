/*
 * Editor menu action that opens the workbench preference dialog, parented on the editor's shell
 * and narrowed to the LotusScript editor's pages.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.preferences.LSPreferencePageFilter;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.ViewerFilter;

public class ShowEditorPreferencesAction extends LSEditorMenuAction {
	/**
	 * Constructor
	 */
	public ShowEditorPreferencesAction() {
		super(ResourceHandler.getString("ShowEditorPreferencesAction.Preferences")); //$NON-NLS-1$
		setId("#ShowLotusScriptEditorPreferences");
		setToolTipText(ResourceHandler.getString("ShowEditorPreferencesAction.ShowLotusScriptEditorPreferences")); //$NON-NLS-1$
	}

	/**
	 * Invoked when the editor choice is selected
	 */
	public void run() {

		PreferenceManager manager = _editor.UI.getWorkbench().getPreferenceManager();
		PreferenceDialog pd = new PreferenceDialog(_editor.UI.getShell(), manager);
 		/*
 		 * Limit the preference tree to the LotusScript editor pages
 		 */
 		ViewerFilter[] filters = {new LSPreferencePageFilter()};
		// create builds the dialog's controls, so it must come before getTreeViewer; the filter,
		// the expansion and the message are all applied before open shows the dialog.
		pd.create();
 		pd.getTreeViewer().setFilters(filters);
 		// Expanding every node shows all remaining pages without the user opening each branch.
 		pd.getTreeViewer().expandAll();
 		pd.setMessage(ResourceHandler.getString("ShowEditorPreferencesAction.LotusScriptEditorPreferences")); //$NON-NLS-1$
		pd.open();
	}
}
