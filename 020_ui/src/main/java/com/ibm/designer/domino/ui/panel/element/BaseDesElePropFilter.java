package com.ibm.designer.domino.ui.panel.element;

import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.jface.viewers.IFilter;

/**
 * Selects design elements for the Properties view
 */
public class BaseDesElePropFilter implements IFilter {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object element) {

		// Only design elements reach the Properties view. Anything else, including null, is
		// rejected.
		if (element instanceof IDesignElement) {
			return true;
		}

		return false;
	}


}
