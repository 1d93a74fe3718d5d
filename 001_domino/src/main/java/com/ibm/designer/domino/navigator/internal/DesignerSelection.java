/*
 * Pairs a selected navigator object with the designer project it belongs to and adapts the pair to
 * platform types. toList is the only way to create instances: it wraps every element of a
 * structured selection with the same project. getAdapter then answers project, IProject,
 * workbench-adapter and IResource requests from those two values, and equals and hashCode compare
 * both.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.commons.IDesignerSelection;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DesignerSelection implements IDesignerSelection {
    private ICommonDesignerProject _designerProject;
    private Object                 _selectionObject;
    /**
     * Each selection gets its own adapter, which holds no state and works on whatever element it
     * is given.
     */
    private DesignerWorkbenchAdapter _workbenchAdapter = new DesignerWorkbenchAdapter();
    
    private DesignerSelection(ICommonDesignerProject designerProject, Object selectionObject) {
        _designerProject = designerProject;
        _selectionObject = selectionObject;
    }

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
        if(adapter == ICommonDesignerProject.class) {
            return getDesignerProject();
        } 
        
        if(adapter == IProject.class) {
            return getDesignerProject() == null ? null : getDesignerProject().getProject(); 
        }

        // IActionFilter requests fall through to the final null, as does any class not tested
        // here.
        if(adapter == IActionFilter.class) {
            // ignore
        }
        else if(adapter == IWorkbenchAdapter.class) {
            // Only design elements and ResourceWrapper objects get the workbench adapter; for
            // other selections this yields null.
            if(_selectionObject instanceof IDesignElement || _selectionObject instanceof ResourceWrapper) {
                return _workbenchAdapter;
            }
        }
        else if(adapter == IResource.class) {
            if(_selectionObject instanceof IDesignElement) {
                return ((IDesignElement) _selectionObject).getFile();
            }
            else if (_selectionObject instanceof IMetaModelCategory) {
            	// Categories resolve to their EFS container, which requires the project to be an
            	// IDominoDesignerProject.
            	return ((IDominoDesignerProject)_designerProject).getEfsContainer((IMetaModelCategory)_selectionObject);
            }
            else if (_selectionObject instanceof ResourceWrapper) {
            	// A wrapper without a design element yields null.
            	IDesignElement ddElement = ((ResourceWrapper)_selectionObject).getDesignElement();
            	if (ddElement != null) {
            		return ddElement.getFile();
            	}
            }
        }
        
        return null;
    }

    public ICommonDesignerProject getDesignerProject() {
        return _designerProject;
    }
    
    public Object getSelectionObject() {
        return _selectionObject;
    }

	public static Object[] toList(ICommonDesignerProject prjHandle,ISelection selection) {
		// Non-structured selections give an empty array; otherwise the result keeps the
		// selection's order and size, so three selected nodes become three wrappers sharing
		// prjHandle.
		if(!(selection instanceof IStructuredSelection)) {
			return new Object[] {};
		}
		List<?> objects = ((IStructuredSelection)selection).toList();
		IDesignerSelection[] ret = new IDesignerSelection[objects.size()];
		for(int i=0;i<objects.size();i++) {
			ret[i] = new DesignerSelection(prjHandle,objects.get(i));
		}
		return ret;
	}         
	
	public boolean equals(Object obj)
	{
		if (obj instanceof DesignerSelection)
		{
			DesignerSelection otherObj =  (DesignerSelection)obj;
			if (otherObj._designerProject.equals(this._designerProject) &&
				otherObj._selectionObject.equals(this._selectionObject))
				return true;
			else
				return false;
		}
		else
		{
			return false;
		}
	}

	public int hashCode()
	{
		// Null parts count as 0; for example, hashes 7 and 5 combine to 31*7+5 = 222.
		int result = _designerProject == null ? 0 : _designerProject.hashCode();
		result = 31 * result + (_selectionObject == null ? 0 : _selectionObject.hashCode());
		return result;
	}
}
