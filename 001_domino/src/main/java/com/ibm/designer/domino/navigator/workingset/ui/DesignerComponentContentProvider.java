/*
 * Supplies rows to the working set table. An ICommonDesignerProject[] input is returned unchanged,
 * and an IProject[] input is filtered to existing projects that DominoResourcesPlugin resolves to
 * a designer project. Any other input becomes a one-element array, while the tree-style methods
 * return null or false.
 */
package com.ibm.designer.domino.navigator.workingset.ui;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DesignerComponentContentProvider implements IStructuredContentProvider  {

	public DesignerComponentContentProvider() {
		super();
	}

	public Object[] getChildren(Object parentElement) {
		return null;
	
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object pe) {
		return false;

	}

	public Object[] getElements(Object inputElement) {

		if(inputElement instanceof ICommonDesignerProject[]) {
			return (ICommonDesignerProject[])inputElement;

		}else if(inputElement instanceof IProject[]) {
			List<IProject> projs = new ArrayList<IProject>();
			Object[] projects;
			
			for(int i=0; i<((IProject[])inputElement).length; i++) {
				IProject proj = ((IProject[])inputElement)[i];
				// Null or deleted projects are skipped; if the lookup throws NsfException the
				// trace is printed and the project is left out, and a null result is left out as
				// well.
				if(proj!=null && proj.exists()){
					IDominoDesignerProject designerProject=null;
					try {
						designerProject = DominoResourcesPlugin.getDominoDesignerProject(proj);
					} catch (NsfException e) {
						e.printStackTrace();
					}
					if(designerProject!=null)
						projs.add(proj);
				}
			}
			
			projects=projs.toArray(new IProject[0]);
			return projects;
		} else {
			return new Object[] { inputElement };
		}
	}

	public void dispose() {
		// NOOP
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// NOOP
	}
}
