/*
 * Opens an NSF database as a workspace project under the workspace build rule. It creates a
 * uniquely named project, reopens a closed one, re-marks an inaccessible one accessible, or
 * refreshes the design when replace-design is set; otherwise it cancels. While it runs, project
 * metafiles are suppressed on the store provider and saving the metafile to the NSF is off;
 * afterwards it schedules PostCreationJob, RestoreMetaFilesJob, a BuildJob and a system job that
 * marks the project initialized and turns NSF saving back on.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.filesystem.NsfStoreProvider;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.jni.NotesPrjMetafile;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ProjectInfoSerializer;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.internal.resources.Resource;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;

public class DominoProjectCreationJob extends WorkspaceJob {

	/**
	 * Class name passed to the perf-trace and error-logging helpers.
	 */
	private String clazz = "DominoProjectCreationJob";
	/**
	 * Assigned only when a build is actually scheduled at the end of a successful run.
	 */
	private BuildJob buildJob = null;
	private NsfDbInfo dbInfo;
	/**
	 * Set by runInWorkspace or doCreateProject; read later by the done listener and
	 * getDesignerProject.
	 */
	IDominoDesignerProject desProj = null;
	/**
	 * True when this run creates, opens or refreshes the project; it decides whether NSF metafile
	 * saving is restored in the finally block or left off until the follow-up job.
	 */
	boolean willCauseResourceDelta = false;
	/**
	 * Computed once in the constructor; when true (and not replacing design), PostCreationJob is
	 * scheduled from the done listener instead of inside runInWorkspace.
	 */
	boolean canOpenDesignEditorEarly = false;
	public static final int VIEWDESIGN_FLAG_FOLDER = 2;

	/**
	 * When false, doCreateProject creates the project but leaves it closed.
	 */
	private boolean shouldOpenProjectOnCreate = true;
	
	/**ie, is user deliberately asking us to change the design*/
	private boolean isReplaceDesign = false;
	
	/**
	 * Auto-build state captured at construction and handed to the BuildJob.
	 */
	private boolean wasAutoBuildON = false;
	/**
	 * dbInfo must not be null, because its database name is read for the job title before anything
	 * else runs.
	 */
	public DominoProjectCreationJob(NsfDbInfo  dbInfo) {
		super(StringUtil.format(ResourceHandler.getString("DominoProjectCreationJob.Opening0"), new Object[]{dbInfo.getDatabase()}));
		this.dbInfo = dbInfo;
		wasAutoBuildON = NsfUtil.isAutoBuilding();
        // Must follow the dbInfo assignment, since the check reads dbInfo's design flags.
        this.canOpenDesignEditorEarly = this.canOpenDesignEditorEarly();
		// The build rule keeps this job from running alongside other jobs that hold the workspace
		// build rule.
		this.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
		this.addJobChangeListener (new SetAutoBuildJobAdapter(){
			
			@Override
			public void done(IJobChangeEvent event) {
				// Runs whatever the job's result; the post-creation job starts only when a project
				// was resolved and is accessible.
				if(desProj != null && desProj.isProjectAccessible()){
					// Only the early-open, non-replace case is handled here; the other cases
					// already scheduled PostCreationJob inside runInWorkspace.
					if(DominoProjectCreationJob.this.canOpenDesignEditorEarly && !DominoProjectCreationJob.this.isReplaceDesign){
						new PostCreationJob(DominoProjectCreationJob.this).schedule();
					}
				}
				super.done(event);
				// Detaches itself so the listener fires once even if the job is rescheduled.
				removeJobChangeListener(this);
			}
			
		});
	}
	
	/**
	 * Call before scheduling; a true flag renames the job to the refreshing title, and the job is
	 * marked non-user regardless of the flag.
	 */
	public void setReplaceDesign(boolean flag){
		isReplaceDesign = flag;
		if(isReplaceDesign)
			setName(StringUtil.format(ResourceHandler.getString("DominoProjectCreationJob.Refreshing0"), new Object[]{dbInfo.getDatabase()})); 
		setUser(false);
	}
	
	public IStatus runInWorkspace(IProgressMonitor monitor) {
		ResourcesLoggerUtil.perfTrace(clazz,"runInWorkspace", "BEGIN DominoProjectCreationJob called for DB {0} at server {1}", dbInfo.getDatabase(), dbInfo.getServer());
		
		// Reset on each run so an earlier run's value cannot leak into the finally block.
		willCauseResourceDelta = false;
		IStatus status = Status.OK_STATUS;
		NsfStoreProvider provider = null;
		try {
			// A URISyntaxException from here goes to the outer catch and yields CANCEL_STATUS
			// rather than an error.
			URI projectUri = NsfUtil.createProjectEfsUri(dbInfo.getServer(), dbInfo.getDatabase());
			IProject project = NsfUtil.getEfsProject(projectUri);
			//let's get the store provider earlier - in case of errors in creating the project, we need to reset the bits onto the npmf
			IPath projectPath = NsfUtil.toEfsPath (projectUri);
            // Fetched before any project work so the finally block can restore the provider flags
            // even when creation fails.
            provider = NsfUtil.getStoreProvider (projectPath);
            if(provider != null) {
            	provider.setSuppressProjectMetaFiles(true);
            	provider.setIsFirstRefresh(true);
            	((NotesPrjMetafile)provider.getNotesPrjMetaFileElement()).setSaveToNsf(false);
            }
            try {

				// Four cases follow: project missing, project closed, project open but
				// inaccessible, and open and accessible (replace design or nothing to do).
				if(project == null || !project.exists()){
					if(project == null){
						// No project maps to the URI yet, so a free workspace name is chosen from
						// the NSF name.
						project = getProjectWithUniqueName(dbInfo.getNsfName());
					}
                    willCauseResourceDelta = true;
                    doCreateProject(project,dbInfo,monitor);
                }
				else {
					// If project exists, still check if it is open or not
					// If we directly run the CopyDesign job from the context menu on
					// an already closed project, then we need to open the project
					// on the workspace
					if (project.exists() && !project.isOpen()) {
						// Marked not to refresh on open, because the explicit refreshLocal below
						// does that.
						desProj = DominoResourcesPlugin.getDominoDesignerProject(project);
						if (desProj instanceof DominoDesignerProject)
							((DominoDesignerProject)desProj).setDontRefreshForOpen();
						willCauseResourceDelta = true;
						//we are performing store provider re-mapping in case of open projects but on a re-open, we
						//need to clean the dir of junk, as there could be junk files remaining after closing the prj.
						ensureCleanLocalFolders(desProj);
						project.open(monitor);
						project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						IProjectDescription projDesc = project.getDescription();
						projDesc.setName(project.getName());
						project.move(projDesc, true, monitor);
					}
					else {
						desProj = DominoResourcesPlugin.getDominoDesignerProject(project);

						if (desProj instanceof DominoDesignerProject)
							((DominoDesignerProject)desProj).setDontRefreshForOpen();
						// Open but not accessible: clean the local folder and mark it accessible
						// again.
						if(!desProj.isProjectAccessible()){
							//we are performing store provider re-mapping in case of open projects but on a re-open, we
							//need to clean the dir of junk, as there could be junk files remaining after closing the prj.
							willCauseResourceDelta = true;
							ensureCleanLocalFolders(desProj);

							desProj.markAccessible(this,null);
						}
						else if (isReplaceDesign){
							willCauseResourceDelta = true;
							ensureCleanLocalFolders(desProj);
							((DominoDesignerProject)desProj).notifyReplaceDesign();
							// Replace design: wipe local files, notify the project, then refresh
							// the whole tree from the NSF.
							project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						} else {
							if(DesignerLoggerAdapter.EFS_LOG.isInfoEnabled())
								DesignerLoggerAdapter.EFS_LOG.info(ResourceHandler.getString("DominoProjectCreationJob.Projectalreadypresentintheworkspa"), new Object[0]); //$NON-NLS-1$
							// Already present and accessible: the job returns CANCEL_STATUS, but
							// the post-creation step below may still be scheduled.
							status = Status.CANCEL_STATUS;
						}
					}
				}
				// Fallback lookup when no branch resolved the designer project; otherwise dbInfo
				// is replaced only when it carries a non-empty replica id that differs.
				if(desProj == null){
					desProj = DominoResourcesPlugin.getDominoDesignerProject(project);
					desProj.setNsfDbInfo(dbInfo);		
				}
				else {
					if(StringUtil.isNotEmpty(dbInfo.getReplicaId()) && !StringUtil.equals(desProj.getReplicaId(), dbInfo.getReplicaId()))
						desProj.setNsfDbInfo(dbInfo);
				}
			} catch (NsfException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "runInWorkspace", e);
				// Cleared so the finally block turns NSF metafile saving back on after a failure.
				willCauseResourceDelta = false;
				return new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", 0, ResourceHandler.getString("DominoProjectCreationJob.Errorcreatingnewproject"), e);  //$NON-NLS-1$
			} catch (CoreException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "runInWorkspace", e);
				willCauseResourceDelta = false;
				return new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", 0, ResourceHandler.getString("DominoProjectCreationJob.Errorcreatingnewproject.1"), e);  //$NON-NLS-1$
			}
		} catch (java.net.URISyntaxException e) {
			ResourcesLoggerUtil.logExceptionError(clazz, "runInWorkspace", e);
			return Status.CANCEL_STATUS;
		}
		finally{
			// Runs on every exit, including the error returns above.
			if(provider != null) {
				provider.setSuppressProjectMetaFiles(false);
				provider.setIsFirstRefresh(false);
				// When a delta is expected, saving stays off here and is restored by the Update
				// project state job.
				if(!willCauseResourceDelta)
					((NotesPrjMetafile)provider.getNotesPrjMetaFileElement()).setSaveToNsf(true);
			}
		}
		if(desProj == null || !desProj.isProjectAccessible()){
			status = Status.CANCEL_STATUS;
		} else {
			// Scheduled under the project rule; in the early-open, non-replace case the done
			// listener handles it instead.
			if(!canOpenDesignEditorEarly || isReplaceDesign) {
				PostCreationJob postCreationJob = new PostCreationJob(this);
				postCreationJob.setRule(desProj.getProject());
				postCreationJob.schedule();
			}
			// Load completion, metafile restore and structure build run only when this run changed
			// the project.
			if(willCauseResourceDelta){
				desProj.notifyJniLoadCompleted();
				new RestoreMetaFilesJob(ResourceHandler.getString("DominoProjectCreationJob.Restoremetafiles"), desProj).schedule();
				desProj.buildProjectStructure();
	            //we don't want to run the build while notes is shutting down  
	            if (DominoResourcesPlugin.getDefault ().isNotesInited () && !DominoResourcesPlugin.getDefault ().isDesignerShuttingDown()) {
	    			buildJob = new BuildJob (desProj.getProject(), wasAutoBuildON);

	    			// Prevent delta from processing being ran at the end of build processing
	    			// we are ignoring deltas only at this point those associated with build
	    			desProj.setIgnoreInitialDelta(true);
	    			desProj.setProjectInitialized(false);
	    			
	    			buildJob.schedule();
	    			
	    			
	    			// Add a dummy job to just make sure all deltas are processed before another 
	    			//build is allowed to proceed
	    			WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("DominoProjectCreationJob.Updateprojectstate")) { //$NON-NLS-1$
	    				public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
	    					 desProj.setProjectInitialized(true);
	    					 desProj.setIgnoreInitialDelta(false);
	    					 //restablish
	    					 ((NotesPrjMetafile)desProj.getStoreProvider().getNotesPrjMetaFileElement()).setSaveToNsf(true);
	    					 
	    					 
	    					return Status.OK_STATUS;
	    				}
	    			};

	    			job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
	    			job.setSystem(true);
	    			job.schedule();
	            }
			}
		}
		ResourcesLoggerUtil.perfTrace(clazz,"runInWorkspace", "END DominoProjectCreationJob called for DB {0} at server {1}", dbInfo.getDatabase(), dbInfo.getServer());
		return status;
	}
	/**
	 * Encodes the name, then tries the base name and NsfUtil.uniqueProjectName(name, 1), (name,
	 * 2), … until a handle neither exists nor has an existing resource variant of its path. For
	 * example, if the encoded base exists, the next candidate uses count 1. The loop has no upper
	 * bound.
	 */
	private IProject getProjectWithUniqueName(String name){
		name = NsfUtil.encodeProjectName(name);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		int count =1;
		boolean projectFound = false;
		//must take care to ensure that name is unique in the workSpace
		while(!projectFound){
			if(!project.exists()){
				IResource res = ((Resource)project).findExistingResourceVariant(project.getFullPath());
				if(res == null || !res.exists()){
					projectFound = true;
					break;
				}
			}
			if(!projectFound){
				String newProjName = NsfUtil.uniqueProjectName(name, count);
				project = ResourcesPlugin.getWorkspace().getRoot().getProject(newProjName);
				count++;
			}
		}
		return project;
	}
	/**
	 * Does nothing when the project already exists; otherwise it creates a project with the
	 * designer nature at the NSF's EFS URI, and wraps CoreException and URISyntaxException in
	 * NsfException.
	 */
	private void doCreateProject(IProject iProject, NsfDbInfo dbInfo, IProgressMonitor monitor) throws NsfException {
		try {
			if (!iProject.exists()) {
				if(DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled())
				{
					DesignerLoggerAdapter.EFS_LOG.traceEventp(this.getClass(), "doCreateProject", "creating project for DB {0} at server {1}", new Object[]{dbInfo.getDatabase(), dbInfo.getServer()});
					ResourcesLoggerUtil.perfTrace(monitor,"doCreateProject", "Entered doCreateProject");
				}
				IProjectDescription projectDescription = ResourcesPlugin.getWorkspace().newProjectDescription(iProject.getName());
            	projectDescription.setNatureIds (new String[] {"com.ibm.workplace.notes.filesystem.DDNature"});
                projectDescription.setLocationURI(NsfUtil.createProjectEfsUri(dbInfo.getServer(), dbInfo.getDatabase()));
				
                iProject.create(projectDescription,monitor);  
                // Initialization runs before the designer-project lookup that follows it.
                ProjectInfoSerializer.initDDProject(iProject);
                this.desProj = DominoResourcesPlugin.getDominoDesignerProject(iProject);
                if (this.desProj!= null) this.desProj.setNsfDbInfo(dbInfo);
                // The local folder is cleaned before open so open starts from an empty mirror.
                ensureCleanLocalFolders(desProj);
                if (desProj instanceof DominoDesignerProject)
                	((DominoDesignerProject)desProj).setDontRefreshForOpen();
                if(shouldOpenProjectOnCreate){
                	DesignerLoggerAdapter.EFS_LOG.traceEventp(this.getClass(), "doCreateProject", "opening project for DB {0} at server {1}", new Object[]{dbInfo.getDatabase(), dbInfo.getServer()});
					iProject.open(monitor);
                }
            }
		} catch (CoreException coreExe) {
			throw new NsfException(ResourceHandler.getString("DominoProjectCreationJob.Errorcreatingtheproject"), coreExe);  //$NON-NLS-1$
		} catch (URISyntaxException uriExe){
			throw new NsfException(ResourceHandler.getString("DominoProjectCreationJob.Errorcreatinglinkedresource"), uriExe);  //$NON-NLS-1$
		}finally{
			if(DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled())
				ResourcesLoggerUtil.perfTrace(monitor,"doCreateProject", "Exited doCreateProject");
		}
	}
	
	/**
	 * Deletes the on-disk folder at disk root plus the project's EFS path, if present; a null
	 * project is ignored.
	 */
	private void ensureCleanLocalFolders(IDominoDesignerProject desProj){
		if(desProj != null){
			IPath path = desProj.getDiskRootLocation().append(desProj.getProjectEfsPath());
			File file = path.toFile();
			if(file.exists())
				NsfUtil.deleteRecursively(file);
		}
	}
 	
	/**
	 * Get Designer Project corresponding to the database being opened in this job
	 * 
	 * return IDominoDesignerProject object
	 */
    public IDominoDesignerProject getDesignerProject() {
		// Null until runInWorkspace or doCreateProject resolves the project.
		return desProj;
	}
    public NsfDbInfo getNsfDbInfo() {
		return dbInfo;
	}
    
    /**
     * Maps dbInfo's design flags to a metamodel; returns false for null dbInfo, an unknown model,
     * or the agents, views and folders models, and true for any other model.
     */
    private boolean canOpenDesignEditorEarly() {
        if (dbInfo != null) {
            IMetaModelDescriptor modelDescripter = MetaModelRegistry.getInstance()
                    .lookupModel(NsfUtil.getMetaModelFromDBDesignFlag(dbInfo.getDesignFlags()));
            if (modelDescripter != null) {
                // Agents, views and folders are not opened early
                if (modelDescripter.getID().equals("metamodel.agents")
                        || modelDescripter.getID().equals("metamodel.views")
                        || modelDescripter.getID().equals("metamodel.folders")) {
                    return false;
                }
                else {
                    return true;
                }
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
    
	/**
	 * Must be set before scheduling, as doCreateProject reads it during the run.
	 */
	public void setShouldOpenProjectOnCreate(boolean flag) {
		this.shouldOpenProjectOnCreate = flag;
	}
}
