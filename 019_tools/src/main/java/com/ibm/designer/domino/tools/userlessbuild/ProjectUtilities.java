/*
 * Looks up workspace projects by name and wraps them as Domino Designer projects.
 */
package com.ibm.designer.domino.tools.userlessbuild;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class ProjectUtilities {
	
	public static IProject getProject( String projectName ) {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject( projectName );
		// A handle comes back for any name, so null is returned when the project is not in the
		// workspace.
		return p.exists() ? p : null;
	}
	
	public static IDominoDesignerProject getDesignerProject( String projectName ) {
		IDominoDesignerProject designerProject = null;
		IProject project = getProject(projectName);
		try {
			designerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
		} catch (NsfException e) {
			System.out.println(e);
		}
		return designerProject;
	}
}
