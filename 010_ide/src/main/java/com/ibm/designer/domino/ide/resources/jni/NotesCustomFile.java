/*
 * Custom file design element for any given metamodel ID, described mainly by flag strings. The
 * creation flag is the fixed file flag, with 'P' appended when the project inherits from a
 * template and a local version is checked.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelCustomFiles;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import org.eclipse.core.runtime.IPath;

public class NotesCustomFile extends NotesFile
{

    protected String getCreateFileFlag(boolean checkLocalVersion)
    {
        String flagStr = getFileFlag();
        if (project.isInheritTemplate() && checkLocalVersion)
            flagStr = flagStr+'P';

        return flagStr;
    }

    public NotesCustomFile(IDominoDesignerProject proj, String metaModelID, IPath path)
    {
        super(proj, metaModelID, path);
    }

    protected String getFileFlag()
    {
        return "345Cg]~"; //$NON-NLS-1$
    }
    
    protected String getExtendedFileFlag()
    {
    	// The extended flag 'D' is returned only when the model's controller is a custom-files
    	// controller whose extension class is web-server servable.
    	IDesignTimeModelController modelController = MetaModelRegistry.getInstance().lookupModel(getMetaModelID()).getDesignTimeModelController();
    	if (modelController instanceof DesignTimeModelCustomFiles)
    	{
    		DesignTimeModelCustomFiles desModelController = (DesignTimeModelCustomFiles)modelController;
    		if (desModelController.getDesEltExtClass().isWebServerServable()) {
    			// web-servable extended flag
    			return String.valueOf('D');
    		}
    	}

    	// In every other case no extended flag applies.
    	return null;
    }

}
