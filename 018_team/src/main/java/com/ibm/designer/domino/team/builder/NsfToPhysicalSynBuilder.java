/*
 * Keeps a disk project in step with its Domino designer (NSF) project by exporting NSF-side
 * changes. As a builder, build walks the NSF project's resource delta. For each added, removed or
 * changed file, and for each folder whose parent is a shared-action path, updatePhysicalLocation
 * finds the matching disk file and hands both to SyncAction for an implicit sync. A post-sync and
 * a workspace save follow, and the walk sits between doPreSync and doPostSync on
 * SyncListenerRegistry. As a startup class it registers with NResourceUpdateTracker, so rename,
 * nested-update and project-initialized events run as workspace jobs built only from their
 * parameters.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.IResourceUpdateListener;
import com.ibm.designer.domino.ide.resources.jni.NResourceUpdateTracker;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.action.SyncAction;
import com.ibm.designer.domino.team.pref.DDTeamPreferencePage;
import com.ibm.designer.domino.team.util.SyncUtil;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IStartup;

public class NsfToPhysicalSynBuilder extends IncrementalProjectBuilder implements IResourceUpdateListener, IStartup {
    
    /**
     * Builder ID string, used here as the plugin id of the error Status that build raises when a
     * non-CoreException failure escapes the walk.
     */
    public final static String SYNC_BUILDER = "com.ibm.designer.domino.team.builder.NsfToPhysicalSynBuilder"; //$NON-NLS-1$
    
    /**
     * Shared state between build, initialize and updatePhysicalLocation. build sets
     * designerProject, and initialize derives diskProject and syncAction from it, so
     * updatePhysicalLocation only works after both ran.
     */
    IDominoDesignerProject designerProject = null;
    IProject diskProject = null;
    SyncAction syncAction = null;
    
    /**
     * The no-argument form leaves all three fields null, so nothing can be synced until build or
     * initialize fills them.
     */
    public NsfToPhysicalSynBuilder() {
    }
    
    /**
     * Only stores the project; initialize must still be called before updatePhysicalLocation can
     * use syncAction.
     */
    public NsfToPhysicalSynBuilder(IDominoDesignerProject designerProject) {
        this.designerProject = designerProject;
    }

    /**
     * Resolves the disk project linked to designerProject and prepares a SyncAction for that pair.
     * It does nothing when designerProject is null, and no SyncAction is created when no disk
     * project is found. A CoreException is printed and leaves the fields unchanged.
     */
    public void initialize() {
        if (designerProject != null) {
            try {
                diskProject = SyncUtil.getAssociatedDiskProject(designerProject, false);
                if (diskProject != null) {
                    syncAction = new SyncAction();
                    syncAction.setSyncProjects(designerProject, diskProject);
                }
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null on every path. For an incremental builder that means no other projects' deltas
     * are requested. The gates run in order: designer project, source-control configuration, team
     * settings, then the DASIE check. Only then is the delta walked.
     */
    protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
        
        // CHECK THAT THE PROJECT IS ENABLED FOR SOURCE CONTROL
        try {
            // The designer project is looked up again for the project being built on each run,
            // replacing any value given to the constructor. If the lookup throws, the earlier
            // value stays, and the null check below still guards it.
            this.designerProject = DominoResourcesPlugin.getDominoDesignerProject(getProject());
        }
        catch (NsfException e) {
            e.printStackTrace();
        }
        if (designerProject == null || !designerProject.isProjectInitialized() || !SyncUtil.isConfiguredForSourceControl(designerProject))
            return null;
        
        // CHECK THAT TEAM IS ENABLED AND AUTO EXPORT IS ON
        if (!SyncUtil.isSourceControlEnabled() || !DDTeamPreferencePage.isAutoExportEnabled()) {
            return null;
        }
        
        // This call must come after the checks above, because initialize needs a non-null
        // designerProject to find the disk project.
        initialize();
        // DASIE DISK PROJECTS ARE NOT HANDLED BY THIS BUILDER
        if (SyncUtil.isDiskProjectUsingDASIE(diskProject)) {
            return null;
        }
        
        try {
            
            // getDelta returns null when no previous build state exists, for example on a full
            // build. That case exports nothing here; designerProjectInitialized covers the full
            // export.
            IResourceDelta delta = getDelta(getProject());
            if (delta == null) {
                return null;
            }
            
            // This pre-scan keeps folder-only deltas from producing console output or pre/post
            // sync notifications.
            if (!isRelevant(delta))
                return null;
            
            SyncUtil.logToConsole("*********"); //$NON-NLS-1$
            SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("NsfToPhysicalSynBuilder.StartingimplicitExportoperationfr"), //$NON-NLS-1$
				new Object[] { getProject(), diskProject }
			));
            // Direction code 2 here; the import builder passes 1. The pre and post calls must use
            // the same code. If the walk or the save throws, doPostSync still runs before the catch.
            SyncListenerRegistry.getInstance().doPreSync(designerProject, diskProject, 2);
            // doPostSync sits in the finally, so listeners always see a matching pre/post pair
            // even when the walk, post-sync or save throws.
            try {

            // CHECK IF WE SPECIFICALLY NEED TO ACTION THIS CHANGE
            
            delta.accept(new IResourceDeltaVisitor() {
                // Each CoreException inside the visitor is printed and swallowed, so one failing
                // element does not stop the others from syncing.
                public boolean visit(IResourceDelta delta) {
                    switch(delta.getKind()) {
                    case IResourceDelta.ADDED :
                        // handle added resource
                        try {
                            // a folder inside a shared actions folder is synced
                            // as a whole, without visiting its children

                            boolean recurse = true;
                            
                            // A folder is only acted on when its parent's project-relative path is
                            // a shared-action location. Any other folder just lets the walk
                            // descend to its files.
                            if (delta.getResource() instanceof IFolder) {
                                IFolder folder = (IFolder) delta.getResource();
                                // The folder is synced as one unit, and returning false stops the
                                // visitor from also syncing each child file separately.
                                if (SyncUtil.isSharedAction(folder.getParent().getProjectRelativePath())) {
                                    updatePhysicalLocation((IFolder) delta.getResource(), monitor);
                                    recurse = false;
                                }
                                
                            }
                            else if (delta.getResource() instanceof IFile) {
                                IFile file = (IFile) delta.getResource();
                                if (SyncUtil.isDiskProjectUsingDASIE(diskProject)) {
                                    SyncUtil.buildProjectUNIDMaps(getProject(), diskProject);
                                }
                                // Each added file is exported through the same path as changed
                                // files.
                                updatePhysicalLocation(file, monitor);
                            }
                            if (!recurse) {
                                return false;
                            }

                        } catch (CoreException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Removed resources go through the same updatePhysicalLocation as additions.
                    // What happens to the disk copy is decided by SyncAction.performImplicitSync
                    // for that pair.
                    case IResourceDelta.REMOVED :
                        //handle removed resource
                        IResource resource = delta.getResource();

                        try {
                            boolean recurse = true;
                            if (resource instanceof IFolder) {
                                IFolder folder = (IFolder) resource;
                                if (SyncUtil.isSharedAction(folder.getParent().getProjectRelativePath())) {
                                    updatePhysicalLocation(folder, monitor);
                                    recurse = false;
                                }
                            }
                            else if (resource.getType() == IResource.FILE) {
                                IFile file = (IFile) delta.getResource();
                                NsfToPhysicalSynBuilder.this.updatePhysicalLocation(file, monitor);
                            }
                            if (!recurse) {
                                return false;
                            }
                        } catch (CoreException e) {
                            e.printStackTrace();
                        }
                        
                        break;
                    // CHANGED also covers marker or property changes on a file, and these still
                    // trigger an implicit sync of that file.
                    case IResourceDelta.CHANGED :
                        //handle changed resource
                        try {
                            boolean recurse = true;
                            
                            if (delta.getResource() instanceof IFolder) {
                                IFolder folder = (IFolder)delta.getResource();
                                if (SyncUtil.isSharedAction(folder.getParent().getProjectRelativePath())) {
                                    updatePhysicalLocation(folder, monitor);
                                    recurse = false;
                                }

                            }
                            else if (delta.getResource() instanceof IFile) {
                                IFile file = (IFile) delta.getResource();
                                updatePhysicalLocation(file, monitor);
                            }
                            if (!recurse){
                                return false;
                            }
                            else {
                                // This break only leaves the switch. The visitor then returns
                                // true, so the children of a non-shared-action folder are visited.
                                break;
                            }
                        }
                        catch (CoreException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    //return true to continue visiting children.
                    return true;
                }


            });
            
            // The post-sync step runs once after all elements, and then the workspace is saved
            // with full set to false, which is a snapshot save rather than a full one.
            syncAction.performPostImplicitSync(monitor);
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            workspace.save(false, monitor);
            } finally {
            SyncListenerRegistry.getInstance().doPostSync(designerProject, diskProject, 2);
            }

            
        }
        catch (Exception e) {
            // Failures are printed and then rethrown as CoreException: a CoreException passes
            // through unchanged, and any other exception is wrapped in an ERROR Status under
            // SYNC_BUILDER.
            e.printStackTrace();
            if (e instanceof CoreException) {
                throw (CoreException) e;
            }
            throw new CoreException(new Status(IStatus.ERROR, SYNC_BUILDER, e.getMessage(), e));
        }

        return null;
    }
    
    /**
     * Reports whether the delta holds at least one added, removed or changed file. Folders alone
     * never count. Returning false at a file only prunes that node, so siblings are still visited,
     * but the flag stays true once set. Example: a delta with only a changed folder and no file
     * children yields false.
     */
    private boolean isRelevant(IResourceDelta delta) throws CoreException {
        // A one-element array lets the anonymous visitor write a result back, since it can only
        // capture effectively final locals.
        final boolean[] relevant = new boolean[1];
        // first test to see if this action is relevant.
        delta.accept(new IResourceDeltaVisitor() {
            public boolean visit(IResourceDelta delta) {
                switch(delta.getKind()) {
                case IResourceDelta.ADDED :
                    // if this is a file, then is worth going, and export the content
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
     * utility method that handles resource addition or changes
     * 
     * @param resource the resource to be handles
     * @param monitor a progress monitor
     * @throws CoreException 
     */
    public void updatePhysicalLocation(IResource resource, IProgressMonitor monitor) throws CoreException {
        
        // For a DASIE disk project, resources that canSyncDasie rejects are skipped before any
        // disk lookup.
        if (SyncUtil.isDiskProjectUsingDASIE(diskProject)) {
            if (!SyncUtil.canSyncDasie(resource)) {
                return;
            }
        }
        
        // check if there is a matching element in the shared or not source
        // tree folder in the disk project.
        IFile physicalFile = SyncUtil.getPhysicalFile(designerProject, resource);

        if (physicalFile == null) {
            return;
        }

        // The precondition is that resource is a file or a folder, because anything that is not an
        // IFile is cast to IFolder. build only passes those two kinds.
        if (resource instanceof IFile) {
            syncAction.performImplicitSync((IFile) resource, physicalFile, monitor);
        }
        else {
            syncAction.performImplicitSync((IFolder) resource, physicalFile, monitor);
        }
        
           
    }

    public void resourceModified(IDominoDesignerProject desProject) {
        // nothing to do
    }

    /**
     * Listener callback for a rename in the NSF project. It uses only its parameters, not the
     * fields, because the registered instance is the startup instance. Both branches schedule a
     * workspace job and return at once, so the sync runs later.
     */
    public void resourceRenamed(final IDominoDesignerProject project, final IResource oldRes, final IResource newRes) {
        // CHECK TEAM IS ENABLED
        if (!SyncUtil.isSourceControlEnabled() || !DDTeamPreferencePage.isAutoExportEnabled()) {
            return;
        }
        
        if (project == null || !SyncUtil.isConfiguredForSourceControl(project) || !project.isProjectInitialized())
            return;
        
        try {
            // A CoreException from this lookup prints and abandons the rename sync; no job is
            // scheduled.
            IProject diskproj = SyncUtil.getAssociatedDiskProject(project, false);
            // if DASIE, simply make sure old file is removed
            if (SyncUtil.isDiskProjectUsingDASIE(diskproj)) {
                WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("NsfToPhysicalSynBuilder.SyncingNSFtophysicalproject.1")) { //$NON-NLS-1$

                    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                        // first, make sure that the UNIDs map is up to date
                        SyncUtil.buildProjectUNIDMaps(project.getProject(), diskproj);
                        
                        // get handle to old file
                        IResource resource = (oldRes instanceof IFile) ? 
                                SyncUtil.getPhysicalFile(project, newRes) : null;
                        
                        // if it exists, delete it
                        if (oldRes instanceof IFile && resource != null) {
                            if (resource != null && resource.exists()) {
                                ((IFile)resource).delete(true, false, null);
                            }
                        }
                        return Status.OK_STATUS;
                    }
                };
                
                // Using the workspace root as the scheduling rule makes the job wait for, and
                // exclude, every other job that modifies workspace resources.
                job.setRule(ResourcesPlugin.getWorkspace().getRoot());
                job.schedule();
                return;
                
            }
        }
        
        catch (CoreException e) {
            e.printStackTrace();
            return;
        }

        // Non-DASIE path: the job resolves the old and new disk resources and lets
        // RenameSyncOperation carry out the rename.
        WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("NsfToPhysicalSynBuilder.SyncingNSFtophysicalproject.1")) { //$NON-NLS-1$

            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                
                // Files map through getPhysicalFile and everything else through getPhysicalFolder,
                // for both the old and the new name.
                IResource resource = (oldRes instanceof IFile) ? 
                        SyncUtil.getPhysicalFile(project, oldRes) : SyncUtil.getPhysicalFolder(project, oldRes);
                IResource newPhysicalResource = (newRes instanceof IFile) ? 
                        SyncUtil.getPhysicalFile(project, newRes) : SyncUtil.getPhysicalFolder(project, newRes);
                
                // For files, canSync can veto the rename sync; the job still ends with OK status,
                // so nothing is reported.
                if (newRes instanceof IFile
                        && !SyncUtil.canSync((IFile)newRes, (IFile)newPhysicalResource, project)) {
                    return Status.OK_STATUS;
                }
                
                // The NSF-side metamodel of the old resource decides the case. For shared actions,
                // both old and new are re-resolved as files even when the NSF resources are
                // folders.
                NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(oldRes);
                if (notesDesignElement != null) {
                    if (StringUtil.equals(notesDesignElement.getMetaModelID(), "metamodel.sharedactions")) { //$NON-NLS-1$
                        // in this case, the element in the disk project is a file
                        resource = SyncUtil.getPhysicalFile(project, oldRes);
                        newPhysicalResource = SyncUtil.getPhysicalFile(project, newRes);
                    }
                }
                
                // The operation's status becomes the job's result, so a failed rename shows up as
                // the job's status.
                RenameSyncOperation operation = new RenameSyncOperation();
                RenameSyncContext context = new RenameSyncContext(project, oldRes, resource, newRes, newPhysicalResource);
                operation.initContext(context);
                return operation.performSync(monitor);

            }

        };
        
        job.setRule(ResourcesPlugin.getWorkspace().getRoot());
        job.schedule();

    }

    /**
     * Registers this instance for NSF resource events. The instance created for startup is
     * separate from the per-project builder instances, so its fields stay null.
     */
    public void earlyStartup() {
        NResourceUpdateTracker.getInstance().addListener(this);
    }

    /**
     * Only needs source control enabled, not auto export. The job stamps parentRes with the given
     * timestamp when SyncUtil reports it both used for sync and modified by sync. Its rule is the
     * designer project alone, so it does not block work in other projects.
     */
    public void nestedResourceUpdated(IDominoDesignerProject project, final IResource parentRes, final long timestamp) {
        if (!SyncUtil.isSourceControlEnabled()) {
            return;
        }
        
        if (project == null || !SyncUtil.isConfiguredForSourceControl(project))
            return;

        WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("NsfToPhysicalSynBuilder.SyncingNSFtophysicalproject.1")) { //$NON-NLS-1$

            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
            	boolean usedForSync = SyncUtil.isUsedForSync(parentRes);
                boolean modifiedBySync = SyncUtil.isModifiedBySync(parentRes);
                if (usedForSync && modifiedBySync)
                    SyncUtil.setSyncTimestamp(parentRes, timestamp);
                return Status.OK_STATUS;
            }

        };
        job.setRule(project.getProject());
        job.schedule();

    }

    /**
     * When an NSF project finishes initializing with source control configured and auto export on,
     * a job runs a complete SyncAction between it and its disk project. Failures inside the job
     * are printed and the job still returns OK.
     */
    public void designerProjectInitialized(final IDominoDesignerProject desProject) {
        if (!SyncUtil.isSourceControlEnabled() || !DDTeamPreferencePage.isAutoExportEnabled()) {
            return;
        }
        
        if (desProject != null && SyncUtil.isConfiguredForSourceControl(desProject)) {
            WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("NsfToPhysicalSynBuilder.SyncingNSFtophysicalproject.1")) { //$NON-NLS-1$

                public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                    
                    IProject associatedDiskProject = null;
                    if (desProject != null) {
                        try {
                            associatedDiskProject = SyncUtil.getAssociatedDiskProject(desProject, false);
                            // The disk project can be recorded but missing from the workspace, and
                            // in that case no sync is attempted.
                            if (associatedDiskProject != null && associatedDiskProject.exists()) {
                                SyncAction action = new SyncAction();
                                action.setSyncProjects(desProject, associatedDiskProject);
                                action.doExecute(monitor);
                            }
                        } catch (CoreException e) {
                            e.printStackTrace();
                        }
                    }

                    return Status.OK_STATUS;
                }

            };
            job.setRule(ResourcesPlugin.getWorkspace().getRoot());
            job.schedule();
        }
    }


}
