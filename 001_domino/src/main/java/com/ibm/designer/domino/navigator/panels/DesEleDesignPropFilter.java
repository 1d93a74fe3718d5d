/*
 * Decides whether the design-properties tab applies to a selection. It works in three steps. A
 * bare design element is accepted unless it is an expandable icon element. Otherwise a project and
 * a selection object are gathered from a DesignerSelection, a structured selection or a resource.
 * Special documents are then admitted only when they exist, and the icon is never admitted.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.ExpandableDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.ui.panel.element.BaseDesElePropFilter;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesEleDesignPropFilter extends BaseDesElePropFilter {

	@Override
	public boolean select(Object oele) {
        if (oele == null) {
            return false;
        }
        // Design elements are decided here and never reach the project checks below.
        if ((oele instanceof IDesignElement)){
        	if(oele instanceof ExpandableDesignElement) 
        		return !((ExpandableDesignElement)oele).getMetaModelID().equals("metamodel.icon");
        	else
        		return true;
        }
        else {
        IDominoDesignerProject idnp=null;Object selectionObj=null;
		if (oele instanceof DesignerSelection) {
			idnp=(IDominoDesignerProject)((DesignerSelection)oele).getDesignerProject();	
			selectionObj = ((DesignerSelection)oele).getSelectionObject();
		}else if(oele instanceof IStructuredSelection) {
			selectionObj = ((IStructuredSelection)oele).getFirstElement();
			for (Object cdp: ((IStructuredSelection)oele)){
				if(cdp instanceof IProject) {
					try {
						idnp = DominoResourcesPlugin.getDominoDesignerProject((IProject)cdp);
					} catch (NsfException e) {
						e.printStackTrace();
					}
				}else if(cdp instanceof IResource) {
					selectionObj=cdp;
				}
			}
		}else if(oele instanceof IResource) {
			NotesDesignElement nele = DominoResourcesPlugin.getNotesDesignElement((IResource) oele);
			// A special element resource is accepted only if it exists. Other resources move on
			// with their design element, but idnp stays null, so the descriptor checks are skipped
			// for them.
			if(nele instanceof NotesSpecialDesignElement) {
	        	return (nele != null && nele.exists())?true:false;
			}
			try {
				selectionObj = DominoResourcesPlugin.getDesignElement((IResource) oele);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		// The descriptor rules apply only when a project is known. The about, using and
		// database-script documents are accepted only if they exist, for example an absent about
		// document gives false. The icon is always rejected.
		if(idnp!=null) {
			if(selectionObj instanceof IMetaModelDescriptor) {
				String id=((IMetaModelDescriptor)selectionObj).getID();
				if(StringUtil.equals(id,"metamodel.aboutdocument")
					||StringUtil.equals(id,"metamodel.usingdocument")
					||StringUtil.equals(id, "metamodel.databasescript")) {
					NotesSpecialDesignElement oride = DominoResourcesPlugin.getSpecialNotesDesignElement(idnp,id);
					return (oride != null && oride.exists())?true:false;
				}
				if(StringUtil.equals(id,"metamodel.icon")) {
	        		return false;
				}
			}
		}
		// A remaining design element is accepted unless it is an expandable icon element. Anything
		// else ends in false.
		if(selectionObj instanceof IDesignElement) {
			if(selectionObj instanceof ExpandableDesignElement) {
				return !(((ExpandableDesignElement)selectionObj).getMetaModelID().equals("metamodel.icon"));
			} else return true;
		}
		
        }
        return false;
	}

}
