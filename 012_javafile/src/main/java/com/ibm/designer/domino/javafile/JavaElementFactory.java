/*
 * Extension factory that builds a JavaDesignElement for each parent project and path it is given;
 * setInitializationData accepts the extension configuration and keeps nothing from it.
 */
package com.ibm.designer.domino.javafile;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.DesignElementExtensionFactory;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;

/**
 * A factory for creating JavaDesignElements.
 */
public class JavaElementFactory extends DesignElementExtensionFactory {

    /**
     * A new element is created on every call; nothing is cached.
     */
    public NotesDesignElement createDesignElement(IDominoDesignerProject parent, IPath path) {
        return new JavaDesignElement(parent, path);
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
     */
    public void setInitializationData( IConfigurationElement config, String propertyName, Object data ) throws CoreException {

    }
}
