/*
 * Turns a workbench selection into the Notes design element whose design-document properties a
 * section shows. extractNELESelection reads only the first element. A DesignerSelection can supply
 * a design element, or a metamodel descriptor for one of four special documents, which is returned
 * straight away. An IResource maps directly to its Notes element. isOkToFetchProperties decides
 * whether properties may be fetched.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.ui.panel.BasePropertySection;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

@SuppressWarnings("restriction")
public abstract class AbstractDesDocSection extends BasePropertySection {

	  protected NotesDesignElement extractNELESelection(ISelection selection) {
		    if(selection==null||!(selection instanceof StructuredSelection)) {
		      return null;
		    }
			NotesDesignElement nele=null;
		    Object sel = ((StructuredSelection) selection).getFirstElement();
		    IDesignElement ele=null;
		    if (sel instanceof DesignerSelection) {
		    	Object selObj = ((DesignerSelection)sel).getSelectionObject();
		        if(selObj instanceof IDesignElement) {
		        	ele = (IDesignElement)selObj;
		        }
	        	// For the about, using, icon and database-script descriptors, the special element
	        	// comes from the selection's project and short-circuits everything below. If none
	        	// is found, the method carries on and can still return null.
	        	if(selObj instanceof IMetaModelDescriptor) {
	            	IDominoDesignerProject ndp = (IDominoDesignerProject)((DesignerSelection)sel).getDesignerProject();
	            	String id=((IMetaModelDescriptor)selObj).getID();
	            	if(StringUtil.equals(id,"metamodel.aboutdocument")
	            		||StringUtil.equals(id,"metamodel.usingdocument")
	            		||StringUtil.equals(id,"metamodel.icon")
	            		||StringUtil.equals(id, "metamodel.databasescript")) {
	            		NotesSpecialDesignElement specialElement = DominoResourcesPlugin.getSpecialNotesDesignElement(ndp,id);
	            		if(specialElement!=null)
	            			return specialElement;
	            	}
	            }

		    }else if(sel instanceof IResource) {
		    	nele = DominoResourcesPlugin.getNotesDesignElement((IResource)sel);
		    }
	        // The element itself may be the design element, and this is not tied to the
	        // DesignerSelection branch above.
	        if(sel instanceof IDesignElement) {
	        	ele = (IDesignElement)sel;
	        }
	        // A design element found by either route overrides the resource-based lookup. With
	        // neither found, nele stays whatever the IResource branch set, or null.
	        if(ele!=null) {
	        	nele = DominoResourcesPlugin.getNotesDesignElement(ele);
	        }
	        
		    return nele;
	  }

	protected boolean isOkToFetchProperties() {
		return NsfUtil.isOkToChangeCoreSelection(true);
	}
}
