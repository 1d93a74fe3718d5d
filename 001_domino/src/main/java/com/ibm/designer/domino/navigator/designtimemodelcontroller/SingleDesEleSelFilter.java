package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This class is created to handle the OpenwithEclipse menu. 
 * Make this menu only available when the single item is selected.
 */
public class SingleDesEleSelFilter implements IFilter {

	public boolean select(Object element) {
		
		if(null != element){
			if(element instanceof StructuredSelection){
				StructuredSelection strSelection = (StructuredSelection)element ;
				// This is true only when exactly one item is selected and it is a resource. An
				// empty, multiple or non-structured selection gives false.
				if(strSelection.getFirstElement() instanceof IResource && strSelection.size() == 1){
					return true;
				}
			}
		}
		
		return false;
	}
}
