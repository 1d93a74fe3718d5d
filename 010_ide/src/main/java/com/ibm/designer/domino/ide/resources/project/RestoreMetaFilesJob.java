/*
 * Workspace job that restores project metafiles from the NSF store into the workspace, running
 * under the project's scheduling rule. It overwrites .project with the stored project metafile
 * content. It creates .classpath and build.properties from a new ByteStreamCache stream when the
 * store holds hidden-file elements for them and the workspace files are absent. It writes
 * WebContent/WEB-INF/xsp.properties when that file is missing. Nothing happens when the store
 * provider is null.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.dbproperties.XSPProperties;
import com.ibm.designer.domino.ide.resources.filesystem.NsfStoreProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesHiddenFile;
import com.ibm.designer.domino.ide.resources.jni.NotesPrjMetafile;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public class RestoreMetaFilesJob extends WorkspaceJob {

    IDominoDesignerProject desProject;

    public RestoreMetaFilesJob(String name, IDominoDesignerProject desProject) {
        super(name);
        this.desProject = desProject;
        setRule(desProject.getProject());
    }

    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
    	// Returns CANCEL_STATUS when there is no project or the project no longer exists.
    	if (desProject == null || !desProject.getProject().exists())
        	return Status.CANCEL_STATUS;   	
    	
        NsfStoreProvider provider = desProject.getStoreProvider();
        if (provider != null) {
            IFile projectFile = desProject.getProject().getFile(".project"); //$NON-NLS-1$
            NotesPrjMetafile prjMf = (NotesPrjMetafile) provider.getNotesPrjMetaFileElement();
            if (prjMf != null) {
                try {
                    // Content is written with force on and no local history. An NsfException while
                    // fetching is logged, and the remaining files are still processed.
                    projectFile.setContents(prjMf.fetchContent(0, new NullProgressMonitor()), true, false, new NullProgressMonitor());
                }
                catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError("RestoreMetaFilesJob", "runInWorkspace", e);
                }
            }
            IFile classPathFile = desProject.getProject().getFile(".classpath"); //$NON-NLS-1$
            IPath p = desProject.getProjectEfsPath().append(".classpath"); //$NON-NLS-1$
            NotesDesignElement classPathNde = provider.getNotesDesignElement(p);
            // Only a stored element that is a NotesHiddenFile and exists leads to a workspace file
            // being created.
            if (classPathNde instanceof NotesHiddenFile && classPathNde.exists()) {
                try {
                    ((NotesHiddenFile) classPathNde).setHideSpecialMetaFile(true);
                    if (!classPathFile.exists()) {
                        classPathFile.create(new ByteStreamCache().getInputStream(), true, monitor);
                    }
                }
                catch (CoreException e) {
                    ResourcesLoggerUtil.logExceptionError("RestoreMetaFilesJob", "runInWorkspace", e);
                }
                finally {
                    ((NotesHiddenFile) classPathNde).setHideSpecialMetaFile(false);
                }
            }

            IFile buildFile = desProject.getProject().getFile("build.properties"); //$NON-NLS-1$
            p = desProject.getProjectEfsPath().append("build.properties"); //$NON-NLS-1$
            NotesDesignElement buildNde = provider.getNotesDesignElement(p);
            // Same handling as .classpath: create only if stored and absent, with the hide flag
            // set around the create.
            if (buildNde instanceof NotesHiddenFile && buildNde.exists()) {
                try {
                    ((NotesHiddenFile) buildNde).setHideSpecialMetaFile(true);
                    if (!buildFile.exists()) {
                        buildFile.create(new ByteStreamCache().getInputStream(), true, monitor);
                    }
                }
                catch (CoreException e) {
                    ResourcesLoggerUtil.logExceptionError("RestoreMetaFilesJob", "runInWorkspace", e);
                }
                finally {
                    ((NotesHiddenFile) buildNde).setHideSpecialMetaFile(false);
                }
            }
            // This path is inside WebContent/WEB-INF, unlike the project-root file checked by
            // ProjectStructure.
            IFile xspFile = desProject.getProject().getFile("WebContent/WEB-INF/xsp.properties"); //$NON-NLS-1$
            if (xspFile != null && !xspFile.exists()) {
                XSPProperties xspProperties = new XSPProperties(desProject);
                if (xspProperties != null) {
                    xspProperties.save();
                }
            }

        }
        return Status.OK_STATUS;
    }
}
