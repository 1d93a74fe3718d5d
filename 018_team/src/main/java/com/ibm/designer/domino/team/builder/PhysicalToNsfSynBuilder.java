/*
 * Imports changes made in a disk project into its associated NSF project. build runs on the disk
 * project after checking the team settings, auto import and Notes initialization, then calls
 * initialize to resolve the NSF project, a SyncAction and the DASIE flag. If the NSF project is
 * initialized, the delta is walked twice: removed files first, then added and changed ones. Each
 * file is imported into its matching NSF file, failures are collected in a MultiStatus, and that
 * status is thrown after the post-sync, save and doPostSync. An uninitialized NSF project instead
 * gets a full import SyncAction. DASIE disk projects are not imported here.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.action.SyncAction;
import com.ibm.designer.domino.team.pref.DDTeamPreferencePage;
import com.ibm.designer.domino.team.util.SyncUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class PhysicalToNsfSynBuilder extends IncrementalProjectBuilder {
    
    /**
     * Builder ID string; the error statuses in this class use the plain plugin id
     * "com.ibm.designer.domino.team" instead.
     */
    public final static String SYNC_BUILDER = "com.ibm.designer.domino.team.builder.PhysicalToNsfSynBuilder"; //$NON-NLS-1$

    /**
     * Set by initialize only when an NSF project is found. Every import in this class goes through
     * it, so it must be set before importPhysicalFile or addPhysicalFile run.
     */
    SyncAction syncAction = null;
    IDominoDesignerProject designerProject = null;
    IProject diskProject = null;    
    /**
     * Cached result of isDiskProjectUsingDASIE for the disk project, set in initialize and read by
     * build and the visitors.
     */
    boolean syncUsesDasie = false;
    
    /**
     * Here diskProject stays null, so getDiskProject falls back to the project being built.
     */
    public PhysicalToNsfSynBuilder() {
        
    }

    /**
     * With an explicit disk project, the associations are resolved at construction instead of
     * waiting for build.
     */
    public PhysicalToNsfSynBuilder(IProject diskProject) {
        this.diskProject = diskProject;
        initialize();
    }
    
    /**
     * The order matters: designerProject must be resolved first, because the SyncAction is created
     * for the pair. A CoreException clears both designerProject and syncAction, and the DASIE flag
     * is computed either way.
     */
    public void initialize() {
        
        try {
            designerProject = SyncUtil.getAssociatedNsfProject(getDiskProject());
        } catch (CoreException e) {
            e.printStackTrace();
            designerProject = null;
            syncAction = null;
        }
        if (designerProject != null) {
            syncAction = new SyncAction();
            syncAction.setSyncProjects(designerProject, getDiskProject());
        }
        this.syncUsesDasie = SyncUtil.isDiskProjectUsingDASIE(getDiskProject());
        
    }

    /**
     * Example: a builder made by the no-argument constructor returns the project it is building;
     * one made with a disk project returns that project.
     */
    public IProject getDiskProject() {
        return (diskProject != null) ? diskProject : super.getProject();
    }

    @Override
    protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {

        // CHECK THAT TEAM IS ENABLED, AUTO IMPORT IS ON AND NOTES IS INITIALIZED
        if (!SyncUtil.isSourceControlEnabled() || !DDTeamPreferencePage.isAutoImportEnabled()
                || !DominoResourcesPlugin.getDefault().isNotesInited()) {
            return null;
        }

        
        
        // Associations are resolved again on each build, so an NSF link created after this builder
        // was instantiated is picked up.
        initialize();
        if (designerProject == null) {
            return null;
        }
        
        if (syncUsesDasie) {
            return null;
        }

        // Holds operations from addPhysicalFile for one batched performImplicitSyncs call. It is
        // final so the anonymous visitors can add to it.
        final List syncOps = new ArrayList();
        try {

            // A null delta, as on a full build with no prior state, imports nothing.
            IResourceDelta delta = getDelta(getDiskProject());
            if (delta == null) {
                return null;
            }
            
            if (!isRelevant(delta)) {
                return null;
            }

            // An uninitialized NSF project cannot take per-file implicit syncs, so the else branch
            // runs a full import instead.
            if (this.designerProject.isProjectInitialized()) {
                SyncUtil.logToConsole("*********"); //$NON-NLS-1$
                SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("PhysicalToNsfSynBuilder.Startingimplicitimportoperationfr"), //$NON-NLS-1$
                        new Object[] { getProject(), this.designerProject.getProject() }));
                // Direction code 1 marks an import and must match the doPostSync call in the
                // finally below.
                SyncListenerRegistry.getInstance().doPreSync(this.designerProject, getDiskProject(), 1);
                // A file that fails to import is reported after the walk, so the other files and
                // the post-sync steps still run.
                final MultiStatus importStatus = new MultiStatus("com.ibm.designer.domino.team", 0, //$NON-NLS-1$
                        StringUtil.format(ResourceHandler.getString("PhysicalToNsfSynBuilder.Errorimporting0"), //$NON-NLS-1$
                                new Object[] { getDiskProject().getName() }), null);
                // Removed files are applied before any added or changed file of the same delta.
                // Example: a move arriving as REMOVED at the old path and ADDED at the new path
                // deletes first and then adds.
                try {
                
                // first pass: removed files
                delta.accept(new IResourceDeltaVisitor() {
                    public boolean visit(IResourceDelta delta) {
                        if (syncUsesDasie) {
                            if (!delta.getResource().getFullPath().toString().endsWith(".yml")) //$NON-NLS-1$
                                return true;
                        }
                        switch (delta.getKind()) {
                            case IResourceDelta.REMOVED:
                                // handle removed resource
                                if (delta.getResource().getType() == IResource.FILE) {
                                    IFile file = (IFile) delta.getResource();
                                    if (syncUsesDasie) {
                                        ISyncOperation operation = PhysicalToNsfSynBuilder.this.addPhysicalFile(file, monitor);
                                        if (operation != null) {
                                            syncOps.add(operation);    
                                        }
                                    }
                                    else {
                                        // The removed file no longer exists on disk, but it is
                                        // still passed by path to getMatchingNsfFile and
                                        // performImplicitSync, which decide the NSF-side outcome.
                                        IStatus status = PhysicalToNsfSynBuilder.this.importPhysicalFile(file, monitor);
                                        if (!status.isOK()) {
                                            importStatus.add(status);
                                        }
                                    }
                                }
                                break;
                        }
                        //return true to continue visiting children.
                        return true;
                    }
                });
                
                // second pass: added and changed files
                delta.accept(new IResourceDeltaVisitor() {
                    // REMOVED deltas are skipped in this pass because the first pass already
                    // handled them.
                    public boolean visit(IResourceDelta delta) {
                        if (syncUsesDasie) {
                            if (!delta.getResource().getFullPath().toString().endsWith(".yml")) //$NON-NLS-1$
                                return true;
                        }
                        switch (delta.getKind()) {
                            case IResourceDelta.ADDED:
                                // handle added resource
                                if (delta.getResource() instanceof IFile) {
                                    IFile file = (IFile) delta.getResource();
                                    if (syncUsesDasie) {
                                        ISyncOperation operation = PhysicalToNsfSynBuilder.this.addPhysicalFile(file, monitor);
                                        if (operation != null) {
                                            syncOps.add(operation);      
                                        }
                                    }
                                    else {
                                        IStatus status = PhysicalToNsfSynBuilder.this.importPhysicalFile(file, monitor);
                                        if (!status.isOK()) {
                                            importStatus.add(status);
                                        }
                                    }
                                }
                                break;
                            case IResourceDelta.REMOVED:
                                // removed resources are handled in the first pass
                                
                                break;
                            case IResourceDelta.CHANGED:
                                // handle changed resource
                                if (delta.getResource() instanceof IFile) {
                                    IFile file = (IFile) delta.getResource();
                                    if (syncUsesDasie) {
                                        ISyncOperation operation = PhysicalToNsfSynBuilder.this.addPhysicalFile(file, monitor);
                                        if (operation != null) {
                                            syncOps.add(operation);    
                                        }
                                    }
                                    else {
                                        IStatus status = PhysicalToNsfSynBuilder.this.importPhysicalFile(file, monitor);
                                        if (!status.isOK()) {
                                            importStatus.add(status);
                                        }
                                    }
                                } 
                                break;
                        }
                        //return true to continue visiting children.
                        return true;
                    }
                });
                
                // Batched operations run only when at least one was collected, and post-sync and
                // save still run in every case.
                if (syncUsesDasie) {
                    if (syncOps.size() > 0) {
                        syncAction.performImplicitSyncs(syncOps, monitor);
                    }
                }
                syncAction.performPostImplicitSync(monitor);
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                workspace.save(false, monitor);
                } finally {
                SyncListenerRegistry.getInstance().doPostSync(this.designerProject, getDiskProject(), 1);
                }
                // Per-file failures are raised only after the finally, so every file has been
                // tried and post-sync listeners have been notified. The outer catch rethrows this
                // CoreException unchanged.
                if (!importStatus.isOK()) {
                    throw new CoreException(importStatus);
                }

            }
            else {
                // This path uses a SyncAction in IMPORT mode over the whole project pair, and
                // skips the pre/post listener calls and the per-file error collection.
                SyncAction action = new SyncAction(SyncAction.IMPORT);
                action.setSyncProjects(this.designerProject, this.getProject());
                action.doExecute(monitor);
            }
        } catch (Exception e) {
            // Any failure is printed, post-sync listeners are still notified, and the failure is reported.
            e.printStackTrace();
            // CoreExceptions, including the collected import status, pass through unchanged; any
            // other exception is wrapped in an ERROR Status.
            if (e instanceof CoreException) {
                throw (CoreException) e;
            }
            throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.team", e.getMessage(), e)); //$NON-NLS-1$
        }
        return null;

    }
    
    /**
     * Same test as the export builder: true if any added, removed or changed file appears in the
     * delta, false for folder-only deltas. Pruning at a file does not stop sibling visits.
     */
    private boolean isRelevant(IResourceDelta delta) throws CoreException {
        final boolean[] relevant = new boolean[1];
        // first test to see if this action is relevant.
        delta.accept(new IResourceDeltaVisitor() {
            public boolean visit(IResourceDelta delta) {
                switch(delta.getKind()) {
                case IResourceDelta.ADDED :
                    // if this is a file, then is worth going, and import the content
                    if (delta.getResource() instanceof IFile) {
                        relevant[0] = true;
                        return false;
                    }
                    break;
                case IResourceDelta.REMOVED :
                    if (delta.getResource().getType() == IResource.FILE) {
                        relevant[0] = true;
                        return false;
                    }
                    break;
                case IResourceDelta.CHANGED :
                    if (delta.getResource() instanceof IFile) {
                        relevant[0] = true;
                        return false;
                    }
                }
                return true;
            }
        });
        return relevant[0];
    }



    /**
     * imports a file of the disk project into its matching NSF file
     * @param  resource resource to import
     * @param monitor a progress monitor
     */
    public IStatus importPhysicalFile(IResource resource, IProgressMonitor monitor) {
        // Non-file resources, and files with no matching NSF file, return OK_STATUS without
        // importing anything.
        if (resource.getType() == IResource.FILE) {
            IFile file = (IFile) resource;
            try {
                IFile matchingNsfFile = SyncUtil.getMatchingNsfFile(getNsfProject(), file);
                if (matchingNsfFile != null) {
                    syncAction.performImplicitSync(matchingNsfFile, file, monitor);
                }

            } catch (Exception e) {
                // The failure is returned as an ERROR status; callers in build report it as a
                // CoreException.
                return new Status(IStatus.ERROR, "com.ibm.designer.domino.team", //$NON-NLS-1$
                        StringUtil.format(ResourceHandler.getString("PhysicalToNsfSynBuilder.Errorimporting0"), //$NON-NLS-1$
                                new Object[] { resource.getProjectRelativePath() }), 
                        e);
            }
        }
        return Status.OK_STATUS;
    }
    
    
    
    /**
     * Builds, but does not run, the sync operation for a file. It returns null for non-files, for
     * files with no matching NSF file, and after any exception. Exceptions are only logged to the
     * console, so they never reach build's MultiStatus.
     */
    private ISyncOperation addPhysicalFile(IResource resource, IProgressMonitor monitor) {
        if (resource.getType() == IResource.FILE) {
            IFile file = (IFile) resource;
            try {
                IFile matchingNsfFile = SyncUtil.getMatchingNsfFile(getNsfProject(), file);
                if (matchingNsfFile == null) {
                    return null;
                }
                ISyncOperation op = syncAction.getImplicitSyncOperation(matchingNsfFile, file, monitor);
                return op;
                
            } catch (Exception e) {
                SyncUtil.logErrorToConsole(StringUtil.format("Error importing {0}",
                        new Object[] { resource.getProjectRelativePath().toString() }),
                        e);
            }
        }
        return null;
    }

    /**
     * Requires designerProject to be non-null. Both callers are reached only after build has
     * checked that.
     */
    private IProject getNsfProject() {
        return designerProject.getProject();
    }


}
