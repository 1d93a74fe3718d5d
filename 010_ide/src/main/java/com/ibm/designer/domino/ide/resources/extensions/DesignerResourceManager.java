/*
 * Offers one shared entry point for creating Notes files in a Designer project, handing the work
 * to the NSF resource manager once the project has been resolved to its Domino project form. A
 * project that already implements that form is used as it is; otherwise it is looked up from its
 * Eclipse project. If neither works, or the NSF manager is absent, creation returns null instead
 * of throwing.
 */
package com.ibm.designer.domino.ide.resources.extensions;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A central way of creating Resources into a DominoDesignerProject 
 *
 */
public class DesignerResourceManager {

    // --- Static.
	private static DesignerResourceManager instance = null;
	private static final NsfResourceManager realManager = NsfResourceManager.getNsfResourceManager();
    
    // --- Constructors.

    private DesignerResourceManager() {
    }

    /**
     * Created lazily on the first call, without locking.
     */
    public static DesignerResourceManager getInstance() {
        if (instance == null) {
            instance = new DesignerResourceManager();
        }
        return instance;
    }

	/*
	 * Delegates to NsfResourceManager
	 */
	public IFile[] createMultipleNotesFiles(String folderName,DesignerProject designerProject, String fileContentType, InputStream[] stringBuffer, IProgressMonitor monitor) throws NsfException{
    	IDominoDesignerProject dominoProject = null; 
    	if (designerProject instanceof IDominoDesignerProject)
    			dominoProject = (IDominoDesignerProject)designerProject;
    	// Fallback lookup through the Eclipse project; a null designerProject, or one with no
    	// IProject, leaves dominoProject null.
    	if (dominoProject == null && designerProject!= null){
    		IProject project = designerProject.getProject();
        	if( project != null ){
        		dominoProject = DominoResourcesPlugin.getDominoDesignerProject(project);
        	}
    	}
    	if (realManager!= null && dominoProject!=null) 
    		return realManager.createMultipleNotesFiles(folderName, dominoProject, fileContentType, stringBuffer, monitor);
		else
    		return null;
	}
}
