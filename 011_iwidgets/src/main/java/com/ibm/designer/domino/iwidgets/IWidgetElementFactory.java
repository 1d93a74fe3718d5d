/*
 * Extension factory that turns a project and a path into a widget design element; the element
 * supplies its own model ID and flag.
 */
package com.ibm.designer.domino.iwidgets;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.DesignElementExtensionFactory;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;

public class IWidgetElementFactory extends DesignElementExtensionFactory {
	
	public NotesDesignElement createDesignElement( 
			IDominoDesignerProject project, 
			IPath path ) {
		return new IWidgetDesignElement( project, path );
	}

	/**
	 * Configuration data from the extension declaration is ignored; each element is created from
	 * the project and path alone.
	 */
	public void setInitializationData( 
			IConfigurationElement extConfig, 
			String prop, 
			Object data ) throws CoreException {
	}
}
