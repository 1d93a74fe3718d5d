package com.ibm.designer.domino.navigator.internal;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorLauncher;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;

/**
 * Opens a file through its design element's metamodel controller, otherwise in the XML editor.
 */
public class NotesEditorLauncher implements IEditorLauncher {

    public void open(IPath file) {
        boolean isOpened = false;
        // convert file path to a relative path if the file is already in NSF project
        IPath workspaceLocation = ResourcesPlugin.getWorkspace().getRoot().getLocation();
        // Only paths under the workspace location are mapped to design elements.
        if( workspaceLocation.isPrefixOf( file ) ) {      
            // remove the workspace path segments and the scheme
            IPath relativePath = file.removeFirstSegments(workspaceLocation.segmentCount()).setDevice(null);
    
            // May need to replace the starting segment with the project efs location
            // e.g.  the path is now /notes_nsf1/WebContent/My Folder/sampleButton.xsp
            int segmentCount = relativePath.segmentCount();
            if( segmentCount > 2 ) {
                // Example: for /notes_nsf1/WebContent/My Folder/sampleButton.xsp, the project is
                // looked up by /notes_nsf1/WebContent, and My Folder/sampleButton.xsp is appended
                // to its EFS path.
                IDominoDesignerProject proj = DominoResourcesPlugin.getDominoDesignerProject( relativePath.removeLastSegments(segmentCount - 2).makeAbsolute() );
                if( proj != null) {
                    relativePath = proj.getProjectEfsPath().append(relativePath.removeFirstSegments(2));  // remove EFS /notes_nsf1 prefix
                }
            }
                        
            URI efsURI = NsfUtil.toEfsURI(relativePath);
            IFile[] ifiles = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(efsURI);
            IDesignElement mmo = null;
            // Exactly one workspace file must match. Zero or several matches fall through to the
            // XML editor.
            if (ifiles != null && ifiles.length == 1) {
                // open the design element through its metamodel controller if the resource is associated with a design element
                mmo = DominoResourcesPlugin.getDesignElement1(ifiles[0]);
                try {
                    IDominoDesignerProject dProj = DominoResourcesPlugin.getDominoDesignerProject(((IResource)ifiles[0]).getProject());
                    if (mmo != null && dProj != null) {
                        // get the metamodel descriptor for the design element
                        String metaModelID = mmo.getMetaModelID();
                        IMetaModelDescriptor model = MetaModelRegistry.getInstance().lookupModel(metaModelID);
                        if (model != null) {
                            // call editor controller to open the design element
                            model.getDesignTimeModelController().openDesignElement(dProj, mmo);       
                            // This is set only after the controller call returns. An NsfException
                            // leaves it false, so the fallback runs.
                            isOpened = true;
                        }
                    }
                } catch (NsfException e) {
                   e.printStackTrace();
                }
            }
        }
        // open the default xml editor for resources outside of Domino Designer project
        if (!isOpened && file.toFile().exists()) {
            try {
                IFileStore externalFile = EFS.getLocalFileSystem().getStore(file);
                // The fallback runs only for files that exist on disk and always uses this XML
                // editor id.
                IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), new FileStoreEditorInput(externalFile), "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart");
            } catch (PartInitException e) {
                e.printStackTrace();
            }
        }
    }
}
