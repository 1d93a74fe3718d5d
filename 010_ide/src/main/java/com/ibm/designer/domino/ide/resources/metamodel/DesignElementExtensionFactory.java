package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;

/**
 * Base class for any class created by the common designer for creating object
 * element extended nodes in the navigator
 */
abstract public class DesignElementExtensionFactory implements
		IExecutableExtension {
	/**
	 * The default creates nothing and returns null; subclasses override it to build the element
	 * for the given project path.
	 */
	public NotesDesignElement createDesignElement(IDominoDesignerProject project, IPath path) {
		return null;
	}
}
