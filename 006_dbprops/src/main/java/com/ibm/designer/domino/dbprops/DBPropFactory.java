/*
 * Chooses the design element object to create for a project file by testing its path against fixed
 * names. The first match wins, and every path yields an element.
 */
package com.ibm.designer.domino.dbprops;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElementFactory;
import com.ibm.designer.domino.ide.resources.metamodel.DesignElementExtensionFactory;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;

public class DBPropFactory extends DesignElementExtensionFactory {
    
	private final String DBPROPNAME = "database.properties";
	
    public NotesDesignElement createDesignElement(IDominoDesignerProject project, IPath childFileName) {
        // The last segment is compared case-insensitively, so "Database.Properties" also gives a
        // DBPropElement.
        if (childFileName.lastSegment().equalsIgnoreCase(DBPROPNAME)) {
            return new DBPropElement(project, childFileName);
        }
        
        if (childFileName.lastSegment().equalsIgnoreCase("$DBIcon")) { //$NON-NLS-1$
            return new NotesDBIcon(project, childFileName);
        }
        
        // Tests the whole lowercased path, so a match anywhere in it, even in a folder name,
        // selects the dbconfig hidden element.
        if (childFileName.toOSString().toLowerCase().indexOf("xspdesign.properties") != -1){ //$NON-NLS-1$
        	return NotesDesignElementFactory.createHiddenFileElementInstance(childFileName, 
        									"com.ibm.designer.domino.ide.metamodel.dbconfig", //$NON-NLS-1$
        									project); 
        }

        // unknown design element, create a default one
        return NotesDesignElementFactory.createHiddenFileElementInstance(childFileName, 
                 "metamodel.applicationproperties", //$NON-NLS-1$
                 project);
    }

    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
        
    }

}
