/*
 * Enables or disables multilingual actions for a selection. The first selected item is turned from
 * a resource into its design element where possible. A design element answers through its owning
 * Domino designer project's multilingual flag. Otherwise the whole selection is searched for a
 * project node. Non-selection input and a failed lookup give false.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This filter is specific for Shared Resource elements. Its only purpose to enable/disable
 * actions corresponding to multilingual projects. 
 */
public class SharedActionFilter implements IFilter{

	public boolean select(Object element) {
		IDominoDesignerProject desPrj = null;
		if(element instanceof StructuredSelection){
			Object firstElement = ((StructuredSelection)element).getFirstElement();
			if(firstElement instanceof IResource){
				try {
					// If the conversion throws, firstElement stays an IResource, fails the next
					// test and falls through to the selection search.
					firstElement = DominoResourcesPlugin.getDesignElement((IResource)firstElement);
				} catch (CoreException e){
					e.printStackTrace();
				}
			}
			if(firstElement instanceof IDesignElement){
				IDesignElement desEle = (IDesignElement)firstElement;
				try{
					// The project is found through the element's Eclipse project; an NsfException
					// from this lookup disables the action.
					desPrj = DominoResourcesPlugin.getDominoDesignerProject(desEle.getResource().getProject());
					return desPrj.isMultiLingual();
				}catch (NsfException nfe){
					nfe.printStackTrace();
					return false;
				}
			}else{
				// Reached when the first item is neither a design element nor convertible to one,
				// e.g. a selection that starts with a project node.
				desPrj = getDesPrjFromSelection((StructuredSelection)element);
				if(null != desPrj){
					return desPrj.isMultiLingual();
				}
				return false;
			}
		}
		return false;
	}
	
	private IDominoDesignerProject getDesPrjFromSelection(StructuredSelection sSel){
		IDominoDesignerProject desPrj = null;
		// The whole selection is scanned, not just the first item, and the first project found
		// wins; null means none was selected.
		Iterator itSel = sSel.iterator();
		while(itSel.hasNext()){
			Object selection = itSel.next();
			if(selection instanceof IDominoDesignerProject){
				desPrj = (IDominoDesignerProject)selection;
				break;
			}
		}
		return desPrj;
	}
}
