/*
 * Feeds a JFace tree viewer with workspace containers only. A workspace input yields its root's
 * projects, either all of them or just the open ones, and an accessible container yields its
 * members minus files. getElements and hasChildren both delegate to getChildren, so every
 * emptiness check lists members again. getParent walks upward through IResource.getParent. The
 * closed-project flag is read on each call, so changing it only affects later queries.
 */
package com.ibm.designer.domino.ui.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class AdvancedContainerContentProvider implements ITreeContentProvider {

	/**
	 * Defaults to true, so closed projects appear unless showClosedProjects(false) is called.
	 */
	private boolean showClosedProjects = true;
	
    /* (non-Javadoc)
     * @see ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object element) {
		if (element instanceof IWorkspace) {
			// check if closed projects should be shown
			IProject[] allProjects = ((IWorkspace)element).getRoot().getProjects();
			if (showClosedProjects)
				return allProjects;
			
			// Example: projects A (open) and B (closed) produce an array holding only A.
			ArrayList accessibleProjects = new ArrayList();
			for (int i = 0; i < allProjects.length; i++) {
				if (allProjects[i].isOpen()) {
					accessibleProjects.add(allProjects[i]);
				}
			}
			return accessibleProjects.toArray();
		}

		if (element instanceof IContainer) {
			IContainer container = (IContainer)element;
			if (container.isAccessible()) {
				try {
					// only non-file members are returned
					List children = new ArrayList(); 
					IResource [] resources = container.members();
					
					for(int i = 0;i < resources.length; i++){
						// Folders and projects pass, files are dropped, so the tree never contains
						// a leaf file.
						if(!(resources[i].getType() == IResource.FILE) ){
							children.add(resources[i]);
						}
					}
					
					return children.toArray();
				} catch (CoreException e) {
					//this should never happen because we call isAccessible before invoking members
				}
			}
		}
		// Reached for any other element type, an inaccessible container, or a CoreException from
		// members(), so the viewer shows no children.
		return new Object[0];
    }

    /* (non-Javadoc)
     * @see IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object element) {
        return getChildren(element);
    }

    /* (non-Javadoc)
     * @see ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object element) {
    	if (element instanceof IResource) {
    		return ((IResource)element).getParent();
    	}
    	return null;
    }

    /* (non-Javadoc)
     * @see ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object element) {
    	// Builds the full child list just to test for emptiness, which for a container means
    	// calling members().
    	if (getChildren(element).length > 0)
    		return true;
    	return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see IContentProvider#inputChanged(Viewer, Object, Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
    
    public void showClosedProjects(boolean show) {
    	showClosedProjects = show;
    }
}
