package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.builder.ConflictSyncContext;
import com.ibm.designer.domino.team.builder.ConflictSyncOperation;
import com.ibm.designer.domino.team.builder.DeleteActionContext;
import com.ibm.designer.domino.team.builder.DeleteSyncContext;
import com.ibm.designer.domino.team.builder.DeleteSyncOperation;
import com.ibm.designer.domino.team.builder.ExportActionContext;
import com.ibm.designer.domino.team.builder.ExportContext;
import com.ibm.designer.domino.team.builder.ExportSyncOperation;
import com.ibm.designer.domino.team.builder.ISyncOperation;
import com.ibm.designer.domino.team.builder.ImportActionContext;
import com.ibm.designer.domino.team.builder.ImportContext;
import com.ibm.designer.domino.team.builder.ImportSyncOperation;
import com.ibm.designer.domino.team.builder.SyncListenerRegistry;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.domino.napi.NException;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.progress.UIJob;

/**
 * Team command handler. desProject and selectedProject come from AbstractTeamHandler; this class
 * adds the disk-side project and the state for a single sync run.
 */
public class SyncAction extends AbstractTeamHandler {
	
	/**
	 * Disk-side partner of desProject. execute clears it, and aboutToStart looks it up only when
	 * it is still null, so a value set through setSyncProjects is kept.
	 */
	IProject diskProject;
	/**
	 * Passed into every export context so the exports in a run share it; it stays null until
	 * aboutToStart runs.
	 */
	ArrayList<NotesParentAction> visitedActions = null;
	/**
	 * Metadata file paths recorded by import contexts. performPostImportProcessing strips the
	 * extension from each one and looks for the result in visitedContentFiles.
	 */
	ArrayList<IPath> visitedMetadataFiles;
	ArrayList<IPath> visitedContentFiles;
	/**
	 * Every import operation queued in this run. It feeds the timestamp update job and is handed
	 * to each delete context.
	 */
	protected ArrayList<ImportSyncOperation> importSyncs;
	/**
	 * Conflict operations that doExecuteSyncOps sets aside instead of running; handleConflictOps
	 * resolves them through ConflictOpDialog.
	 */
	protected ArrayList<ConflictSyncOperation> conflictOps;
	/**
	 * True while the post-import pass runs. Import contexts created in that window record true,
	 * which is how they can tell a follow-up import from a first-pass import.
	 */
	boolean postImportProcessing = false;
	/**
	 * Recomputed from the disk project at each entry point. It changes which deletes are chosen,
	 * whether export and import operations are batched, and whether postProcessing always
	 * refreshes.
	 */
	boolean syncUsesDasie = false;
	/**
	 * Operations held back until postProcessing, where they run with checkDefer false so they are
	 * never deferred a second time.
	 */
	protected ArrayList<ISyncOperation> deferOps;
	
	// Value for sync command execution
	int defaultAction = 0; // none
	public static final int NOT_SET = 0;
	public static final int IMPORT = 1;
	public static final int EXPORT = 2;
	public static final int DETECT = 3;
	public static final int NO_SYNC = 4;

	/**
	 * Status code that an operation's performSync can return to ask to be run later. It is
	 * honoured only when executeSyncOps is called with checkDefer true; otherwise the status is
	 * added to finalStatus like any other.
	 */
	public static  final int STATUSCODE_DEFER = 36;
	

	
	public SyncAction()
	{
		super();
		
		// Both constructors make this call, so an instance built with or without a default action
		// starts the same way.
		SyncUtil.initOnUIThread();
	}

	public SyncAction(int defaultAction) {
		super();
		SyncUtil.initOnUIThread();
		// Kept across runs, because aboutToStart does not reset it.
		this.defaultAction = defaultAction;
	}
	
	/**
	 * Gathers every non-null status from the operations in a run. aboutToStart replaces it, so
	 * errors from an earlier run are dropped, and postProcessing logs its message when it is not
	 * OK.
	 */
	MultiStatus finalStatus;

	@Override
	protected void aboutToStart()
	{
		// Fresh lists for every run, so imports, conflicts and deferred operations from a previous
		// run on this instance are never run again.
		visitedActions = new ArrayList<NotesParentAction>();
		visitedMetadataFiles = new ArrayList<IPath>();
		visitedContentFiles = new ArrayList<IPath>();
		importSyncs = new ArrayList<ImportSyncOperation>();
		conflictOps = new ArrayList<ConflictSyncOperation>();
		deferOps = new ArrayList<ISyncOperation>();
		finalStatus = new MultiStatus("com.ibm.designer.domino.team", 1, ResourceHandler.getString("SyncAction.Error"), null);
		
		if (diskProject == null)
		{
			// If the lookup fails, diskProject stays null and doExecute then does nothing.
			try {
				diskProject =  SyncUtil.getAssociatedDiskProject(desProject, false);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Entry point for callers that already hold both projects, used also by doHandleConflictOps.
	 * It calls aboutToStart so the shared lists exist before any perform* method is used.
	 */
	public void setSyncProjects(IDominoDesignerProject desProject, IProject diskProject) {
		super.desProject = desProject;
		this.diskProject = diskProject;
		aboutToStart();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Both projects are cleared so that the current selection alone decides them;
		// processSelectedProject sets desProject only when an NSF-side project is selected.
		desProject = null;
		diskProject = null;
		processSelectedProject(HandlerUtil.getCurrentSelection(event));
		
		// When the selection is a disk project, its NSF project is looked up instead. If the
		// lookup fails, desProject stays null and doExecute makes no change.
		if (selectedProject != null && desProject == null) // implies it is the diskProject
		{
			// Find desProject for diskProject
			diskProject = selectedProject;
			try {
				desProject = SyncUtil.getAssociatedNsfProject(diskProject);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		// A null monitor makes every later step run its work through the workbench progress
		// service.
		doExecute(null);
		
		return null;
	}

	@Override
	public String getPropertyName()
	{
		return "isAssociated";
	}
	
	@Override
	public void doExecute()
	{
		doExecute(null);
	}
	
	/**
	 * Syncs one shared action folder against its disk file using defaultAction. It goes straight
	 * to handleSharedActionsExt, so the SyncUtil.canSync checks that getSyncOperation makes are
	 * skipped. checkDefer is false, so the operation runs at once.
	 */
	public void performImplicitSync(IFolder nsfFile, IFile diskFile, IProgressMonitor monitor)
	{
		syncUsesDasie = SyncUtil.isDiskProjectUsingDASIE(diskProject);
		List<ISyncOperation> ops = new ArrayList<ISyncOperation>();
		ISyncOperation op = handleSharedActionsExt(diskFile, nsfFile, defaultAction);
		if (op != null)
		{
			ops.add(op);
			if (op instanceof ImportSyncOperation)
			{
				SyncUtil.logToConsole("adding to importSyncs (a):" + diskFile);
				importSyncs.add((ImportSyncOperation)op);
			}
		}
		
		if (ops.size() > 0)
		{
			// The operation has already been recorded in importSyncs, so the timestamp job that
			// performPostImplicitSync schedules covers it.
			executeSyncOps(ops, monitor, false);
		}
		
	}
	
	/**
	 * Single-file implicit sync: getSyncOperation applies the eligibility checks and the direction
	 * rules. With checkDefer true, a database.properties or IconNote import, or a delete of the
	 * untitled view, lands in deferOps and runs only when postProcessing is reached, for example
	 * through performPostImplicitSync.
	 */
	public void performImplicitSync(IFile nsfFile, IFile diskFile, IProgressMonitor monitor)
	{
		syncUsesDasie = SyncUtil.isDiskProjectUsingDASIE(diskProject);
		List<ISyncOperation> ops = new ArrayList<ISyncOperation>();
		ISyncOperation op = getSyncOperation(diskFile, nsfFile);
		if (op != null)
		{
			ops.add(op);
			if (op instanceof ImportSyncOperation)
			{
				SyncUtil.logToConsole("adding to importSyncs (b):" + diskFile);
				importSyncs.add((ImportSyncOperation)op);
			}
		}
		
		if (ops.size() > 0)
		{
			executeSyncOps(ops, monitor, true);
		}
		
	}

	/**
	 * Builds the operation without running it, so a caller can collect several and pass them to
	 * performImplicitSyncs. Like the other implicit entry points, it refreshes syncUsesDasie
	 * first.
	 */
	public ISyncOperation getImplicitSyncOperation(IFile nsfFile, IFile diskFile, IProgressMonitor monitor)
	{
		syncUsesDasie = SyncUtil.isDiskProjectUsingDASIE(diskProject);
		return getSyncOperation(diskFile, nsfFile);
	}

	/**
	 * Runs operations built earlier by getImplicitSyncOperation. Imports are registered first so
	 * the later timestamp job sees them; syncUsesDasie is not refreshed here and keeps whatever
	 * value the last entry point set.
	 */
	public void performImplicitSyncs(List<ISyncOperation> ops, IProgressMonitor monitor)
	{
		for (ISyncOperation op : ops)
		{
			if (op instanceof ImportSyncOperation)
			{
				SyncUtil.logToConsole("adding to importSyncs (b):" + ((ImportSyncOperation)op).getDiskFile().getProjectRelativePath().toString());
				importSyncs.add((ImportSyncOperation)op);
			}
		}
		
		if (ops.size() > 0)
		{
			executeSyncOps(ops, monitor, true);
		}
		
	}

	/**
	 * Forces an import whatever defaultAction and the modification flags say.
	 * performPostImportProcessing uses it to bring in content files whose metadata has already
	 * been imported.
	 */
	public void performImportSync(IFile nsfFile, IFile diskFile, IProgressMonitor monitor)
	{
		syncUsesDasie = SyncUtil.isDiskProjectUsingDASIE(diskProject);
		List<ISyncOperation> ops = new ArrayList<ISyncOperation>();
		ISyncOperation op = getImportOp(diskFile, nsfFile);
		
		if (op != null)
		{
			ops.add(op);
			if (op instanceof ImportSyncOperation)
			{
				SyncUtil.logToConsole("adding to importSyncs (c):" + diskFile);
				importSyncs.add((ImportSyncOperation)op);
			}
		}
		
		if (ops.size() > 0)
		{
			executeSyncOps(ops, monitor, false);
		}
		
		
	}
	/**
	 * Completes a series of implicit syncs with the same tail that performSync runs after its own
	 * operations. The finally block makes sure the flag is cleared even when a step throws.
	 */
	public void performPostImplicitSync(IProgressMonitor monitor) {
		// Do post import processing here..
		postImportProcessing  = true;
		try
		{
			SyncUtil.logToConsole("performPostImplicitSync");
			performPostImportProcessing(monitor);
			
			// handle conflicts
			handleConflictOps(monitor);
			
			scheduleTimestampUpdateJobForImports(importSyncs);
			
			// A bit of cleanup before we quit
			postProcessing(monitor);	
		}
		finally
		{
			postImportProcessing = false;
		}
	
	}

	/**
	 * Imports content files whose metadata was imported this run but which were not imported
	 * themselves. The content path is the metadata path without its last extension:
	 * "a/b.xsp.metadata" gives "a/b.xsp". For a custom control, "CustomControls/b.xsp" also gives
	 * "CustomControls/b.xsp-config". With no recorded metadata files, nothing happens.
	 */
	protected void performPostImportProcessing(IProgressMonitor monitor) {
		SyncUtil.logToConsole("performPostImportProcessing: " + visitedMetadataFiles.size());
		// Set for the whole pass so that the contexts built by performImportSync record it, then
		// cleared in finally.
		postImportProcessing = true;
		try
		{
			if (visitedMetadataFiles.size() > 0)
			{
				ArrayList<IPath> nonVisitedContentPath = new ArrayList<IPath>();
				for (IPath filePath : visitedMetadataFiles)
				{
					IPath contentPath = filePath.removeFileExtension();

					if (SyncUtil.SYNC_LOG.isTraceDebugEnabled()) SyncUtil.SYNC_LOG.traceDebug("looking for {0} in visitedContentFiles", contentPath);
					if (!visitedContentFiles.contains(contentPath))
					{
						SyncUtil.logToConsole("1: nonVisitedContentPath.add(contentPath):" + contentPath);
						nonVisitedContentPath.add(contentPath);
					}
					int numSegs = contentPath.segmentCount();
					// Custom controls also have an xsp-config file
					if ( (numSegs>1) && (contentPath.segment(numSegs-2).equals("CustomControls")) && contentPath.getFileExtension().equals("xsp"))
					{
						IPath xspPath = contentPath.removeFileExtension().addFileExtension("xsp-config");
						if (!visitedContentFiles.contains(xspPath))
						{
							SyncUtil.logToConsole("2: nonVisitedContentPath.add(contentPath):" + xspPath);
							nonVisitedContentPath.add(xspPath);
						}
					}
				}
				
				
				for (IPath contentPath : nonVisitedContentPath)
				{
					// Paths are relative to the disk project. Only files that exist there and have
					// a matching NSF file are imported, and the imports they cause may add further
					// entries to the visited lists.
					IFile contFile = diskProject.getFile(contentPath);
					SyncUtil.logToConsole("contFile.exists():" + contFile + ":" + contFile.exists());
					if (contFile.exists())
					{
						IFile nsfFile = SyncUtil.getMatchingNsfFile(getNsfProject(), contFile);
						if (nsfFile != null)
						{
							performImportSync(nsfFile, contFile, monitor);
						}
					}
					}
			}
		}
		finally
		{
			postImportProcessing = false;
		}
	}

	/**
	 * Schedules a background job after imports. It first builds the NSF project incrementally.
	 * Then, for each import, it refreshes the design element's metadata and marks the NSF file
	 * (or, for action imports, the NSF folder) as modified by sync, so the next run does not read
	 * the import as a local edit. Finally it refreshes the design list and the project. An empty
	 * list schedules nothing.
	 */
	protected void scheduleTimestampUpdateJobForImports(List<ImportSyncOperation> importOps) {
		SyncUtil.logToConsole("scheduleTimestampUpdateJobForImports: " + importOps.size());
		if (importOps.size() == 0) return;

		WorkspaceJob tstampUpdateWSJob = new WorkspaceJob(ResourceHandler.getString("SyncAction.Updatingtimestamps")) {

			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				
				// The build comes before the per-file loop so that the design elements read below
				// reflect the imported content.
				desProject.getProject().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
				for (ImportSyncOperation importOp : importOps)
				{
					IFile nsfFile = importOp.getNsfFile();
					if (nsfFile != null && nsfFile.exists())
					{
						NotesDesignElement element = DominoResourcesPlugin.getNotesDesignElement(nsfFile);
						if(element!=null && element.exists())
						{
							element.refreshMetadata();
							SyncUtil.setModifiedBySync(nsfFile);
						}
					}
					else
					{
						// No NSF file exists, so this was an action import and the element is
						// looked up through its NSF folder.
						if (importOp.getNsfFolder() != null)
						{
							NotesDesignElement element = DominoResourcesPlugin.getNotesDesignElement(importOp.getNsfFolder());
							if(element!=null && element.exists())
							{
								element.refreshMetadata();
								SyncUtil.setModifiedBySync(importOp.getNsfFolder());
							}					
					    
						}
					}
				    
				}
				desProject.releaseDatabaseSelection();
				desProject.updateNotesDesignList();
				CommonProjectSynchronizer.notifyProjectDesignDataUpdated(desProject);
				desProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
				return Status.OK_STATUS;
			}
			
			 // Lets callers find these jobs by the family SyncAction.class, for example to join or
			 // cancel them.
			 @Override
			 public boolean belongsTo(Object family) {
				 if (family != null && family.equals(SyncAction.class))
					 return true;
				 return super.belongsTo(family);
			 }
			 
			// Exposes the NSF project as the job's IResource; every other adapter type falls
			// through to the default.
			@Override
			public Object getAdapter(Class adapter)
			{
				Object resource = null;
				if (adapter != null && desProject != null && adapter.equals(IResource.class))
				{
					resource = desProject.getProject();
				}
				else
				{
					resource = super.getAdapter(adapter);
				}

				return resource;
			}
		};
		// Runs as a system job with the workspace build rule, so it never overlaps a build.
		tstampUpdateWSJob.setUser(false);
		tstampUpdateWSJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
		tstampUpdateWSJob.schedule();

	}
	
	/**
	 * Does nothing unless both projects are known. When the NSF project is not yet initialized, it
	 * is made accessible first (a failure shows an error and stops), and the sync runs later in a
	 * job. Otherwise it runs at once on the caller's monitor.
	 */
	public void doExecute(IProgressMonitor monitor) {
		
		aboutToStart();
		if (diskProject != null && desProject != null)
		{
			
			// If the project has not been initialized yet, schedule a job to do the sync which waits
			// until the project has been initialized.
			
			if (!desProject.isProjectInitialized())
			{
				
				if(!desProject.isProjectAccessible())
				{
					try {
						desProject.markAccessible(null, null);
					} catch (CoreException e) {
						handleOpenError(e);
						return;
					}
				}
				WorkspaceJob syncJob = new WorkspaceJob(ResourceHandler.getString("SyncAction.Importsyncoperation")) {

					@Override
					public IStatus runInWorkspace(IProgressMonitor progMon) throws CoreException {
						// The job's monitor is never null, so performSync runs every step inline
						// within the job.
						performSync(progMon);
						return Status.OK_STATUS;
					}

					@Override
					public boolean belongsTo(Object family) {
						return super.belongsTo(family);
					}

					@Override
					public Object getAdapter(Class adapter) {
						Object object =  super.getAdapter(adapter);
						if (adapter != null && desProject != null && adapter.equals(IResource.class))
						{
							object =  desProject.getProject();
						}
						return object;
					}
					
				};
				// A user job, so its progress is shown to the user.
				syncJob.setUser(true);
				syncJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
				// Make sure the project is initialized
				deferScheduleSync(syncJob);

			}
				
			else
			{
				performSync(monitor);
			}
			
		}
		
	}
	/**
	 * Runs a background check job. While the project is uninitialized, each check schedules
	 * another check with no delay or limit; once the project is initialized, it schedules syncJob.
	 * The checks therefore repeat until initialization completes.
	 */
	private void deferScheduleSync(final WorkspaceJob syncJob) {
		
		WorkspaceJob initCheckJob = new WorkspaceJob(ResourceHandler.getString("SyncAction.Checkingprojectstate")) {
			
			@Override
			public IStatus runInWorkspace(IProgressMonitor progMon) throws CoreException {
				if (!desProject.isProjectInitialized())
				{
					deferScheduleSync(syncJob);
				}
				else
				{
					syncJob.schedule();
				}
				
				return Status.OK_STATUS;
			}
			
		} ;
		
		initCheckJob.setUser(false);
		initCheckJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
		initCheckJob.schedule();
	}
	private void handleOpenError(final CoreException e) {
		// The dialog is posted to the display thread, so this method can be called from any
		// thread.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				LWPDMessageDialog.openError(EclipseUtils.findShell(true), e);
				
				
			}
		});
		
	}
	/**
	 * Order matters: pre-sync listeners, analysis, execution, content imports for visited
	 * metadata, conflicts, the timestamp job, postProcessing, then post-sync listeners. With a
	 * null monitor the whole sequence runs inside a WorkspaceModifyOperation through the progress
	 * service (forked, not cancelable), so every step receives a real monitor. Errors from that
	 * run are only printed.
	 */
	protected void performSync(IProgressMonitor monitor) {
		
			if (monitor == null)
			{
				WorkspaceModifyOperation modifyOp = new WorkspaceModifyOperation() {

					@Override
					protected void execute(IProgressMonitor monitor) throws CoreException,
							InvocationTargetException, InterruptedException {
						SyncUtil.logToConsole("performSync: modifyOp");
						SyncListenerRegistry.getInstance().doPreSync(desProject, diskProject, defaultAction);
						List<ISyncOperation> ops = analyzeSyncOperations(monitor);
						if (ops.size() > 0)
						{
							executeSyncOps(ops, monitor, true);
						}
						performPostImportProcessing(monitor);
						// handle conflicts
						handleConflictOps(monitor);
						
						// Schedule job to update timestamps for imports
						scheduleTimestampUpdateJobForImports(importSyncs);
						
						postProcessing(monitor);	
						SyncListenerRegistry.getInstance().doPostSync(desProject, diskProject, defaultAction);
					}
					
				};
				try {
					
					PlatformUI.getWorkbench().getProgressService().run(true, false, modifyOp);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else
			{
				SyncListenerRegistry.getInstance().doPreSync(desProject, diskProject, defaultAction);
				List<ISyncOperation> ops = analyzeSyncOperations(monitor);
			
			if (ops.size() > 0)
			{
				executeSyncOps(ops, monitor, true);
			}
			SyncUtil.logToConsole("performSync");
			performPostImportProcessing(monitor);
	
			// handle conflicts
			handleConflictOps(monitor);
			scheduleTimestampUpdateJobForImports(importSyncs);
			
			//	A bit of cleanup before we quit
			postProcessing(monitor);		
			SyncListenerRegistry.getInstance().doPostSync(desProject, diskProject, defaultAction);
		}
	}
	/**
	 * Runs the operations chosen in the conflict dialog directly, with no defer check and no DASIE
	 * batching. Each status, or the status of a CoreException, goes into finalStatus. Afterwards
	 * the follow-up steps run, except conflict handling.
	 */
	private void performSync(final List<ISyncOperation> ops, IProgressMonitor monitor)
	{
		// Performs the operations chosen for resolved conflicts
		for (ISyncOperation op : ops)
		{
			if (op instanceof ImportSyncOperation)
			{
				SyncUtil.logToConsole("adding to importSyncs (d):" + op);
				importSyncs.add((ImportSyncOperation)op);
			}
			try {
				IStatus status = op.performSync(monitor);
				addStatus(status);
			} catch (CoreException e) {
				e.printStackTrace();
				addStatus(e.getStatus());
			}
		}
		SyncUtil.logToConsole("performSync: conflictOps:" + ops.size());
		performPostImportProcessing(monitor);
		scheduleTimestampUpdateJobForImports(importSyncs);
		//	A bit of cleanup before we quit
		postProcessing(monitor);
	
	}

	
	/**
	 * @param monitor
	 */
	protected void postProcessing(IProgressMonitor monitor) {
		// Deferred operations run first, after every other operation in the run; for example, a
		// database.properties import always comes after the design element imports. Then errors
		// are logged and the workspace is saved. Both projects are refreshed when
		// needsProjectRefresh says so, or always under DASIE. A CoreException from any of these
		// steps is only printed.
		try {

			// Do any work that has been deferred
			if (deferOps.size() > 0)
			{
				executeSyncOps(deferOps, monitor, false);
			}
			
			// Dump any error status we have accumulated
			if (!finalStatus.isOK())
			{
				SyncUtil.logErrorToConsole(finalStatus.getMessage(), null);
			}
			
			ResourcesPlugin.getWorkspace().save(false, monitor);
			// Refresh only when needed, or always when syncing with DASIE
			if (needsProjectRefresh() || syncUsesDasie)
			{	
				desProject.updateNotesDesignList();
				diskProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				desProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
			}


		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param monitor
	 */
	protected void handleConflictOps(final IProgressMonitor monitor) {
		
		// Prepared up front for the case of a UI thread with no monitor, where the chosen
		// operations run through the progress service.
		final WorkspaceModifyOperation modifyOp = new WorkspaceModifyOperation() {

			@Override
			protected void execute(IProgressMonitor monitor) throws CoreException,
					InvocationTargetException, InterruptedException {
				doHandleConflictOps(monitor);
				
			}
			
		};
		
		// Nothing to do when no conflicts were collected.
		if (conflictOps.size() > 0)
		{
			
			// On the display thread the dialog opens and the chosen operations run here. Off that
			// thread, a UIJob opens the dialog and then schedules a workspace job to apply the
			// choices, so this method returns before the conflicts are resolved.
			if (Display.getCurrent() != null)
			{
				ConflictOpDialog dialog = new ConflictOpDialog(Display.getCurrent().getActiveShell(), conflictOps, desProject);
				dialog.open();
				if (monitor == null)
				{
					try {
					
						PlatformUI.getWorkbench().getProgressService().run(true, false, modifyOp);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else
				{
					doHandleConflictOps(monitor);
				}

			}
			else{
				UIJob uiJob = new UIJob(ResourceHandler.getString("SyncAction.Resolvingconflicts")) {

					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						ConflictOpDialog dialog = new ConflictOpDialog(Display.getCurrent().getActiveShell(), conflictOps, desProject);
						dialog.open();
						
						
						
						// Now schedule a job to do the merging
						WorkspaceJob tstampUpdateWSJob = new WorkspaceJob(ResourceHandler.getString("SyncAction.Resolvingconflicts_")) {

							@Override
							public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
								doHandleConflictOps(monitor);
								return Status.OK_STATUS;
							}
							
						};
						
						tstampUpdateWSJob.setUser(false);
						tstampUpdateWSJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
						tstampUpdateWSJob.schedule();

						
						return Status.OK_STATUS;
					}
					
				};
				
				uiJob.setUser(false);
				uiJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
				uiJob.schedule();
			}
		}
		
	}

	/**
	 * @param monitor
	 */
	protected void doHandleConflictOps(IProgressMonitor monitor) {
		// Each conflict operation reports the operation chosen for it, or null if none was chosen.
		// A fresh SyncAction runs the chosen ones, so its importSyncs, deferOps and finalStatus
		// start empty. It shares the visited lists, though, so its post-import pass skips files
		// this run already handled. The lists are replaced after setSyncProjects because that call
		// resets them.
		List<ISyncOperation> ops = new ArrayList<ISyncOperation>();
		for (ConflictSyncOperation conflictOp : conflictOps)
		{
			ISyncOperation op = conflictOp.getSyncOperation();
			if (op != null)
			{
				ops.add(op);
			}

		}
		
		SyncAction action = new SyncAction();
		action.setSyncProjects(desProject, diskProject);
		// Transfer visited files/actions to new instance...
		action.visitedActions = visitedActions;
		action.visitedContentFiles = visitedContentFiles;
		action.visitedMetadataFiles = visitedMetadataFiles;
		action.performSync(ops, monitor);
		
		
	}

	/**
	 * Returns the operations doAnalyze finds. With a null monitor the analysis runs through the
	 * progress service. A CoreException is recorded in finalStatus and printed, and whatever was
	 * found before it is still returned.
	 */
	public List<ISyncOperation> analyzeSyncOperations(IProgressMonitor monitor)
	{
		final ArrayList<ISyncOperation> ops = new ArrayList<ISyncOperation>();

		SyncUtil.logToConsole("**************");
		SyncUtil.logToConsole( StringUtil.format(ResourceHandler.getString("SyncAction.Beginingsyncingbetween0and1"), new Object[]{desProject.getProject(), diskProject}));
		if (monitor == null)
		{
			WorkspaceModifyOperation modifyOp = new WorkspaceModifyOperation() {

				@Override
				protected void execute(IProgressMonitor monitor1) throws CoreException,
						InvocationTargetException, InterruptedException {
					
					try {
						doAnalyze(monitor1, ops);
					} catch (CoreException e) {
						e.printStackTrace();
						addStatus(e.getStatus());
					}
				
				}			
			};

			try {
				
				PlatformUI.getWorkbench().getProgressService().run(true, false, modifyOp);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				doAnalyze(monitor, ops);
			} catch (CoreException e) {
				e.printStackTrace();
				addStatus(e.getStatus());
			}
		}
		return ops;
	}
	/**
	 * Makes two passes. The first walks the NSF project, pairing each file with its disk file and
	 * treating a shared action folder as a single unit. The second walks the disk project and
	 * picks up only files that have no NSF counterpart, that is, files that are new on disk. Under
	 * DASIE the UNID maps are built before either pass.
	 */
	private void doAnalyze(IProgressMonitor monitor, final List<ISyncOperation> syncOps) throws CoreException {
		SubProgressMonitor subMon = new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN);
		subMon.beginTask(ResourceHandler.getString("SyncAction.Analyzingsyncoperations"), IProgressMonitor.UNKNOWN);
		if (SyncUtil.isDiskProjectUsingDASIE(diskProject))
		{
			syncUsesDasie = true;
			SyncUtil.buildProjectUNIDMaps(desProject.getProject(), diskProject);
		}
		else
		{
			syncUsesDasie = false;
		}
		// First iterate through Nsf project and do a sync operation on every file...
		desProject.getProject().accept(new IResourceVisitor() {

			public boolean visit(IResource resource) throws CoreException {
				boolean goDeeper = true;
				ISyncOperation op = null;
				if (resource.getType() == IResource.FOLDER)
				{
					if (resource.getParent() instanceof IFolder)
					{
						// A folder whose parent folder lies on a shared action path is synced as a
						// whole through its disk file, and its children are not visited.
						if (SyncUtil.isSharedAction(((IFolder)resource.getParent()).getProjectRelativePath()))
						{
							IFile metaFile = SyncUtil.getPhysicalFile(desProject, resource);
							if (metaFile != null)
							{
								op = handleSharedActionsExt(metaFile, (IFolder)resource, defaultAction);
							}
							goDeeper = false;
						}
						
					}
				}
				else if (resource.getType() == IResource.FILE)
				{
					IFile nsfFile = (IFile)resource;
					IFile metaFile = SyncUtil.getPhysicalFile(desProject, nsfFile);
					if (metaFile != null)
					{
						op = getSyncOperation(metaFile, nsfFile);
					}
				}
				if (op != null)
				{
					syncOps.add(op);
					if (op instanceof ImportSyncOperation)
					{
						SyncUtil.logToConsole("adding to importSyncs (e):" + resource);
						importSyncs.add((ImportSyncOperation)op);
					}
				}
				return goDeeper;
			}
		});
		
		
		
		// Now iterate through disk project to get remaining files
		// We'll only get files that are new on the disk
		diskProject.accept(new IResourceVisitor() {

			public boolean visit(IResource resource) throws CoreException {
				if (resource.getType() == IResource.FILE)
				{
					
					// When syncing with DASIE, only .yml files are handled here
					if (syncUsesDasie)
					{
						// Under DASIE, disk files other than .yml are passed over in this pass but
						// still descended into.
						if (resource.getFileExtension() == null || !resource.getFileExtension().equals("yml"))
						{
							return true;
						}
					}
					IFile metaFile = (IFile)resource;

					IFile nsfFile = SyncUtil.getMatchingNsfFile(desProject.getProject(), metaFile);
					IResource viewCheck = nsfFile;
					// For a shared action file, the NSF side is a folder of the same name, so
					// existence is tested on that folder rather than on the file.
					if (SyncUtil.isSharedAction(metaFile.getProjectRelativePath()))
					{
						viewCheck = nsfFile.getParent().getFolder(new Path(nsfFile.getName()));
					}
					if (metaFile.exists() && !viewCheck.exists())
					{
						ISyncOperation op = getSyncOperation(metaFile, nsfFile);
						if (op != null)
						{
							syncOps.add(op);
							if (op instanceof ImportSyncOperation)
							{
								SyncUtil.logToConsole("adding to importSyncs (f):" + metaFile);
								importSyncs.add((ImportSyncOperation)op);
							}
						}
					}
				}
				
				return true;
			}
		});
		subMon.done();
		
	}

	/**
	 * Null statuses are ignored, so callers can pass an operation's result unchecked.
	 */
	private void addStatus(IStatus status) {
		if (status != null)
		{
			finalStatus.add(status);
		}
		
	}

	/**
	 * With a null monitor the work runs in a WorkspaceModifyOperation through the progress
	 * service. An NException is printed in both paths, and a CoreException is printed in the
	 * monitored path.
	 */
	protected void executeSyncOps(final List<ISyncOperation> ops, final IProgressMonitor monitor, final boolean checkDefer) {
		if (monitor == null)
		{
			final WorkspaceModifyOperation modifyOp = new WorkspaceModifyOperation() {

				@Override
				protected void execute(IProgressMonitor monitor) throws CoreException,
						InvocationTargetException, InterruptedException {
					try {
						doExecuteSyncOps(monitor, ops, checkDefer);
					} catch (NException e) {
						e.printStackTrace();
					}
				}
				
			};

			
			try {
				
				PlatformUI.getWorkbench().getProgressService().run(true, false, modifyOp);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				doExecuteSyncOps(monitor, ops, checkDefer);
			} catch (CoreException e) {
				e.printStackTrace();
			} catch (NException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * True only when the disk file is named exactly "database.properties" or "IconNote"; any other
	 * name is not deferred.
	 */
	private boolean isModifyingDbProps(ImportSyncOperation importOp) {
		boolean doDefer = false;
		if (StringUtil.equals(importOp.getDiskFile().getName(), "database.properties") || StringUtil.equals(importOp.getDiskFile().getName(), "IconNote") )
		{
			doDefer = true;
		}			
		return doDefer;
	}
	/**
	 * Only imports of those database property files and deletes of the untitled view are deferred.
	 * Other operation types never are.
	 */
	private boolean shouldDefer(ISyncOperation syncOp)
	{
		boolean doDefer = false;
		if (syncOp instanceof ImportSyncOperation)
		{
			// Defer importing database.properties
			ImportSyncOperation importOp = (ImportSyncOperation)syncOp;
			doDefer = isModifyingDbProps(importOp);
		}		
		else if (syncOp instanceof DeleteSyncOperation)
		{
			
			DeleteSyncOperation deleteOp = (DeleteSyncOperation)syncOp;
			// Defer deleting the untitled view
			if (SyncUtil.isUntitledView(deleteOp.getNsfFile()))
			{
				doDefer = true;
			}
		}
		return doDefer;
	}

	/**
	 * Handles each operation in turn. Conflicts are set aside. Operations that should be deferred
	 * go to deferOps. Under DASIE, exports that find a note ID, and imports that can import and
	 * find one, are gathered for a batch. All others run at once. An exception thrown by an
	 * operation ends the loop, and the remaining operations are skipped.
	 */
	private void doExecuteSyncOps(final IProgressMonitor monitor, final List<ISyncOperation> ops, final boolean checkDefer) throws CoreException , NException{
		int totalOps = ops.size();
		List<ExportSyncOperation> exportOps = new ArrayList<ExportSyncOperation>();
		List<ImportSyncOperation> importOps = new ArrayList<ImportSyncOperation>();
		
		SubProgressMonitor subMon = new SubProgressMonitor(monitor, totalOps);
		subMon.beginTask(getTaskName(), totalOps);
		for (ISyncOperation op : ops)
		{
			boolean doSync = true;
			if (op instanceof ConflictSyncOperation)
			{
				conflictOps.add((ConflictSyncOperation)op);
			}
			else if (checkDefer && shouldDefer(op))
			{
				deferOps.add(op);
			}
			else {
				if (syncUsesDasie)
				{
					if (op instanceof ExportSyncOperation)
					{
						ExportSyncOperation exportOp = (ExportSyncOperation)op;
						if (exportOp.findNoteId())
						{
							exportOps.add(exportOp);
							doSync = false;
						}
					}
					else if (op instanceof ImportSyncOperation)
					{
						ImportSyncOperation importOp = (ImportSyncOperation)op;
						if (importOp.canImport() && importOp.findNoteId())
						{
							importOps.add(importOp);
							doSync = false;
						}
					}
				}
				if (doSync)
				{
					IStatus status = op.performSync(monitor);
					if (status != null)
					{
						// A STATUSCODE_DEFER result moves the operation to deferOps instead of
						// recording its status, but only when deferring is allowed.
						if (checkDefer && status.getCode() == STATUSCODE_DEFER)
						{
							deferOps.add(op);
						}
						else
						{
							addStatus(status);
						}
					}
				}
				// Progress advances only for operations that were run or batched, not for
				// conflicts or deferred ones.
				subMon.worked(1);
			}
		}
		// Now do the batch operations (if using dasie)
		if (syncUsesDasie)
		{
			// Batches run after the loop, exports before imports. A status object other than the
			// shared OK_STATUS instance is added to finalStatus.
			SCMSyncAction action = new SCMSyncAction(desProject, diskProject);
			IStatus status = null;
			if (exportOps.size() > 0)
			{
				status = action.exportBatch(exportOps);
				if (status != Status.OK_STATUS)
				{
					addStatus(status);
					
				}
			}
			if (importOps.size() > 0)
			{
				status = action.importBatch(importOps);
				if (status != Status.OK_STATUS)
				{
					addStatus(status);
				}
			}
			
		}
		
		subMon.done();
	}
	

	/**
	 * The result depends only on SyncUtil.canSync with the project.
	 */
	private boolean canSync(IFile metaFile, IFile designFile, boolean isExport) {
		boolean doSync = true;
		
		if (!SyncUtil.canSync(metaFile, designFile, desProject))
		{
			doSync = false;
		}
		
		return doSync;
	}
	
	/**
	 * The result depends only on SyncUtil.canSyncDasie for the first argument.
	 */
	private boolean canSyncDasie(IFile metaFile, IFile designFile, boolean isExport) {
		boolean doSync = true;
		
		if (!SyncUtil.canSyncDasie(metaFile))
		{
			doSync = false;
		}
		
		return doSync;
	}
	/**
	 * Picks the operation for a disk file (metaFile) and its NSF file; null means nothing to do. A
	 * forced direction decides by which side exists. Otherwise, a file present on one side only is
	 * deleted if it was used for sync before, or else copied across. When both sides exist, a side
	 * with no sync mark (the existing comment's "modified") drives the choice. An edit on one side
	 * copies that way. Edits on both sides use timestamps under DETECT, and otherwise become a
	 * conflict unless the contents are equal.
	 */
	private ISyncOperation  getSyncOperation(IFile metaFile, IFile designFile) {
		ISyncOperation  op = null;
		
		IFile nsfFile = designFile;
		
		// The flags are read before any operation is built, so they describe the state at the
		// start of the decision.
		boolean modifiedByImportMeta = SyncUtil.isModifiedBySync(metaFile);
		boolean isUsedForSyncMeta = SyncUtil.isUsedForSync(metaFile);
		boolean isUsedForSyncNsf = SyncUtil.isUsedForSync(nsfFile);
		boolean isImport = defaultAction == IMPORT;
		boolean isExport = defaultAction == EXPORT;
		boolean modifiedByImportNsf = false;
		if (syncUsesDasie)
		{
			modifiedByImportNsf = SyncUtil.isModifiedBySync(nsfFile, true);
		}
		else
		{
			modifiedByImportNsf = SyncUtil.isModifiedBySync(nsfFile);
		}
		// Pairs that fail the eligibility checks produce no operation. Under DASIE a second check
		// follows.
		if (!canSync(nsfFile, metaFile, isExport)) return null;
		
		if (syncUsesDasie && !canSyncDasie(nsfFile, metaFile, isExport)) return null;
		
		// A shared action disk folder
		if (SyncUtil.isSharedAction(metaFile.getProjectRelativePath())) {
			// just return the handleAction...
			return handleSharedActions(metaFile, nsfFile, defaultAction);
		}
		
		if (isExport )
		{
			if (metaFile.exists() && !nsfFile.exists())
			{
				
				// Under DASIE, a disk-only file that is not a data element is deleted, while a
				// data element gets no operation at all.
				if (syncUsesDasie && !SyncUtil.isResourceADataElement(metaFile))
				{
					op = getDeleteOp(metaFile, nsfFile); // use the scc sync action
				}
				else if (syncUsesDasie)
				{
					op = null;
				}
				else
				{
					
					op = getDeleteOp(metaFile, nsfFile);
				}
			}
			else
			{
				op = getExportOp(metaFile, nsfFile);
			}
		}
		else	if (isImport)
		{
			if (!metaFile.exists() && nsfFile.exists())
			{
				op = getDeleteOp(metaFile, nsfFile);
			}
			else
			{
				op = getImportOp(metaFile, nsfFile);
			}
		}
		else
		{
			// type = general
			if (metaFile.exists() && !nsfFile.exists())
			{
				if (isUsedForSyncMeta)
				{	
					if (syncUsesDasie && !SyncUtil.isResourceADataElement(metaFile))
					{
						op = getDeleteOp(metaFile, nsfFile); // use the scc sync action
					}
					else if (syncUsesDasie)
					{
						op = null;
					}
					else
					{
						
						op = getDeleteOp(metaFile, nsfFile);
					}
				}
				else
					op = getImportOp(metaFile, nsfFile);
			}
			else if (nsfFile.exists() && !metaFile.exists())
			{
				if (isUsedForSyncNsf)
				{
					op = getDeleteOp(metaFile, nsfFile);
				}
				else
					op= getExportOp(metaFile, nsfFile);
			}
			else if (metaFile.exists() && !modifiedByImportMeta)
			{
				// If only one side has been modified since last export/import, 
				// we just export/import respectively
				if (modifiedByImportNsf)
				{
					op = getImportOp(metaFile, nsfFile);
				}
				else if (nsfFile.exists() && !modifiedByImportNsf)
				{
					SyncUtil.logToConsole(StringUtil.format( ResourceHandler.getString("SyncAction.Nsffile0anddiskfile1bothhavebeenu"), new Object[]{nsfFile.getProjectRelativePath(), metaFile.getProjectRelativePath()} ));
					if (isImport)
					{
						op = getImportOp(metaFile, nsfFile);
					}
					else if (isExport)
					{
						op = getExportOp(metaFile, nsfFile);
					}
					// Synchronize files based on timestamps
					else if (defaultAction == DETECT)

					{
						// The first variable holds the disk file's stamp and the second the NSF
						// file's. For example, disk 2000 against NSF 1500 gives an import; equal
						// stamps give an export.
						long nsfFileTimeStamp =  metaFile.getLocalTimeStamp();
						long diskFileTimeStamp = nsfFile.getLocalTimeStamp();
						SyncUtil.logToConsole(ResourceHandler.getString("SyncAction.Detectingtherecentfilebycomparing"));
						if (nsfFileTimeStamp > diskFileTimeStamp) { // metaFile is newer
							op = getImportOp(metaFile, nsfFile);
						} else { // Nsf file is newer, or timestamps are equal
							op = getExportOp(metaFile, nsfFile);
						}
					}
					else
					{
				
						op = getConflictOp(metaFile, nsfFile);
					}
										}
			}
			else if (nsfFile.exists() && !modifiedByImportNsf && modifiedByImportMeta)
			{
				op = getExportOp(metaFile, nsfFile);
			}
		}
		
		return op;
	}
	
	/**
	 * Maps a disk file on a shared action path to its NSF action folder. When the disk path is not
	 * exactly one segment deeper than actionPath, the folder level is stepped up, unless the
	 * headless property is set. For example, with a two-segment actionPath, A/B/x/y becomes A/B/x.
	 * An NSF file is then swapped for the folder of the same name.
	 */
	private ISyncOperation handleSharedActions(IFile metaFile, IFile nsfFolderFile, int action) {
		
		IResource nsfResource = nsfFolderFile;
		if (syncUsesDasie)
		{
			return handleSharedActionsExt(metaFile, (IFolder)nsfResource, action);
		}
		else
		{
			if (metaFile.getProjectRelativePath().segmentCount() != SyncUtil.actionPath.segmentCount() + 1)
			{
				// With this system property specified, the shared action mechanism uses the older
				// implementation of separate files/folder.
				boolean operatingHeadless = System.getProperty("com.ibm.designer.headless.shac") != null;
				if (!operatingHeadless)
				{
					// Namespace clash - try going back to 2 up
					metaFile = metaFile.getParent().getParent().getFile( new Path(metaFile.getParent().getName()));
				}
				nsfResource = nsfFolderFile.getParent();
				
			}
			
			if (nsfResource.getType() == IResource.FILE)
			{
				nsfResource = nsfFolderFile.getParent().getFolder(new Path(nsfFolderFile.getName()));
			}
	
			return handleSharedActionsExt(metaFile,(IFolder)nsfResource, action);
		}
	}

	/**
	 * Same decision table as getSyncOperation, applied to an action folder. It makes no
	 * eligibility checks. When edits exist on both sides, it uses timestamps only under DETECT and
	 * otherwise always creates a conflict, without comparing contents.
	 */
	private ISyncOperation handleSharedActionsExt(IFile metaFile, IFolder nsfActionFolder, int action) {
		ISyncOperation op = null;
		boolean isImport = action == IMPORT; 
		boolean isExport = action == EXPORT;
		// Get this before we possibly export the .action and remove this folder
		long folderModified = 0;
		// The folder's last-modified time is read before any export can remove the folder. A
		// folder that does not exist keeps 0.
		if (nsfActionFolder.exists())
		{
			folderModified = DominoResourcesPlugin.getNotesDesignElement(nsfActionFolder).getFileInfo().getLastModified();
		}
		boolean modifiedByActionImport = SyncUtil.isModifiedBySync(metaFile);
		boolean modifiedByFolderImport = SyncUtil.isModifiedBySync(nsfActionFolder, folderModified);
		boolean usedForSyncAction = SyncUtil.isUsedForSync(metaFile);
		boolean usedForSyncFolder = SyncUtil.isUsedForSync(nsfActionFolder);
		// Export forced
		if (isExport)
		{
			if (metaFile.exists() && !nsfActionFolder.exists())
			{
				op = getDeleteActionOp(metaFile, nsfActionFolder);
			}
			else
			{
				op = getExportActionOp(metaFile, nsfActionFolder);
			}
		}
		else if (isImport) // Import forced
		{
			if (!metaFile.exists() && nsfActionFolder.exists())
			{
				op =  getDeleteActionOp(metaFile, nsfActionFolder);
			}
			else
			{
				op = getImportActionOp(metaFile, nsfActionFolder);
			}
		}
		else if (metaFile.exists() && !nsfActionFolder.exists())
		{
			if (usedForSyncAction)
			{
				op =  getDeleteActionOp(metaFile, nsfActionFolder);
			}
			else
			{
				op = getImportActionOp(metaFile, nsfActionFolder);
			}
		}
		else if (nsfActionFolder.exists() && !metaFile.exists()) 
		{
			if (usedForSyncFolder)
			{
				op =  getDeleteActionOp(metaFile, nsfActionFolder);
			}
			else
			{
				op = getExportActionOp(metaFile, nsfActionFolder);
			}
		}
		else if (metaFile.exists() && !modifiedByActionImport)
		{
			// If only one side has been modified since last export/import, 
			// we just export/import respectively
			if (modifiedByFolderImport)
			{
				op = getImportActionOp(metaFile, nsfActionFolder);
			}
			else if (nsfActionFolder.exists() && !modifiedByFolderImport)
			{
				SyncUtil.logToConsole(
						StringUtil.format( ResourceHandler.getString("SyncAction.Nsffile0anddiskfile1bothhavebeenu.1"), 
								new Object[] {nsfActionFolder.getProjectRelativePath(), metaFile.getProjectRelativePath()} )
				);
				if (action == DETECT)


				{
					// As in getSyncOperation, the first stamp is the disk file's. Equal stamps
					// give an export.
					long nsfFileTimeStamp =  metaFile.getLocalTimeStamp();
					long diskFileTimeStamp = nsfActionFolder.getLocalTimeStamp();
					SyncUtil.logToConsole(ResourceHandler.getString("SyncAction.Detectingtherecentfilebycomparing.1"));
					if (nsfFileTimeStamp > diskFileTimeStamp) { // metaFile is newer
						op = getImportActionOp(metaFile, nsfActionFolder);
					} else { // Nsf folder is newer, or timestamps are equal
						op = getExportActionOp(metaFile, nsfActionFolder);
					}
				}
				else
				{

					op = getConflictActionOp(metaFile, nsfActionFolder);
				}
				
			}
		}
		else if (nsfActionFolder.exists() && !modifiedByFolderImport && modifiedByActionImport)
		{
			op = getExportActionOp(metaFile, nsfActionFolder);
		}

		return op;
		
	}
	
	/**
	 * The context holds the live visited lists and the current postImportProcessing value, so the
	 * import records what it touches for the post-import pass.
	 */
	private ImportSyncOperation getImportOp(IFile metaFile, IFile nsfFile) {
		

		ImportSyncOperation op = new ImportSyncOperation();
		SyncUtil.logToConsole("getImportOp: " + postImportProcessing);
		op.initContext(new ImportContext(visitedMetadataFiles, visitedContentFiles, desProject, diskProject, metaFile, nsfFile, postImportProcessing, syncUsesDasie));
		return op;
	}
	private ImportSyncOperation getImportActionOp(IFile metaFile, IFolder nsfFolder) {
		
		ImportSyncOperation op = new ImportSyncOperation();
		SyncUtil.logToConsole("getImportActionOp: " + postImportProcessing);
		op.initContext(new ImportActionContext(visitedMetadataFiles, visitedContentFiles, desProject, diskProject, metaFile, postImportProcessing, nsfFolder, syncUsesDasie));
		return op;
	}
	
	/**
	 * Export contexts share visitedActions, so all exports in a run see the same list.
	 */
	private ExportSyncOperation getExportOp( IFile metaFile, IFile nsfFile) {
		
		ExportSyncOperation op = new ExportSyncOperation();
		op.initContext(new ExportContext(desProject, visitedActions, metaFile, nsfFile, syncUsesDasie));
		return op;
	}
	
	private ExportSyncOperation getExportActionOp( IFile metaFile, IFolder nsfFolder) {
		ExportSyncOperation op = new ExportSyncOperation();
		op.initContext(new ExportActionContext(desProject, visitedActions, metaFile, nsfFolder, syncUsesDasie));
		return op;
	}
	
	/**
	 * Identical contents are not a conflict: both files get their sync mark and no operation is
	 * returned, so the next run treats the pair as unchanged. When the contents differ, the
	 * operation carries both an import and an export context, ready for whichever the dialog
	 * picks.
	 */
	private ConflictSyncOperation getConflictOp(IFile metaFile, IFile nsfFile) {
		
		if ( !contentsEqual(metaFile, nsfFile))
		{
			ConflictSyncOperation op = new ConflictSyncOperation();
			ImportContext importContext =  new ImportContext(visitedMetadataFiles, visitedContentFiles, desProject, diskProject, metaFile, nsfFile, postImportProcessing, syncUsesDasie);
			ExportContext exportContext =  new ExportContext(desProject, visitedActions, metaFile, nsfFile, syncUsesDasie);
			op.initContext(new ConflictSyncContext(importContext, exportContext));
			
			return op;
		}
		else
		{
			SyncUtil.setModifiedBySync(metaFile);
			SyncUtil.setModifiedBySync(nsfFile);
			return null;
		}
	}
	
	private ConflictSyncOperation getConflictActionOp(IFile metaFile, IFolder nsfFolder) {

		// No content comparison is made for action folders, so every such call yields a conflict.
		ConflictSyncOperation op = new ConflictSyncOperation();
		ImportActionContext importContext =  new ImportActionContext(visitedMetadataFiles, visitedContentFiles, desProject, diskProject, metaFile, postImportProcessing, nsfFolder, syncUsesDasie);
		ExportActionContext exportContext =  new ExportActionContext(desProject, visitedActions, metaFile, nsfFolder, syncUsesDasie);
		op.initContext(new ConflictSyncContext(importContext, exportContext));
		return op;
	}


	/**
	 * The same object is always equal. If either getContents throws, the CoreException is
	 * swallowed, that stream stays null, and SyncUtil.contentsEqual decides.
	 */
	protected boolean contentsEqual(IFile metaFile, IFile nsfFile) {
		if (metaFile == nsfFile) return true;
		
		InputStream is1 = null;
		InputStream is2 = null;
		try {
			is1 = metaFile.getContents();
			is2 = nsfFile.getContents();
		} catch (CoreException e) {
			
		}
		return SyncUtil.contentsEqual(is1, is2);
	}
	
	private DeleteSyncOperation getDeleteOp(IFile metaFile, IFile nsfFile) {
		
		DeleteSyncOperation op = new DeleteSyncOperation();
		// The delete context receives the run's importSyncs list.
		op.initContext(new DeleteSyncContext(desProject, metaFile, nsfFile, importSyncs, syncUsesDasie, false));
		return op;
	}
	private DeleteSyncOperation getDeleteActionOp(IFile metaFile, IFolder nsfFolder) {
		DeleteSyncOperation op = new DeleteSyncOperation();
		op.initContext(new DeleteActionContext(desProject, metaFile, nsfFolder, importSyncs, syncUsesDasie, false));
		return op;
	}
	
	private IProject getNsfProject() {
		// The NSF-side project, used to look up NSF files matching disk files.
		return desProject.getProject();
	}
	
	
	
}
