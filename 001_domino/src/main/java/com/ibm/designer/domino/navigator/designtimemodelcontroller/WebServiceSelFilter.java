/*
 * Enables an action only when the first selected item is a design element whose Notes design
 * element handles WSDL and reports that it holds one. A resource selection is first turned into
 * its design element, and a failed lookup is logged. All other input, including a non-handler
 * element or an empty selection, gives false.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.IWsdlHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This class is created to check whether the selectionn of the 
 * WebService XPage contains the WSDL or not
 */
public class WebServiceSelFilter implements IFilter {

	public boolean select(Object element) {
		IDesignElement dElement = null;
		NotesDesignElement nEle = null;
		
		if(element instanceof StructuredSelection){
			Object firstSelection = ((StructuredSelection)element).getFirstElement();
			if(firstSelection instanceof IResource){
				try{
					// If the lookup throws, firstSelection stays an IResource, fails the next
					// test, and the filter returns false.
					firstSelection = DominoResourcesPlugin.getDesignElement((IResource)firstSelection);
				}catch(CoreException ce){
					NavigatorLoggerUtil.logExceptionError(WebServiceSelFilter.class.getName(), "firstSelection", ce);
				}
			}
			if(firstSelection instanceof IDesignElement){
				dElement = (IDesignElement)firstSelection;
				// The Notes element is looked up from the design element, and only its type
				// decides whether a WSDL check is possible.
				nEle = DominoResourcesPlugin.getNotesDesignElement(dElement);
				// A null Notes element fails instanceof, so a missing element also disables the
				// action.
				if(nEle instanceof IWsdlHandler) {
					return ((IWsdlHandler) nEle).containsWsdl();
				}
			}
		}
		return false;
	}
}
