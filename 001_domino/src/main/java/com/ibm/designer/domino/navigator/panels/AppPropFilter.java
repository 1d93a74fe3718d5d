/*
 * Decides whether the application-property tabs apply to a selected object. The base filter is
 * consulted first. After that, a DesignerSelection holding a metamodel category, or a workspace
 * resource in a Domino project, is judged here. Everything else is rejected.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.ui.panel.application.BaseAppPropFilter;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class AppPropFilter extends BaseAppPropFilter {

	@Override
	public boolean select(Object oele) {
        if (oele == null) {
            return false;
        }
        if (super.select(oele)) {
        	return true;
        }
        if (oele instanceof DesignerSelection) {
        	// The project is cast to IDominoDesignerProject with no type check. A null project
        	// skips this branch and falls through to the resource test.
        	IDominoDesignerProject idnp = (IDominoDesignerProject)((DesignerSelection) oele).getDesignerProject();
        	if (idnp!=null) {
				Object selectobject = ((DesignerSelection)oele).getSelectionObject();
				if(selectobject instanceof IMetaModelCategory) {
					String id=((IMetaModelCategory)selectobject).getID();
					if(StringUtil.equals(id,"metamodel.aboutdocument")
						||StringUtil.equals(id,"metamodel.usingdocument")
						||StringUtil.equals(id,"metamodel.icon")
						||StringUtil.equals(id, "metamodel.databasescript")) {
						NotesSpecialDesignElement oride = DominoResourcesPlugin.getSpecialNotesDesignElement(idnp,id);
						// For the four special categories, the result is the reverse of existence.
						// If the special element exists the object is rejected; if it is absent it
						// is accepted. For example, an icon that already exists gives false.
						return (oride != null && oride.exists())?false:true;
					}
					// Any other category id is accepted.
					return true;
				}
        	}
        }
        if(oele instanceof IResource) {
        	IResource sel = (IResource)oele;
			IProject project = sel.getProject();
			IDominoDesignerProject nsfProject=null;
			try { 
				nsfProject = DominoResourcesPlugin.getDominoDesignerProject(project);
			}catch (NsfException e) {
				e.printStackTrace();
			}
			// A project lookup that throws leaves nsfProject null, and the object is then
			// rejected.
			if (nsfProject!=null) {
		        NotesDesignElement oride = DominoResourcesPlugin.getNotesDesignElement(sel);
		        // Only special design elements are judged, with the same inverted existence rule;
		        // other resources fall through to false.
		        if(oride instanceof NotesSpecialDesignElement) {
		        	return (oride != null && oride.exists())?false:true;
		        }
				
			}
		}
		return false;
	}
}
