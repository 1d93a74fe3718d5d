/*
 * Holds the inputs for one rename sync: the designer project, the old and new NSF-side resources
 * and their matching disk-side resources. NsfToPhysicalSynBuilder.resourceRenamed builds it in its
 * rename job and passes it to RenameSyncOperation.initContext.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.resources.IResource;

public class RenameSyncContext implements ISyncContext {

    IDominoDesignerProject project;

    IResource oldNsfRes;

    /**
     * The disk-side resource for the old name, returned by getOldDiskFile; it may be a folder
     * despite the getter's name.
     */
    IResource oldDesRes;

    IResource newNsfRes;

    IResource newDiskRes;

    public RenameSyncContext(IDominoDesignerProject project, IResource oldNsfRes, IResource oldDesRes, IResource newNsfRes,
            IResource newDiskRes) {
        this.project = project;
        this.oldNsfRes = oldNsfRes;
        this.oldDesRes = oldDesRes;
        this.newNsfRes = newNsfRes;
        this.newDiskRes = newDiskRes;

    }

    public IDominoDesignerProject getDesignerProject() {
        return project;
    }

    public IResource getOldNsfFile() {
        return oldNsfRes;
    }

    public IResource getOldDiskFile() {
        return oldDesRes;
    }

    public IResource getNewNsfFile() {
        return this.newNsfRes;
    }

    public IResource getNewDiskFile() {
        return this.newDiskRes;
    }

}
