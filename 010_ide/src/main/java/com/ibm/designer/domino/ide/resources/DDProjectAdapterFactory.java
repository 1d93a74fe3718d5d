/*
 * Adapter factory that turns a workspace project into its designer-project object or into a
 * debug-info view built from it. Both paths look the project up through the resources plugin. The
 * three project interfaces get the looked-up object itself, while the debug interface gets a
 * snapshot of five string properties. Lookup failures are logged and yield null.
 */
package com.ibm.designer.domino.ide.resources;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.debugger.IDebugProjectInfo;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;

public class DDProjectAdapterFactory implements IAdapterFactory {

	public DDProjectAdapterFactory() {
		super();
	}
	
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (ICommonDesignerProject.class.equals(adapterType) || IDominoDesignerProject.class.equals(adapterType) || DominoDesignerProject.class.equals(adapterType))  {
			try {
				// The cast assumes the adaptable is an IProject. After a logged failure, control
				// reaches the final return null, because the next test cannot match the same type.
				return DominoResourcesPlugin.getDominoDesignerProject((IProject)adaptableObject);
			} catch (NsfException e) {
				DesignerLoggerAdapter.EFS_LOG.errorp(this,"getAdapter",e,"Exception thrown while trying to find a ICommonDesignerProject with IProject {0}",new Object[]{((IProject)adaptableObject).getName()});
			}
		} if (IDebugProjectInfo.class.equals(adapterType)) {
			try {
				IDominoDesignerProject project = DominoResourcesPlugin.getDominoDesignerProject((IProject)adaptableObject);
				if (project == null) {
					return null;
				}
				// Values are read once here, so the returned object reports the project as it was
				// when it was adapted, not any later changes.
				final String dbname = project.getDatabaseName();
				final String nsfpath = project.getNsfPath();
				final String dbtitle = project.getDatabaseTitle();
				final String id = project.getId();
				final String decorated = project.getDecoratedProjectName();
				return new IDebugProjectInfo() {
					public String getDatabaseName() {
						return dbname;
					}
					public String getNsfPath() {
						return nsfpath;
					}
					public String getDatabaseTitle() {
						return dbtitle;
					}
					public String getId() {
						return id;
					}
					public String getDecoratedName() {
						return decorated;
					}
				};
	
			} catch (NsfException e) {
				DesignerLoggerAdapter.EFS_LOG.errorp(this,"getAdapter",e,"Exception thrown while trying to find a ICommonDesignerProject with IProject {0}",new Object[]{((IProject)adaptableObject).getName()});
				return null;
			}
		}
		return null;
	}

	
	/**
	 * Lists the four types getAdapter answers for.
	 */
	public Class[] getAdapterList() {
		return new Class[] { ICommonDesignerProject.class,IDominoDesignerProject.class,DominoDesignerProject.class,IDebugProjectInfo.class};
	}

}
