/*
 * A design element created under the "metamodel.applicationproperties" metamodel. When the
 * inherited NSF resource lookup returns null, it falls back to asking the project's Notes file
 * system for the design-time path under the metamodel's parent category.
 */
package com.ibm.designer.domino.dbprops;

import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;

class NotesDBIcon extends NotesDesignElement {
    public NotesDBIcon(IDominoDesignerProject project, IPath designElementPath) {
        super(project, "metamodel.applicationproperties", designElementPath); //$NON-NLS-1$
    }
    
    /**
     * The fallback needs both a project and a metamodel. The file system is fetched with a
     * NullProgressMonitor, so no progress is reported, and a null from either lookup is returned
     * as is.
     */
    protected DesigntimeFileSystem.NResource getNsfResource() {
        DesigntimeFileSystem.NResource res = super.getNsfResource();
        
        if (res == null && project != null) {
            DesigntimeFileSystem nsf = project.getNotesFileSystem(false, new NullProgressMonitor());
            if (metaModel != null) {
                IMetaModelCategory mmc = metaModel.getParent();
                res = nsf.getResource(getDesignTimeFilePath(), mmc);
            }
        }
        
        return res;
    }
}
