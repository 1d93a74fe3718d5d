/*
 * Creates a show-dialog toggle and an add-data-source action once, in the constructor, and places
 * them. The toggle goes on the view toolbar. The context menu gets add-data-source, then a
 * separator, then the toggle. The palette page drives the group through the enable methods and
 * updateSelection, which forwards the editor node and project to the add action so it has a target
 * when run.
 */
package com.ibm.designer.domino.dataview.views.actions;

import com.ibm.designer.domino.dataview.views.DesignerDataViewPage;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionGroup;
import org.w3c.dom.Node;

/**
 * ActionGroup for Data Palette actions
 * - ToggleShowDialogAction
 * - AddDataSourceAction 
 *
 */
public class DataPaletteActionGroup extends ActionGroup {
	private DesignerDataViewPage _dataPalette = null;
	private ToggleShowDialogAction _showDialogAction = null;
	private AddDataSourceAction _addDataSource = null;
	
	/**
	 * Constructor for DataPaletteActionGroup.
	 * @param dataPalette
	 */
	public DataPaletteActionGroup(DesignerDataViewPage dataPalette) {
		super();
		_dataPalette = dataPalette;
		createActions();
	}	

	/**
	 * Each action is a single instance, so an enabled state set through this group shows in both
	 * the toolbar and the menu where that action appears.
	 */
	private void createActions() {
		_showDialogAction = new ToggleShowDialogAction();
		_addDataSource = new AddDataSourceAction(_dataPalette);
	}	
	public void dispose() {
		super.dispose();
	}

	public void fillActionBars(IActionBars actionBars) {
		IToolBarManager toolBar = actionBars.getToolBarManager();
		// Only the toggle goes on the toolbar; add-data-source appears only in the context menu.
		toolBar.add(_showDialogAction);
		super.fillActionBars(actionBars);
	}

	public void fillContextMenu(IMenuManager menu) {
		menu.add(_addDataSource);
		menu.add(new Separator());
		menu.add(_showDialogAction);
		super.fillContextMenu(menu);
	}

	public void updateActionBars() {
		super.updateActionBars();
	}
	public void enableAddDataSourceAction(boolean value){
		if(_addDataSource != null)
			_addDataSource.setEnabled(value);
	}
	public void enableShowDialogAction(boolean value){
		if(_showDialogAction != null)
			_showDialogAction.setEnabled(value);
	}
	
	/**
	 * The node and project are stored by the add action and used the next time it runs.
	 */
	public void updateSelection(Node aXPagesEditorSelection, IDominoDesignerProject designerProject){
		_addDataSource.updateSelection(aXPagesEditorSelection,designerProject);
	}
	
}
