/*
 * Opens the add-data-source dialog for the node last handed to updateSelection. When the user
 * confirms, it refreshes the palette list and tree with the new data source variable.
 * updateSelection has to be called before run, because until a non-null node is set, run does
 * nothing beyond the base Action.run.
 */
package com.ibm.designer.domino.dataview.views.actions;

import com.ibm.designer.domino.dataview.ResourceHandler;
import com.ibm.designer.domino.dataview.views.DesignerDataViewPage;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.data.AddDataSourceDlg;

import org.eclipse.jface.dialogs.Dialog;
import org.w3c.dom.Node;

/**
 * Action to add datasources
 * - brings up AddDataSourceDlg dialog
 *
 */
public class AddDataSourceAction extends AbstractDataPaletteAction {

	/**
	 * Set only through updateSelection; while it is null, run shows no dialog.
	 */
	private Node _xfacesEditorSelection = null;
	private IDominoDesignerProject _prj = null;
	private DesignerDataViewPage _paletteView = null;
	
	/**
	 * Constructor for AddDataSourceAction.
	 * @param paletteView
	 */
	public AddDataSourceAction(DesignerDataViewPage paletteView) {
		super(ResourceHandler.getString("AddDataSourceAction.DefineDataSource"));
		_paletteView = paletteView;
	}


	public void run() {
		super.run();
		if (_xfacesEditorSelection != null) {
			PanelExtraData panelExtraData = new PanelExtraData();
			panelExtraData.setNode(_xfacesEditorSelection);
			// The project is cast to DesignerProject, so the object given to updateSelection has
			// to be one.
			panelExtraData.setDesignerProject((DesignerProject) _prj);
			if (_xfacesEditorSelection != null) {
				panelExtraData.setDocument(_xfacesEditorSelection.getOwnerDocument());
			}
			// The active part of the palette's page is used as both the working part and the host
			// part of the dialog.
			panelExtraData.setWorkbenchPart(_paletteView.getSite().getPage().getActivePart());
			panelExtraData.setHostWorkbenchPart(_paletteView.getSite().getPage().getActivePart());
			AddDataSourceDlg addDsDlg = new AddDataSourceDlg(_paletteView.getSite().getShell(), panelExtraData);	 
			int rc = addDsDlg.open();
			// On cancel or any other return code the palette is left unchanged.
			if (rc == Dialog.OK) {
				String newDsVar = addDsDlg.getNewDsVar();
				// The new variable name goes first to populateList and then to updateTree.
				_paletteView.populateList(newDsVar);
				_paletteView.updateTree(newDsVar);
			}
		}
	}
	
	public void updateSelection(Node aXPagesEditorSelection, IDominoDesignerProject designerProject) {
		_xfacesEditorSelection = aXPagesEditorSelection;
		_prj = designerProject;
	}
		
}
