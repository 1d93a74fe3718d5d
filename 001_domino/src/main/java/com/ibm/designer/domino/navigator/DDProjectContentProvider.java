/*
 * Supplies a structured viewer with the opened Domino Designer projects when its input is the
 * workspace or the workspace root.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DDProjectContentProvider implements IStructuredContentProvider {

	public void dispose() {
	}

	public Object[] getElements(Object inputElement) {
		// Any other input, including null, yields an empty array; the input is used only for this
		// type check, since the project list comes from the plugin.
		if (! ( (inputElement instanceof IWorkspace) || (inputElement instanceof IWorkspaceRoot))) {
			return new Object[0];
		}
		return DominoResourcesPlugin.getOpenedDDProjects().toArray();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
