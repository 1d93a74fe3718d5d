/*
 * Represents a widget file as a design element registered under the widget model ID, supplying the
 * flag string that marks its type.
 */
package com.ibm.designer.domino.iwidgets;

import com.ibm.designer.domino.ide.resources.jni.NotesFile;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class IWidgetDesignElement extends NotesFile {
	
	public IWidgetDesignElement(
			IDominoDesignerProject project, 
			IPath path ) {
		super( project, "metamodel.iwidgets", path ); //$NON-NLS-1$
	}
	
	@Override
	protected String getFileFlag() {
		return "345CgQ_"; //$NON-NLS-1$
	}
}
