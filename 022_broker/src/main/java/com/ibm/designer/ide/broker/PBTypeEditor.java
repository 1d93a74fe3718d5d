package com.ibm.designer.ide.broker;

import com.ibm.commons.swt.data.editors.api.AbstractComboEditor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

/**
 * Combo editor whose choices come from the project's broker types.
 */
public class PBTypeEditor extends AbstractComboEditor{
	
	private PBTypeLookup pdtLookup = null;

	public PBTypeEditor(ICommonDesignerProject  p){
		//the lookup listens to the project types so it stays in synch
		pdtLookup = new  PBTypeLookup( p, false, "xsd:"); //$NON-NLS-1$
		setLookup(pdtLookup);
	}
	/**
	 * Read-only, so only types offered by the lookup can be chosen.
	 */
	public boolean isEditable() {
		return false;
	}

}
