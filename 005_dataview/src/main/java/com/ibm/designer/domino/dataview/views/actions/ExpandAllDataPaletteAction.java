/*
 * Defines a Data Palette action whose label and tooltip come from localized resources and whose
 * image is the expandAll icon. It keeps the data view passed to its constructor.
 */
package com.ibm.designer.domino.dataview.views.actions;

import com.ibm.designer.domino.dataview.DDEDataViewPlugin;
import com.ibm.designer.domino.dataview.ResourceHandler;
import com.ibm.designer.domino.dataview.views.DesignerDataView;

public class ExpandAllDataPaletteAction extends AbstractDataPaletteAction {

	private DesignerDataView _dataPalette = null;
	
	public ExpandAllDataPaletteAction(DesignerDataView _dataPalette) {
		// The label and tooltip use separate resource keys, and the icon path is resolved through
		// the plugin's image descriptor lookup.
		super(ResourceHandler.getString("ExpandAllDataPaletteAction.ExpandAll"), DDEDataViewPlugin.getImageDescriptor("icons/expandAll.gif")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("ExpandAllDataPaletteAction.ExpandAll.1")); //$NON-NLS-1$
		this._dataPalette = _dataPalette;
	}
	
	public void run() {
	}
}
