/*
 * Hides navigator elements that are, or adapt to, a designer project the working set does not
 * enclose, and passes every other element. filter reads the working set's elements once into a
 * cache for a whole pass, so select and isEnclosed reuse that snapshot, and the finally block
 * clears it even if filtering throws. A project is enclosed when a working-set element's
 * containment adapter reports it. Without an adapter, it is enclosed when the element equals the
 * project or when either resource path is a prefix of the other.
 */
package com.ibm.designer.domino.navigator.workingset;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IContainmentAdapter;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.ResourceWorkingSetFilter;

public class DesignerNavigatorWorkingSetFilter extends ResourceWorkingSetFilter {

	private IWorkingSet _workingSet=null;
	private IAdaptable[] _cachedWorkingSet=null;
	
	public IWorkingSet getWorkingSet() {
		return _workingSet;
	}

	public void setWorkingSet(IWorkingSet workingSet) {
		_workingSet = workingSet;
	}
	
	/**
	 * @see ViewerFilter#select
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// With no working set assigned, nothing is filtered out.
		if (_workingSet == null) {
			return true;
		}
		ICommonDesignerProject project = null;
		if (element instanceof ICommonDesignerProject) {
			project = (ICommonDesignerProject) element;
		} else if (element instanceof IAdaptable) {
			project = ((IAdaptable) element).getAdapter(ICommonDesignerProject.class);
		}
		if (project != null) {
			return isEnclosed(project);
		}
		// Elements that neither are nor adapt to a designer project always stay visible.
		return true;
	}

	private boolean isEnclosed(ICommonDesignerProject project) {
		IPath projectPath= project.getProject().getFullPath();
		// The cache is set only inside filter, so a direct call to select fetches the elements
		// afresh each time.
		IAdaptable[] workingSetElements= _cachedWorkingSet;
		if (workingSetElements == null)
			workingSetElements= _workingSet.getElements();
		for (int i= 0; i < workingSetElements.length; i++) {
			IAdaptable element= workingSetElements[i];
			IContainmentAdapter adapter= element.getAdapter(IContainmentAdapter.class);
		    if (adapter != null) {
		        // 15: all containment check flags combined
		        if (adapter.contains(element, project, 15))
		        	return true;
		    } else if (isEnclosedResource(project, projectPath, element))
		        return true;
		}
		return false;
	}

	private boolean isEnclosedResource(ICommonDesignerProject iCommonProject, IPath projectPath, IAdaptable workingSetElement) {
		IResource project = null;
		if (workingSetElement.equals(iCommonProject)){
			return true;
		}
		if (workingSetElement instanceof IResource){
			project = (IResource) workingSetElement;
		}else{
			project = workingSetElement.getAdapter(IResource.class);
		}
		if (project != null) {
			// Matching in both directions means working-set folder /P/src encloses project /P, and
			// so does the workspace root /.
			IPath projectLocation=project.getFullPath();
	            if (projectLocation.isPrefixOf(projectPath))
	            	return true;
	            if (projectPath.isPrefixOf(projectLocation))
	            	return true;
		}
		return false;
	}

	/**
	 * @see ViewerFilter#filter
	 */
	public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
		if (_workingSet != null) {
			_cachedWorkingSet= _workingSet.getElements();
		}
		try {
			return super.filter(viewer, parent, elements);
		} finally {
			// Clearing here keeps later select calls from using a stale snapshot.
			_cachedWorkingSet= null;
		}
	}
}
