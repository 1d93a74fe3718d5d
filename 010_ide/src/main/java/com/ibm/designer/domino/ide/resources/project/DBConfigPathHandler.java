/*
 * Handles paths in a project's application-properties area, found under the project's EFS path
 * plus "AppProperties". Paths there are accepted only while the project is accessible, and
 * directories are created in the Notes file system under the application-properties metamodel
 * category. database.properties cannot be deleted.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class DBConfigPathHandler extends MetaModelPathHandler {
	/**
	 * Looked up once for each handler instance.
	 */
	private IMetaModelCategory mmd = MetaModelRegistry.getInstance()
	    .lookupCategory("metamodel.applicationproperties"); //$NON-NLS-1$

	public DBConfigPathHandler(IDominoDesignerProject proj) {
		super(proj);

	}

	public boolean canHandle(IPath path) {
		if (!project.isProjectAccessible()) {
			return false;
		}
		// isPrefixOf also matches the AppProperties path itself, not only paths beneath it.
		if (getAppPropContainerPath().isPrefixOf(path)) {
			return true;
		}
		return false;
	}

	private IPath getAppPropContainerPath() {
		return project.getProjectEfsPath().append("AppProperties"); //$NON-NLS-1$
	}

	public boolean createDirectory(IPath path) {
		IPath nsfPath = getNsfPath(path, mmd);
		return project.getNotesFileSystem(false,
		    new NullProgressMonitor()).createFolder(nsfPath.toString(), mmd);
	}

	public String canDelete(IPath path) {
		IPath nsfPath = getNsfPath(path, mmd);
		// Delete is refused only when the converted path is exactly database.properties, and every
		// other path goes to the superclass check.
		if (new Path("database.properties").equals(nsfPath)) { //$NON-NLS-1$
			return StringUtil.format(ResourceHandler
			    .getString("MetaModelPathHandler.Errordeletingresource0"),//$NON-NLS-1$
			    new Object[] { "database.properties" }); //$NON-NLS-1$
		}
		return super.canDelete(path);
	}
}
