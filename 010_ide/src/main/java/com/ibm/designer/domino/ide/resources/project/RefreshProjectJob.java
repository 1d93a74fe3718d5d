/*
 * Workspace job that opens a Designer project and may refresh it from disk. On a "mark accessible"
 * run, it keeps the project uninitialized while it schedules a metafile restore, a structure
 * build, a build job and a follow-up job that marks the project initialized. Metafile suppression,
 * Java indexing and NSF saving of the project metafile are switched off at the start. They come
 * back either through the follow-up job or through the finally block, depending on whether the
 * follow-up was scheduled. Jobs for the same project share a family name built from that project's
 * name.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesPrjMetafile;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.internal.core.JavaModelManager;

public class RefreshProjectJob extends WorkspaceJob {
    private static final String clazz = RefreshProjectJob.class.getName();

    /**
     * When true, the project is refreshed from the file system to infinite depth.
     */
    private boolean refreshProject = false;

    /**
     * When true, the run is treated as a first refresh and goes through the initialization
     * sequence.
     */
    private boolean markAccessible = false;

    private IProject project = null;

    private DominoDesignerProject ddProject = null;
    
    /**
     * Sampled when the job is constructed, not when it runs, and handed to the BuildJob.
     */
    private boolean wasAutoBuildingON = false;

    public RefreshProjectJob(DominoDesignerProject designerProject, boolean refresh, boolean markAccessible) {
        super(StringUtil.format(ResourceHandler.getString("RefreshProjectJob.Refreshingapplication0"), //$NON-NLS-1$
                new Object[] { designerProject.getDatabaseName() }));
        this.refreshProject = refresh;
        this.markAccessible = markAccessible;
        this.project = designerProject.getProject();
        this.ddProject = designerProject;
        wasAutoBuildingON = NsfUtil.isAutoBuilding(); 
        init();
    }

    private void init() {
        // The project itself is the scheduling rule. The job is visible to the user and has short
        // priority.
        setRule(project);
        setSystem(false);
        setPriority(Job.SHORT);
    }

    /**
     * For a project named "app", the family is "Refreshingapp".
     */
    public String getRefreshJobFamily() {
        return "Refreshing" + project.getProject().getName(); //$NON-NLS-1$

    }

    @Override
	public boolean belongsTo (Object family){
		return StringUtil.equals(getRefreshJobFamily(), family);
	}
    
    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
        // These flags record what was actually changed, so the finally block undoes only that and
        // leaves the rest to the follow-up job.
        boolean indexingDisabled = false, projectStateChanged = false, stateJobScheduled = false;
        if (ddProject == null || !ddProject.getProject().exists())
        	return Status.CANCEL_STATUS;   	
		
    	try {
	    	
    		// During a first refresh, meta-file writes are suppressed and the project metafile is
    		// not saved to the NSF. The finally block restores the first two; saving to the NSF
    		// comes back in updateStateJob, or in the finally block when that job is not scheduled.
    		if (markAccessible) {
	    		  ddProject.getStoreProvider().setSuppressProjectMetaFiles(true);;
	              ddProject.getStoreProvider().setIsFirstRefresh(true);
	              NotesPrjMetafile mf =(NotesPrjMetafile) ddProject.getStoreProvider().getNotesPrjMetaFileElement();
	              mf.setSaveToNsf(false);	              
                }
            if (!project.isOpen()) {
                // A closed project is opened before the refresh.
                project.open(monitor);
            }

            if (DesignerLoggerAdapter.EFS_LOG.isTraceEntryExitEnabled()) {
                ResourcesLoggerUtil.perfTrace(this, "runInWorkspace", "BEGIN refresh project job for '{0}'", //$NON-NLS-1$ //$NON-NLS-2$
                        ddProject.getDatabaseName());
            }
            JavaModelManager.getJavaModelManager();
            // Indexing stays disabled for the rest of this job and is enabled again in
            // updateStateJob, or in the finally block when that job is not scheduled.
            JavaModelManager.getIndexManager().disable();
            indexingDisabled = true;
            try {
                SubProgressMonitor refreshPMonitor = new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
                refreshPMonitor
                        .setTaskName(StringUtil.format(ResourceHandler.getString("RefreshProjectJob.Refreshing0"), //$NON-NLS-1$
                                new Object[] { ddProject.getDatabaseTitle() }));
                if (refreshProject) {
                    project.refreshLocal(IResource.DEPTH_INFINITE, refreshPMonitor);
                }
                if (markAccessible) {
                    // Set before the state change so that the finally block restores it even if a
                    // later step throws.
                    projectStateChanged = true;
                    ddProject.setIgnoreInitialDelta(true);
                    ddProject.setProjectInitialized(false);
                    // The project stays uninitialized and ignores initial deltas until
                    // updateStateJob runs. That job is scheduled only when Notes is initialized
                    // and the designer is not shutting down; otherwise the finally block restores the state.
                    if (DominoResourcesPlugin.getDefault().isNotesInited() && !DominoResourcesPlugin.getDefault().isDesignerShuttingDown()) {                        
                        // Order: JNI load notification, restore-metafiles job, project structure
                        // build, then a build job that receives the autobuild state sampled at
                        // construction.
                        ddProject.notifyJniLoadCompleted();
                        new RestoreMetaFilesJob(ResourceHandler.getString("DominoDesignerProject.Restoremetafiles"), ddProject) //$NON-NLS-1$
                                .schedule();                        
                        ddProject.buildProjectStructure();
                        BuildJob buildJob = new BuildJob(project, wasAutoBuildingON);
                        buildJob.schedule();
                        // This follow-up job undoes every suppression the job applied except the
                        // two store-provider flags, which the finally block clears.
                        WorkspaceJob updateStateJob = new WorkspaceJob(ResourceHandler.getString("RefreshProjectJob.Updateprojectstate")) { //$NON-NLS-1$
                            @Override
                            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {                                
                                ddProject.setProjectInitialized(true);
                                ddProject.setIgnoreInitialDelta(false);
                                JavaModelManager.getJavaModelManager();
                                JavaModelManager.getIndexManager().enable();
                                NotesPrjMetafile mf =(NotesPrjMetafile) ddProject.getStoreProvider().getNotesPrjMetaFileElement();
                                mf.setSaveToNsf(true);
                            	return Status.OK_STATUS;
                            }

                        };
                        // The follow-up job runs under the build rule, so it cannot run at the
                        // same time as other jobs holding a conflicting build rule. As a system
                        // job, it is hidden from the user.
                        updateStateJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
                        updateStateJob.setSystem(true);
                        updateStateJob.schedule();
                        // From here on, the finally block leaves initialization, indexing and NSF
                        // saving to the follow-up job.
                        stateJobScheduled = true;
                    }
                }
            }
            catch (CoreException e) {
                // A CoreException from the refresh or scheduling steps is logged, and the END
                // trace and finally block still run.
                ResourcesLoggerUtil.logExceptionError(clazz, "runRefreshJob", e); //$NON-NLS-1$
            }

            if (DesignerLoggerAdapter.EFS_LOG.isTraceEntryExitEnabled()) {
                ResourcesLoggerUtil.perfTrace(this, "runInWorkspace", "END refresh project job for '{0}'", //$NON-NLS-1$ //$NON-NLS-2$
                        ddProject.getDatabaseName());
            }
        }
        finally {
            // The suppression and first-refresh flags are always cleared here, even when the
            // follow-up job was scheduled. For example, if Notes is not initialized,
            // stateJobScheduled stays false. The project is then marked initialized again,
            // indexing is re-enabled and NSF saving resumes, all in this block.
            if (markAccessible) {
            	ddProject.getStoreProvider().setSuppressProjectMetaFiles(false);
                ddProject.getStoreProvider().setIsFirstRefresh(false);                
            }
            // Indexing is re-enabled only if this run disabled it, so a failure to open the
            // project leaves it untouched.
            if (indexingDisabled && !stateJobScheduled) {
                JavaModelManager.getIndexManager().enable();
            }
            if (markAccessible && !stateJobScheduled) {
                if (projectStateChanged) {
                    ddProject.setProjectInitialized(true);
                    ddProject.setIgnoreInitialDelta(false);
                }
                ((NotesPrjMetafile) ddProject.getStoreProvider().getNotesPrjMetaFileElement()).setSaveToNsf(true);
            }
        }
        return Status.OK_STATUS;
    }

    /**
     * Deletes problem markers, including subtypes, across the whole project tree. A CoreException
     * is ignored.
     */
    private void removeMarkers() {
        try {
            project.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
        }
        catch (CoreException e) {
        }
    }
}
