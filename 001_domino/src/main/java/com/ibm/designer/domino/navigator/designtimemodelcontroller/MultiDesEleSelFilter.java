/*
 * Filter that accepts a selection only when it is a StructuredSelection whose first element is a
 * workspace resource. Anything else, including an empty selection, is rejected.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.StructuredSelection;

public class MultiDesEleSelFilter implements IFilter {

	@Override
	public boolean select(Object toTest) {
		Object firstElem = null;
		if( toTest instanceof StructuredSelection ) {
			firstElem = ((StructuredSelection)toTest).getFirstElement();
			if(firstElem instanceof IResource
					&& ((StructuredSelection) toTest).size() > 0)
				return true;
			else
				return false;
		}		
		return false;
	}

}
