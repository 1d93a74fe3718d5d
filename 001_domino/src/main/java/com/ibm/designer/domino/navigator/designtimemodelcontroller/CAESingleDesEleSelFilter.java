/*
 * Accepts a selection only when it is a StructuredSelection of exactly one item whose first
 * element is an IResource, and then only if CAEditorUtil.isCAEAvailable() reports true.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.rcp.ca.utils.internal.caapi.editor.CAEditorUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * 1 DesignElement can be selected at a time. 
 */
public class CAESingleDesEleSelFilter implements IFilter { 

	public boolean select(final Object objectSelected) {
		final Object elementFrmSel = null;
	
		if (((objectSelected instanceof StructuredSelection))
				&& ((((StructuredSelection) objectSelected).getFirstElement() instanceof IResource))) {
			// A multi-selection fails here even when its first element is a resource.
			if(((StructuredSelection)objectSelected).size()==1){
				return CAEditorUtil.isCAEAvailable();
			}
		}
		return false;	 
		
	}
}
