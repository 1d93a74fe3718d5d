/*
 * Finds the Domino designer project behind a workbench selection, so that application-property
 * sections can load their model from it. extractDesProjectSelection first tries the selection's
 * first element, which may be a resource (mapped through its project) or a DesignerSelection
 * carrying a Domino project. If neither yields a project, it falls back to getDesPrjFromSelection,
 * which scans every selected element. Subclasses call it from extractModelFromSelection, and
 * isOkToFetchProperties decides whether a fetch may happen.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.ui.panel.BasePropertySection;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

@SuppressWarnings("restriction")
public abstract class AbstractAppPropSection extends BasePropertySection {
	
	/**
	 * Returns null at once for a null or non-structured selection, so the cast at the fallback
	 * step always holds.
	 */
	protected IDominoDesignerProject extractDesProjectSelection(ISelection selection) {
		if(selection==null||!(selection instanceof StructuredSelection)) {
			return null;
		}
        Object sel = ((StructuredSelection) selection).getFirstElement();
        IDominoDesignerProject iDesignerProject = null;
        if(sel instanceof IResource) {
              IProject project = ((IResource)sel).getProject();
              try {
                    iDesignerProject =
                          DominoResourcesPlugin.getDominoDesignerProject(project);
              } catch (NsfException e) {
                    e.printStackTrace();
              }
        }
        // A DesignerSelection only replaces the result when its project is a Domino one; any other
        // project type leaves the earlier value alone.
        if (sel instanceof DesignerSelection) {
        	ICommonDesignerProject cdp = ((DesignerSelection) sel).getDesignerProject();
        	if (cdp instanceof IDominoDesignerProject) {
        		iDesignerProject = (IDominoDesignerProject) cdp;
        	}
        }
        // This step only runs when the first element gave no project, so in a multi-selection a
        // project selected further down can still be found.
        if (iDesignerProject==null) {
        	iDesignerProject = getDesPrjFromSelection((StructuredSelection)selection);
        }
		return iDesignerProject;
	}
	
    /**
     * Walks the elements in order and returns the first that is, or maps to, a designer project.
     * An IProject whose lookup throws NsfException is printed and skipped, and the method returns
     * null when nothing matches.
     */
    private IDominoDesignerProject getDesPrjFromSelection(StructuredSelection selection) {
        Iterator i = selection.iterator();
        while(i.hasNext()) {
              Object object = i.next();
              if(object instanceof IProject) {
                    try {
                          object=
                                DominoResourcesPlugin.getDominoDesignerProject((IProject)object);
                    } catch (NsfException e) {
                          e.printStackTrace();
                    }
                  }
              if(object instanceof IDominoDesignerProject) {
                    return (IDominoDesignerProject)object;
              }
        }
        return null;
  }

	protected boolean isOkToFetchProperties() {
		return NsfUtil.isOkToChangeCoreSelection(true);
	}
}
