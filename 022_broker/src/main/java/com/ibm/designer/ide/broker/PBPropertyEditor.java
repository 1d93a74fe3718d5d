package com.ibm.designer.ide.broker;

import com.ibm.commons.swt.data.editors.api.AbstractComboEditor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

/**
 * Combo editor whose choices are the names of the project's broker properties.
 */
public class PBPropertyEditor extends AbstractComboEditor{
	
	private PBPropertyLookup pbpLookup = null;

	public PBPropertyEditor(ICommonDesignerProject p){
		//the lookup listens to the broker properties so it stays in synch
		pbpLookup = new PBPropertyLookup( p.getBrokerProperties() );
		setLookup(pbpLookup);
	}
	/**
	 * Read-only, so only property names from the lookup can be picked.
	 */
	public boolean isEditable() {
		return false;
	}


}
