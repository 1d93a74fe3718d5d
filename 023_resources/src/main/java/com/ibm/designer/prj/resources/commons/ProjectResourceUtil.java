package com.ibm.designer.prj.resources.commons;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;

public class ProjectResourceUtil {
    // Plugin ID
    public static final String PLUGIN_ID = "com.ibm.designer.ide.resources"; //$NON-NLS-1$
    public static final String DESCLIENTMODEL_PLUGIN_ID = "com.ibm.designer.deploy.client.model"; //$NON-NLS-1$
    /**
     * Evaluates to "com.ibm.designer.deploy.client.model.designernature".
     */
    public static final String DESCLIENTMODEL_NATURE_ID = DESCLIENTMODEL_PLUGIN_ID+".designernature"; 
    
	/**
	 * Get the ICommonDesignerProject of a given IProject object
	 * 
	 * @param project The project for which the ICommonDesignerProject should be returned.
	 * @return The ICommonDesignerProject. Returns null if the project could not be converted.
	 */
	public static ICommonDesignerProject getDesignerProject(IProject project) {
		ICommonDesignerProject designerProj = null;
		// Null or missing projects return null without asking the adapter manager; the lookup
		// itself also returns null when no adapter handles the project.
		if( (project != null) && (project.exists())) 
		{
			designerProj = Platform.getAdapterManager().getAdapter(project, ICommonDesignerProject.class);
		}
		return designerProj;
	}
}
