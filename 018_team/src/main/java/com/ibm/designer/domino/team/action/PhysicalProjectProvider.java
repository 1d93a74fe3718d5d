/*
 * Supplies a tree viewer with the open projects of a workspace whose location URI uses the file
 * scheme. Only an IWorkspace input yields elements, and every other element reports no children,
 * so the tree is one level deep. getParent returns the resource's parent for any IResource.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.util.StringUtil;

import java.util.ArrayList;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PhysicalProjectProvider implements ITreeContentProvider {

	public void dispose() {

	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IWorkspace) {
			IWorkspace ws = (IWorkspace) parentElement;
			IProject[] projects = ws.getRoot().getProjects();
			ArrayList<IProject> list = new ArrayList<IProject>();
			for (int i=0;i<projects.length;i++) {
				// Closed projects and projects whose location scheme is not file are skipped; the
				// scheme comparison ignores case.
				if (projects[i].isOpen() && StringUtil.equalsIgnoreCase(projects[i].getLocationURI().getScheme(), EFS.SCHEME_FILE))
					list.add(projects[i]);
			}
			return list.toArray();
		}
		// Projects and any other non-workspace element have no children.
		return new Object[0];
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object getParent(Object element) {
		if (element instanceof IResource) {
			IResource resource = (IResource) element;
			return resource.getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// This builds the full child list just to test whether it is empty.
		if (getChildren(element).length > 0)
			return true;
		return false;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
