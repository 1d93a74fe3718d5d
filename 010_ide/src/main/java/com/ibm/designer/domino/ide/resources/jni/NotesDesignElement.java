package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElementImpl;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.domino.ide.resources.filesystem.NsfFileStore;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem.NFile;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem.NResource;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem.NVirtualResource;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.DesElePropertyProvider;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.DxlImportMakerUtil;
import com.ibm.designer.domino.ide.resources.util.NotesDbNotFoundException;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.dxl.DXLExporter;
import com.ibm.designer.domino.napi.util.NotesUtils;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.domino.xsp.module.nsf.NSFComponentModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * @see INElementAttributes
 * @see INsfDesignElementPropIds
 * @see NotesConstants
 * @see IAdaptable
 * Superclass for all Notes/Domino design elements.
 * Notes design elements, like forms, views, and so on, have other attributes that we would
 * like to implement.
 */
public class NotesDesignElement implements INElementAttributes, NotesConstants, INsfDesignElementPropIds, IAdaptable 
{  
	public static final String                         DELEGATE_EXT_POINT = "com.ibm.designer.domino.ide.resources.scriptdelegate";
	private String clazz = this.getClass().getName();  //For error logger messages
	
	protected IMetaModelDescriptor metaModel;
	protected IMetaModelCategory category;
	protected IDominoDesignerProject project;
	protected IPath path;
	protected IPath prjRelPath;
	protected IPath metaModelPath = null;  //cat or meta model path
	protected NIndexKey oldKey = null;
	DesignerDesignElement designerDesignElement = null; 
	protected int lockFlag = 0;  //cache lock flag for locking actions.
	HashMap<String,String> transientProps; // cache for transient properties. Initalized lazyly. Should not be serialized.
	

	private static String deleteMsg = ResourceHandler.getString("NotesDesignElement.Youcannotdeletethisdesignelementb"); //$NON-NLS-1$

	public final static int                    OPTION_POST_IMPORT_PROCESSING = 1;

	/**
	 * Item names left out of DXL exported with honorBinary. The same $Writers and $PWriters items
	 * drive the lock state in initLockStates.
	 */
	public final static String[] lockItems = new String[] { "$Writers", "$WritersDate", "$PWriters", "$PTWriters" };
	
	protected Object syncRW = new Object();
	
	/**
	 * Constructor for NotesDesignElement
	 * @param aPath - ResourceImpl Path
	 */
	public NotesDesignElement( IPath aPath ){
		path = aPath;
	}	 
	
	public void initExtensionElement( IDominoDesignerProject aProject, IPath aPath ) {
		project = aProject;
		path		= aPath;
	}	
	 
	public NotesDesignElement( IPath aPath, IDominoDesignerProject aProject ){
		this( aPath );
		project = aProject;
	}
	 
	/**
	 * constructor for notes design element 
	 * @param aProject - IDominoDesignerProject
	 * @param aMetaModelId - meta model id
	 * @param aPath - ResourceImpl path
	 */
	public NotesDesignElement( IDominoDesignerProject aProject, String aMetaModelId, IPath aPath ){
		// If the id names no meta model, it is looked up as a category. metaModelPath then comes
		// from whichever lookup succeeded.
		this( aPath, aProject );
		MetaModelRegistry registry = MetaModelRegistry.getInstance();
		metaModel = registry.lookupModel( aMetaModelId );
		
		if ( metaModel == null ) {
			//if no metamodel assume category
			category = registry.lookupCategory( aMetaModelId );
			if ( category != null )
				metaModelPath 	= project.getEfsContainerPath( category );
		}
		if ( metaModel != null )
			metaModelPath 	= project.getEfsContainerPath( metaModel );
		
		// notifyJob is a field initializer, so it exists before this body runs. Only this
		// constructor, and the four-argument one through it, mark it as a system job.
		notifyJob.setSystem( true );
		notifyJob.setUser( false );
	}
	
	/**
	 * constructor for notes design element 
	 * @param aProject - IDominoDesignerProject
	 * @param aMetaModelId - meta model id
	 * @param aPath - ResourceImpl path
	 * @param categoryName
	 */
	public NotesDesignElement( IDominoDesignerProject aProject, String aMetaModelId, String categoryName, IPath aPath ){
		// A non-null categoryName replaces any category found from the meta model id. When a
		// category is set, its container path wins over the meta model path.
		this( aProject, aMetaModelId, aPath );
		if ( categoryName != null )
			category = MetaModelRegistry.getInstance().lookupCategory( categoryName );
		if ( category != null)
			metaModelPath 	= project.getEfsContainerPath( category );

	}	
	
	/**
	 * Get Note id of the design element
	 * @return int - design element note id
	 */
	public int getNoteId() {
		// Zero means no note backs this element. exists and several Notes calls rely on that.
		int iNoteId = 0;
		NResource aRes = getResourceValueObject();
		if (aRes != null && aRes instanceof NFile)
			iNoteId = ((NFile) aRes).getNoteID();

		return iNoteId;
	}	

	/**
	 * This returns the {@link DesigntimeFileSystem}. This is a convenience method that automatically
	 * handles passing the current progress monitor and retrieving the filesystem from the project.
	 * 
	 * @param aProgressMonitor  - IProgressMonitor
	 * @return {@link DesigntimeFileSystem} 
	 */
	protected DesigntimeFileSystem getDesignFileSystem(IProgressMonitor aProgressMonitor) {
		DesigntimeFileSystem fileSystem = null;
		if (project != null) {
			fileSystem = project.getNotesFileSystem(false, aProgressMonitor );
		}
		return fileSystem;
	}
	
	protected DesigntimeFileSystem.NResource getResourceValueObject() {
		return getNsfResource();
	}

	/**
	 * get design time file path
	 * @return design time file path
	 */
	public String getDesignTimeFilePath() {
		if (path != null && path.segmentCount() > 0) {
			return path.lastSegment().toString();
		}
		return null;
	}
	
	/**
	 * get Database Name for the design element
	 * @return - Database name
	 */
	protected String getDatabaseName() {
		String databaseName = null;

		if (project != null) {
			databaseName = project.getDatabaseName();
		} else if (path != null) {
			databaseName = NsfUtil.parseDatabaseName(path);
		}
		return databaseName;
	}	
	
	/**
	 * String representation of the design element
	 * @return - String
	 */
	public String toString(){
		return metaModel + " - " + path;
	}

	/**
	 * Get server name of the design element
	 * @return Server Name
	 */
	protected String getServerName() {
		String serverName = null;
		
		if (project != null) {
			serverName = project.getServerName();
		} else if (path != null) {
			serverName = NsfUtil.parseServerName(path);
		}
		return serverName;
	}

	/**
	 * Create a new remove design element with default title
	 * @param aProgressMonitor Progress Monitor for rcp ui 
	 * @param aBaseTitle title for the new design element
	 * @throws NsfException
	 * @return NotesDesignElement the NotesDesignElement which just created 
	 */	
	public final NotesDesignElement createNew( IProgressMonitor aProgressMonitor, String aBaseTitle ) throws NsfException {
		return createNew( aProgressMonitor, aBaseTitle, null, null );
	}
	
	/**
	 * Create a new remove design element with default title
	 * @param aProgressMonitor Progress Monitor for rcp ui 
	 * @param aBaseTitle title for the new design element
	 * @throws NsfException
	 * @return NotesDesignElement the NotesDesignElement which just created 
	 */	
	public final NotesDesignElement createNew( IProgressMonitor aProgressMonitor, String aBaseTitle, String comment ) throws NsfException {
		return createNew( aProgressMonitor, aBaseTitle, comment, null );
	}
	
	public final NotesDesignElement createNew( IProgressMonitor monitor, String title, byte[] content ) throws NsfException {
		return createNew( monitor, title, null, content );
	}
	/**
	 * Create a new remove design element with default title
	 * @param aProgressMonitor Progress Monitor for rcp ui 
	 * @param aBaseTitle title for the new design element
	 * @throws NsfException
	 * @return NotesDesignElement the NotesDesignElement which just created 
	 */	
	public final NotesDesignElement createNew( IProgressMonitor monitor, String title, String comment, byte[] content ) throws NsfException {
		// The base class always throws here, so only subclasses that override
		// assertCreateSupported can create elements.
		assertCreateSupported();
		
		NotesDesignElement newElement = this;
		int noteId = createNewInternal( monitor, title, comment, content );
		// Refresh failures are only printed and do not stop the lookup below. The refresh always
		// runs before the new key is resolved against the project.
		if ( needsEfsRefreshOnCreate() ) {
			try {
				refreshEfs( monitor );
			} catch ( CoreException e ) {
				e.printStackTrace();
			}
		}
		// The element registered in the project for the new note is returned. With no note id,
		// meta model or project, this instance is returned instead.
		if ( noteId != 0 && metaModel != null && project != null ) {
			NIndexKey key = new NIndexKey(NsfUtil.getNotesDesignID( metaModel ), noteId );
			newElement = project.getNotesDesignElement( key );
		}
		return newElement;
	}

		
	/**
	 * This method creates a new instance of this design element by passing off the provided dxl
	 * to the Notes runtime. 
	 * A check to confirm that the instance does not already exist must be done by the calling method.
	 */
	protected final void createNewForDxl( IProgressMonitor monitor, String title, byte[] dxl ) throws NsfException {
		createNewForDxl( monitor, title, dxl, true );
	}
	
	/**
	 * This method creates a new instance of this design element by passing off the provided dxl
	 * to the Notes runtime. 
	 * A check to confirm that the instance does not already exist must be done by the calling method.
	 */
	protected final void createNewForDxl( IProgressMonitor monitor, String title, byte[] dxl, boolean doRefresh ) throws NsfException {
		// Auto-building is switched off only if it was on, and it is restored in finally only in
		// that case. Failures to toggle it are logged, not thrown, so the import still runs.
		boolean updatingIndex = NsfUtil.isAutoBuilding();
		try {
			try {
				if ( updatingIndex )
					NsfUtil.setAutoBuilding( false );
			} catch ( CoreException e ) {
				ResourcesLoggerUtil.logExceptionError( clazz, "createNewForDxl", e ); //$NON-NLS-1$
			}
			createDxlContent( dxl, true, monitor );
			if ( doRefresh )
				refreshEfsAfterDxlImport();
		} finally {
			try {
				if ( updatingIndex )
					NsfUtil.setAutoBuilding( true );
			} catch ( CoreException e ) {
				ResourcesLoggerUtil.logExceptionError( clazz, "createNewForDxl", e ); //$NON-NLS-1$	
			}
		}
	}

	/**
	 * Schedules a refresh of the EFS resources after a DXL import.
	 */	
	public void refreshEfsAfterDxlImport() {
		WorkspaceJob refreshJob = new WorkspaceJob(StringUtil.format(ResourceHandler.getString("NotesDesignElement.Refreshing0"), new Object[] { getMetaModel().getName() })  ) { //$NON-NLS-1$
			public boolean belongsTo(Object family) {
				return StringUtil.equals( getRefreshJobFamily( project ), family );
			}
			
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// Models that are not EFS files refresh their whole container. Otherwise only this
				// element's workspace resource is refreshed, without re-reading the note.
				if ( metaModel != null && !metaModel.isEfsFile() ) {
					IContainer project = NotesDesignElement.this.project.getEfsContainer( metaModel );
					if ( project != null && project.exists() )
						project.refreshLocal( IResource.DEPTH_INFINITE, monitor );
				} else
					refreshMetadata( false, true );
				return Status.OK_STATUS;
			}
		};
		refreshJob.setUser( false );
		// Any pending refresh in the same family is cancelled first, so repeated imports leave one
		// refresh queued.
		Job.getJobManager().cancel( getRefreshJobFamily( project ) );
		refreshJob.schedule();
	}
	
	
	/**
	 * Overridden in subclasses if necessary to perform post creation refreshes
	 * @return
	 */
	protected boolean needsEfsRefreshOnCreate() {
		return true;
	}
	/**
	 * Create a new note with the given title and comment
	 * @param aProgressMonitor Progress Monitor for rcp ui 
	 * @param title title for the new design element
	 * @throws NsfException
	 * @return note id of the created note
	 */	
	protected int createNewInternal( IProgressMonitor aProgressMonitor, final String title, final String comment, byte[] content ) throws NsfException {
		int retNoteId = 0;
		
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ) {
			public void execute() throws Exception {
				try {
					NotesDatabase notesDb = requestNotesDatabase();
					NotesNote createdNote = null;
					try {
						createdNote = notesDb.createNote();
						createdNote.setItemText( "$TITLE", title );
						if ( StringUtil.isNotEmpty( comment ) )
							createdNote.setItemText( "$Comment", comment);
						
						NotesDesignElement.this.initialize( createdNote );
						setResult( new Integer( createdNote.getNoteId() ) );
					} finally {
						if ( createdNote != null )
							createdNote.recycle();
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		
		try {
			project.getNotesMonitor().callNotesMethod( om );
			retNoteId = ( (Integer) om.getResult() ).intValue();
		} catch ( Exception e ) {
			ResourcesLoggerUtil.logExceptionError( clazz, "createNew", e ); //$NON-NLS-1$
			throw new NsfException( ResourceHandler.getString("NotesDesignElement.Errorcreatingnewnote") , e ); //$NON-NLS-1$
		}
				
		return retNoteId;
	}
	
	/**
	 * This method informs EFS to update the underlying IResource created for the metamodel
	 * by invoking refreshLocal on its EFS container.
	 * @param aProgressMonitor
	 * @throws CoreException
	 * @throws NsfException
	 */
	
	public void refreshEfs( IProgressMonitor aProgressMonitor ) throws CoreException, NsfException {
		MultiStatus refreshStatus = new MultiStatus( "com.ibm.designer.domino.ide.resources", 1, ResourceHandler.getString("NotesDesignElement.Errorencounteredwhilerefreshingpr"), null ); //$NON-NLS-1$
		
		// The project's Notes database is cached for the duration of the refresh and always
		// recycled in finally. Errors are wrapped so that they reach the MultiStatus below.
		IRunnableWithProgress operation = new IRunnableWithProgress() {			
			public void run(IProgressMonitor aProgressMonitor) throws InvocationTargetException, InterruptedException {	
				IContainer aContainer = project.getEfsContainer( metaModel );
				try {
					//cache the notesdb
					project.cacheNotesDatabase( false );
					if ( aContainer != null && aContainer.exists() ) {
						aContainer.refreshLocal( IResource.DEPTH_INFINITE, aProgressMonitor );
					}
				} catch (NsfException e) {
					throw new InvocationTargetException( e );
				} catch (CoreException e) {
					throw new InvocationTargetException( e );
				} finally {
					project.recycleNotesDatabase();
				}
			}
		};
			
		//show progress interaction bar if constraints are satisfied
		try {
			// The refresh is run through the progress service only on the UI thread, when this
			// thread holds no workspace lock, and when the current job rule is not the serialized
			// IPC rule. The service forks the operation onto another thread. That thread would
			// wait on a lock or rule held here, so in those cases the operation runs inline
			// instead.
			boolean shouldRunInUi = Display.getCurrent() != null && !((Workspace)ResourcesPlugin.getWorkspace()).getWorkManager().isLockAlreadyAcquired();
			if ( Job.getJobManager().currentRule() == NsfUtil.getSerializedIpcRule() ) {
				shouldRunInUi = false;
			}
			if ( shouldRunInUi )	{
				PlatformUI.getWorkbench().getProgressService().run(true, false, operation );	
			} else {
				//use null progress monitor if necessary
				if ( aProgressMonitor == null )
					aProgressMonitor = new NullProgressMonitor();
				//safe check if progress monitor is valid
				else {
					if ( metaModel != null )
						aProgressMonitor.subTask( StringUtil.format( ResourceHandler.getString("NotesDesignElement.Refreshing0.1"), new Object[] { metaModel.getName() } ) );
				}
				operation.run( aProgressMonitor );
			}
		} catch (InvocationTargetException e) {
			refreshStatus.add( new Status( IStatus.ERROR, "com.ibm.designer.domino.ide.resources", ResourceHandler.getString("NotesDesignElement.Erroroccurredwhilerefreshingproje"), e.getTargetException() ) ); //$NON-NLS-1$
		} catch (InterruptedException e) {
			refreshStatus.add( new Status( IStatus.ERROR, "com.ibm.designer.domino.ide.resources", ResourceHandler.getString("NotesDesignElement.Erroroccurredwhilerefreshingproje.1"), e ) ); //$NON-NLS-1$
		}
		// Refresh errors are never thrown to the caller. They are shown in a dialog, written to
		// the plug-in log and, if enabled, to the personality log.
		if ( !refreshStatus.isOK() ) {
			ErrorDialog.openError(null, ResourceHandler.getString("NotesDesignElement.Anerrorwasencounteredwhenrefreshi"), null, refreshStatus, IStatus.ERROR | IStatus.WARNING);
			DominoResourcesPlugin.getDefault().getLog().log( refreshStatus );
			if ( DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled() ) {
				DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this, "refreshEfs", refreshStatus.getException(), "An error was encountered when refreshing project - {0}", new Object[] { refreshStatus.getMessage() });//$NON-NLS-1$
			}
		}
	}
	
	/**
	 * @param note
	 * @return boolean
	 * @throws NotesAPIException
	 */
	protected boolean initialize( NotesNote note ) throws NotesAPIException {
		return true;
	}
	
	public String getNotesOpenUri() throws NsfException {
		String retVal = null;
		
		if ( getNoteId() != 0 ) {
			String notesUri = getNotesUriStr();
			
			retVal = notesUri;
			// "?OpenDesign" is appended only once. An element without a note gives null.
			if ( retVal != null && !retVal.endsWith( "?OpenDesign" ) ) { 
				retVal = getNotesUriStr() + "?OpenDesign";
			}
		}
		
		return retVal;
	}
	
	/**
	 * @return IDominoDesignerProject aProject
	 */
	public IDominoDesignerProject getDesignerProject() {
		return project;
	}
	
	/**
	 * @return String
	 * @throws NsfException
	 */
	public synchronized String getNotesUriStr() throws NsfException {
		String retVal = null;
		DesigntimeFileSystem fs = getDesignFileSystem( new NullProgressMonitor() );
		if ( fs != null ) {
			retVal = fs.getNotesUrl( getDesignTimeFilePath(), metaModel );
		}
		
		return retVal;
	}
	
	/**
	 * @return IPath 
	 */
	public IPath getProjectRelativePath() {
		// Computed once and cached. Later changes to path, as in setName, do not update it.
		if ( prjRelPath == null ) {
			prjRelPath = NsfUtil.makeRelative( project.getProjectEfsPath(), path );
		}
		return prjRelPath;
	}
	
	/**
	 * @return IPath
	 */
	protected IPath getCategoryRelativePath() {
		if ( metaModelPath != null ) {
			return NsfUtil.makeRelative( metaModelPath, path );
		}
		
		return null;
	}
	
	/**
	 * Return corresponding Physical file <code>IResource</code> in workspace
	 * @return <code>IResource</code> which this <code>IDesignElement</code> represents.
	 */
	public IResource getResource() {
		IResource projResource = null;
		// Folders are used for expandable elements and files otherwise. The depth-one refresh lets
		// exists reflect the disk, and a missing resource returns null.
		if ( isExpandable() ) { 
			projResource = project.getProject().getFolder( getProjectRelativePath() );
		} else {
			projResource = project.getProject().getFile( getProjectRelativePath() );
		}
		if (projResource == null ) {
			return null;
		}
		try {
			projResource.refreshLocal(IResource.DEPTH_ONE, null);
		} catch (CoreException e) {
			ResourcesLoggerUtil.logExceptionError("NotesDesignElement", "getResource", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return projResource.exists() ? projResource : null;
	}
	
	/**
	 * Return corresponding Physical file <code>IResource</code> in workspace
	 * @return <code>IResource</code> which this <code>IDesignElement</code> represents.
	 */
	public IResource getResourceWithoutRefresh() {
		// Same mapping as getResource, but exists reflects only the workspace's current state.
		IResource projResource = null;
		if ( isExpandable() ) { 
			projResource = project.getProject().getFolder( getProjectRelativePath() );
		} else {
			projResource = project.getProject().getFile( getProjectRelativePath() );
		}
		return projResource.exists() ? projResource : null;	
	}

	/**
	 * @return IPath
	 */
	public IPath getEfsPath() {
		return path;
	}
	
	/**
	 * @return NResource
	 */
	protected DesigntimeFileSystem.NResource getNsfResource() {
		if ( project != null ) {
			DesigntimeFileSystem rcpNotesFileSystem = project.getNotesFileSystem( false, new NullProgressMonitor() );
			
			// The category check should be moved to the overriden getNsfResource method in the subclass
			NResource result = null;
			// A category, when set, is the lookup key instead of the meta model.
			if ( category != null ) {
				result= rcpNotesFileSystem.getResource( getDesignTimeFilePath(), category );
			} else {
				result= rcpNotesFileSystem.getResource( getDesignTimeFilePath(), metaModel );
			}
			return result;
		}
		return null;
	}

	/**
	 * Return the last name of the user who modified the design element.
	 * @return last modified by name
	 */
	public synchronized String getLastModifiedBy() {
		String retVal = null;
		NResource fNsf = getNsfResource();
		if (fNsf instanceof DesigntimeFileSystem.NFile) {
			retVal = ((DesigntimeFileSystem.NFile) fNsf).getUpdatedBy();
		}
		return retVal;
	}
	
	/**
	 *  Return the last modified date of the design element.
	 *  @return last modified date
	 */
	public synchronized Date getLastModifiedDate() {
		Date retVal = null;
		long lastModifiedTime = 0;
		NResource nRes = getNsfResource();
		if ( nRes != null )
			lastModifiedTime = nRes.getLastModificationDate();
		// A timestamp of zero or less means unknown and gives null.
		if ( lastModifiedTime > 0 )
			retVal = new Date( lastModifiedTime );
		
		return retVal;
	}
	
	/**
	 * @return String
	 */
	public String getMetaModelID() {
		return metaModel != null ? metaModel.getID() : null;
	}
	
	/**
	 * Title of the design element
	 * @return String
	 */
	public String getName() {
		String name = null;
		NResource res = getResourceValueObject();
		if ( res != null ) {
			name = res.title;
		} else if ( path != null && path.segmentCount() > 0 ){
			String fileName = path.lastSegment();
			// Without a resource, the name comes from the decoded file name. The extension is
			// dropped when the model's controller does not use extensions, so "Main.form" becomes
			// "Main".
			if ( metaModel != null && !((DesignTimeModelController)metaModel.getDesignTimeModelController()).supportsFileExtension() ) {
				fileName = path.removeFileExtension().lastSegment();
			}
			name = NsfUtil.decodeResourceName( fileName );
		}
		return name;
	}
		
	/**
	 * Title of the design element
	 * @return String
	 */
	protected String getTitle() {
		return getName();
	}
	
	public boolean exists() {
		if ( getNoteId() != 0 )
			return true;
		
		return false;
	}
	
	/**
	 * Get Alias name for the a design element
	 * @return Alias name
	 */
	public synchronized String getAlias(){
		NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualResource)
			return ((NVirtualResource) res).getAlias();
		else
			return null;
	}
	
	/**
	 * Get Alias name for the a design element
	 * @return Alias name
	 */
	public synchronized String getAllAlias(){
		NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualResource)
			return ((NVirtualResource) res).getAllAlias();
		else
			return null;
	}	

	/**
	 * Get Notes Language.
	 * @return String
	 */
	public synchronized String getLanguage(){
		NResource res = getResourceValueObject();
		if( res instanceof DesigntimeFileSystem.NVirtualResource ) {
			return ((NVirtualResource)res).getLanguage();
		}
		return null;
	}
	
	/**
	 * Retrieve the Comments for this design element
	 * @return String
	 */
	public synchronized String getComment(){
		NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualResource)
			return ((NVirtualResource) res).getComment();
		else
			return null;
	}
	
	protected String getItemWriters() {
		NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualResource)
			return ((NVirtualResource) res).getItemWriters();
		else
			return null;
	}
	
	protected String getItemPWriters() {
		NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualResource)
			return ((NVirtualResource) res).getItemPWriters();
		else
			return null;
	}	
	
	/**
	 * Lock state is computed lazily, once per read of the resource. The read-lock flag gates the
	 * work and is cleared at the end. All three flags are reset before they are set, so stale
	 * values never survive a recompute. Either writer item being non-empty means locked. The
	 * user-name checks are substring tests on the item text.
	 */
	public void initLockStates( NVirtualResource nsfResource ) {
		if ( nsfResource.isReadLockState() ) {
			nsfResource.setLocked( false );
			nsfResource.setLockedByMe( false );
			nsfResource.setIffyLockedByMe( false );
			if ( !StringUtil.isEmpty( nsfResource.getItemWriters() ) ){
				nsfResource.setLocked( true );
				if ( nsfResource.getItemWriters().contains( project.getUserName() ) ) {
					nsfResource.setLockedByMe( true );
				}
			}
			if ( !StringUtil.isEmpty( nsfResource.getItemPWriters() ) ){
				nsfResource.setLocked( true );
				if ( nsfResource.getItemPWriters().contains( project.getUserName() ) )
					nsfResource.setIffyLockedByMe( true );
			}
			nsfResource.setReadLockState( false );
		}
	}
	
	/**
	 * Returns if a design element is locked by the instance of the current logged in user.
	 */
	public synchronized boolean isLocked() {
		NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualResource) {
			initLockStates( ( NVirtualResource ) res );
			return ((NVirtualResource) res).isLocked();
		}
		return false;
	}
	
	/**
	 * return true if the document is locked by me.
	 * @return boolean 
	 */
	public synchronized boolean isLockedbyMe(){
		NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualResource) {
			initLockStates( ( NVirtualResource ) res );
			return ((NVirtualResource) res).isLockedByMe();
		}
		return false;
	}
	
	/**
	 * return true if the document is locked by current user and PW.
	 * @return boolean 
	 */
	public synchronized boolean isIffyLockedByMe(){
		NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualResource){
			initLockStates( ( NVirtualResource ) res );
			return ((NVirtualResource) res).isIffyLockedByMe();
		}
		return false;
	}
	
	/**
	 *  Exactly equivalent to getTitle() but directly reads from the index, rather than scanning the index.
	 *  This more expensive method is useful mostly for refresh operations where we think the index could be out of sync  
	 * @return String $TITLE
	 */
	public String getDollarTitle() {
		// The title is read from the stored note, not from the cached index. Any failure or a
		// non-string result gives null.
		final String[] theValue = new String[1];
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ){
			public void execute() throws Exception{
				try {
					NotesDatabase notesDb = requestNotesDatabase();
					NotesNote note = null;
					try {
						note = notesDb.openNote(NotesDesignElement.this.getNoteId(), 0);
						theValue[0] = note.getItemValueAsString( "$TITLE" );
						setResult( theValue[0] );
					} finally {
						if ( note != null )
							note.recycle();
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		try {
			project.getNotesMonitor().callNotesMethod( om );
			if ( !(om.getResult() instanceof String ) )
				return null;
			return theValue[0];
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Any failure, or a non-string result, gives null without logging.
	 */
	protected String getStringItemProperty( final String aProperty ) {
		final String[] theValue = new String[1];
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ){
			public void execute() throws Exception{
				try {
					NotesDatabase notesDb = requestNotesDatabase();
					NotesNote note = null;
					try {
						note = notesDb.openNote(NotesDesignElement.this.getNoteId(), 0);
						theValue[0] = note.getItemValueAsString( aProperty );
						setResult( theValue[0] );
					} finally {
						if ( note != null )
							note.recycle();
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		try {
			project.getNotesMonitor().callNotesMethod(om);
			if ( !(om.getResult() instanceof String ) )
					return null;
			return theValue[0];
		} catch ( Exception e ) {
			return null;
		}
	}
	
	/**
	 * Retrieve the meta data model of the design element
	 * @return {@link IMetaModelCategory}
	 */
	public IMetaModelCategory getMetaModelCategory() {
		return metaModel;
	}
	
	/**
	 * Update a string item property, or remove it when the value is null
	 * @param aProperty
	 * @param value
	 */
	protected void setStringItemProperty( final String aProperty, final String value ) {
		// A null value removes the item instead of writing it. A failed existence check counts as
		// absent. The note is saved either way, and errors are only logged.
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ) {
			public void execute() throws Exception{
				try {
					NotesDatabase notesDb = requestNotesDatabase();
					NotesNote note = null;
					try {
						note = notesDb.openNote(NotesDesignElement.this.getNoteId(), 0);
						if ( value != null )
							note.setItemText( aProperty, value );
						else {
							boolean existingItem = false;
							try {
								existingItem = (note.getItem(aProperty) != null);
							} catch (NotesAPIException e) {
								// no-op
							} finally {
								if (existingItem)
									note.deleteItem( aProperty );
							}
						}
						note.update();
					} finally {
						if ( note != null )
							note.recycle();
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		try {
			project.getNotesMonitor().callNotesMethod(om);
		} catch ( Exception e ) {
			ResourcesLoggerUtil.logExceptionError(clazz, "setStringItemProperty", e ); //$NON-NLS-1$
		}
	}
	
	/**
	 * Remove a string item property
	 * @param aProperty
	 */
	protected void removeStringItemProperty( final String aProperty ) {
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ) {
			public void execute() throws Exception{
				try {
					NotesDatabase notesDb = requestNotesDatabase();
					NotesNote note = null;
					try {
						note = notesDb.openNote(NotesDesignElement.this.getNoteId(), 0);
						// The item is deleted without first checking that it exists.
						note.deleteItem( aProperty );
						note.update();
					} finally {
						if ( note != null )
							note.recycle();
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		try {
			project.getNotesMonitor().callNotesMethod(om);
		} catch ( Exception e ) {
			ResourcesLoggerUtil.logExceptionError(clazz, "setStringItemProperty", e ); //$NON-NLS-1$
		}
	}

	/** Return the string representation of the design element metadata section
	 *  Based on type, this method might function differently
	 *  Please check respective subclass for more nuances
	 */
	public synchronized InputStream fetchMetadata( int style, IProgressMonitor monitor ) throws NsfException {
		return fetchDxl( true );
	}
	
	public InputStream fetchSyncContent( int options, IProgressMonitor monitor )  throws NsfException {
		return fetchDxl( true );
	}
	
	/** Return the string representation of the design element
	 *  Based on type, this method might function differently
	 *  Please check respective subclass for more nuances
	 */
	public synchronized InputStream fetchContent( int style, IProgressMonitor monitor ) throws NsfException {
		return fetchDxl( false);
	}
	
	/**
	 * Subclasses return true to export binary DXL whatever the preference says.
	 */
	protected boolean forceBinaryDXL() {
		return false;
	}
	
	/**
	 * This method uses the JNI to export the dxl of design element. The honorBinary param applies
	 * specifically to the DXL export flags that get passed to the C api.
	 * @param honorBinary
	 * @return InputStream containing the DXL representation of this element 
	 * @throws NsfException
	 */
	protected InputStream fetchDxl( final boolean honorBinary ) throws NsfException {
		// The note id is taken once before the Notes call. For id 0 no export happens and an empty
		// stream is returned.
		final int accessNoteId = getNoteId();
		final ByteStreamCache cache = new ByteStreamCache();
		
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ) {
			public void execute() throws Exception{
				try {
					NotesDatabase notesDb = requestNotesDatabase();
					DXLExporter exp = new DXLExporter( notesDb );
					exp.open();
					// Only the metadata and sync fetches pass honorBinary. They may switch to
					// binary DXL, always omit the lock items and turn validation off. Plain
					// content fetches keep the exporter defaults.
					if ( honorBinary ) {
						final boolean doBinary = DominoPreferenceManager.getInstance().getBooleanValue( "domino.prefs.keys.team.binary.dxl", false );
						if ( NotesDesignElement.this.forceBinaryDXL() || doBinary )
							NotesDesignElement.this.setDXLExporterProperty( exp );
						exp.setExporterListProperty( DXLExporter.eOmitItemNames, lockItems );
						exp.setExporterProperty( DXLExporter.eDxlValidationStyle, DXLExporter.ValidationStyle.None.value() );
					}
					NotesNote note = null;
					try {
						note = notesDb.openNote( accessNoteId, 0 );
						exp.exportNote( cache.getOutputStream() , note );
					} finally {
						// The exporter is recycled before the note, and the database is released
						// last.
						exp.recycle();
						if ( note != null )
							note.recycle();
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		if ( accessNoteId != 0 ) {
			try {
				project.getNotesMonitor().callNotesMethod(om);
			} catch ( Exception e ) {
				ResourcesLoggerUtil.logExceptionError( clazz, "fetchContent", e );	 //$NON-NLS-1$
				throw new NsfException( e.getLocalizedMessage() );
			}
		}
		return cache.getInputStream();
	}
	
	public boolean needsMetadataOnExport() {
		return false;
	}
		
	/**
	 * @param exp
	 * @throws NotesAPIException
	 * @see DXLExporter
	 * @see DXLExporter.ExporterOption
	 */
	protected void setDXLExporterProperty( DXLExporter exp ) throws NotesAPIException {
		// Used only when binary DXL is forced or preferred. Subclasses may override it to set
		// other exporter flags.
		exp.setExporterProperty( DXLExporter.eDxlRichtextOption, 1);
		exp.setExporterProperty( DXLExporter.eForceNoteFormat, 1 );
	}

	/**
	 * Create or update the design element from the given DXL
	 * @param style - options
	 * @param buffer - byte[] of content
	 * @param monitor - Progress Monitor to provide progress
	 * @throws NsfException
	 */
	public synchronized void saveSyncContent( int style, byte[] buffer, IProgressMonitor monitor ) throws NsfException {
		// A missing note is created from the DXL using the file name as title, with no EFS refresh
		// here. saveContent and saveMetadata use the refreshing variant. The trace output decodes
		// the bytes with the platform default charset and is built only when debug tracing is on.
		if ( !exists() ) {
			final byte[] content = buffer;
			if ( DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled() ) {
				final String xDxl = new String( content );
				DesignerLoggerAdapter.EFS_LOG.traceDebug( "--- createNewForDxl:"+ xDxl, new Object[0] ); //$NON-NLS-1$
			}
			createNewForDxl( monitor, path.lastSegment(), content, false );
		} else {
			final byte[] content = buffer;
			if ( DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled() ) {
				final String xDxl = new String( content );
				DesignerLoggerAdapter.EFS_LOG.traceDebug( "--- saveDxlContent:"+ xDxl, new Object[0] ); //$NON-NLS-1$
			}
			saveDxlContent( getNoteId(), content, true, monitor );
		}
	}
	
	/**
	 * Create or update the design element from the given DXL
	 * @param options - options
	 * @param buffer - byte[] of content
	 * @param monitor - Progress Monitor to provide progress
	 * @throws NsfException
	 */
	public synchronized void saveContent( int options, byte[] buffer, IProgressMonitor monitor ) throws NsfException {
		if ( !exists() )
			createNewForDxl( monitor, path.lastSegment(), buffer );
		else
			saveDxlContent( getNoteId(), buffer, true, monitor );
	}
	
	public synchronized void saveMetadata( int options, byte[] buffer, IProgressMonitor monitor ) throws NsfException {
		if (!exists()) {
			createNewForDxl(monitor, path.lastSegment(), buffer);
		} else {
			saveDxlContent(getNoteId(), buffer, true, monitor);
		}
	}

	/**
	 * This saves the dxl for this element using the JNI.
	 * The method is synchronized so that only one design element may be saved at a time
	 * @param noteId
	 * @param buffer
	 * @param doMarkerRemoval
	 * @param monitor
	 * @throws NsfException
	 */
	protected synchronized void saveDxlContent( final int noteId, final byte[] buffer, final boolean doMarkerRemoval, IProgressMonitor monitor ) throws NsfException {
		// The DXL is parsed before anything is written. A parse failure puts a marker on the
		// workspace file and throws, so invalid DXL never reaches the database. The IPC branch
		// below gets doMarkerRemoval false because this check has already run.
		DesignerLoggerAdapter.EFS_LOG.traceEntry( this, "saveDxlContent" ); //$NON-NLS-1$

		//parse the dxl to check for errors
		if ( doMarkerRemoval ) {
			try {
				if ( DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled() ) {
					final String xDxl = new String( buffer );
					DesignerLoggerAdapter.EFS_LOG.traceDebug( "saveDxlContent doParse", new Object[0] ); //$NON-NLS-1$
				}
				DOMUtil.createDocument( new ByteArrayInputStream( buffer ), true, false ); //parse valid
			} catch ( XMLException e ) {
				e.printStackTrace();
				//supply markers for invalid dxl
				DxlImportMakerUtil.createDxlMarker( ( IFile ) getResource(), e.getCause().getMessage(), IMarker.SEVERITY_ERROR, true );
				throw new NsfException( e.getLocalizedMessage(), e );
			}
		}
		
		if ( needsDxlIPC( buffer ) ) {
			DesignerLoggerAdapter.EFS_LOG.traceDebug( "saveDxlContentIPC", new Object[0] ); //$NON-NLS-1$
			saveDxlContentIPC( noteId, buffer, false, monitor );
			return;
		} else {
			DesignerLoggerAdapter.EFS_LOG.traceDebug( "saveDxlContent via JNI", new Object[0] ); //$NON-NLS-1$
			final StringBuffer errTxt = new StringBuffer();
			BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ){
				public void execute() throws Exception{
					try {
						NotesDatabase notesDb = requestNotesDatabase();
						String theMessage = getDesignFileSystem( null ).writeDxlContent( notesDb, getDesignTimeFilePath(), buffer, getMetaModelCategory() );
						if ( StringUtil.isNotEmpty( theMessage ) ) {
							errTxt.append( theMessage );
						} 
					} finally {
						releaseNotesDatabase();
					}
				}
			};
			
			// The JNI write runs only for an existing note. A failure of the call itself is logged
			// and thrown. A non-empty message returned by writeDxlContent also counts as an import
			// error.
			if ( noteId != 0 ) {
				try {
					project.getNotesMonitor().callNotesMethod(om);
				} catch ( Exception e ) {
					ResourcesLoggerUtil.logExceptionError( clazz, "saveDxlContent", e );	 //$NON-NLS-1$
					throw new NsfException( ResourceHandler.getString("NotesDesignElement.Errorimportingdxl"), e );
				}
			}
			String errStr = errTxt.toString();
			IResource res = getResourceWithoutRefresh();
			// Markers are set or cleared only when the element maps to an IFile. A returned
			// message adds a marker and throws. An empty one clears the file's earlier DXL
			// problems.
			if ( res instanceof IFile )
				if ( !StringUtil.isEmpty( errStr ) ) {
					DxlImportMakerUtil.createDxlMarkerFromNotesError( (IFile) res, errStr , true );
					throw new NsfException( ResourceHandler.getString("NotesDesignElement.Errorimportingdxl") );
				} else
					DxlImportMakerUtil.removeProblemsFor( (IFile) res );
		}
	}
	
	
	protected synchronized void saveDxlContentIPC( int noteId, byte[] buffer, boolean doMarkerRemoval, IProgressMonitor monitor ) throws NsfException {
		if ( doMarkerRemoval ) {
			try {
				DOMUtil.createDocument( new ByteArrayInputStream( buffer ), true, false ); //parse valid
			} catch ( XMLException e ) {
				e.printStackTrace();
				//supply markers for invalid dxl
				DxlImportMakerUtil.createDxlMarker( ( IFile ) getResource(), e.getCause().getMessage(), IMarker.SEVERITY_ERROR, true );
				throw new NsfException( e.getLocalizedMessage(), e );
			}
		}
		try {
			DesignElementIPC.makeDXLImportRequest( project, buffer );
			// After a successful IPC import only the cached note data is refreshed, not the
			// workspace resource.
			refreshMetadata( true, false );
		} catch ( NsfException e ) {
			// A failure with a message marks the file and rethrows with the Notes text. A failure
			// without a message clears the file's problems instead, and the method returns
			// normally.
			String notesErr = e.getLocalizedMessage();
			if ( !StringUtil.isEmpty( notesErr ) ) {
				DxlImportMakerUtil.createDxlMarkerFromNotesError( (IFile) getResource() , notesErr , true );
				throw new NsfException( StringUtil.format( ResourceHandler.getString("NotesDesignElement.Errorimportingdxl0"), new Object[] { notesErr } ) );
			} else
				DxlImportMakerUtil.removeProblemsFor( (IFile) getResource() );
		}
	}
	
	/**
	 * The base class always imports through JNI. Subclasses return true to route DXL through the
	 * Notes client.
	 */
	protected boolean needsDxlIPC( byte[] buffer ) {
		return false;
	}
	
	/**
	 * This method makes the call to create an instance based on the dxl which has been provided.
	 * It is synchronized so that only one element is created at at time
	 * @param buffer
	 * @param refresh
	 * @param monitor
	 * @throws NsfException
	 */
	protected synchronized void createDxlContent( final byte[] buffer, boolean refresh, IProgressMonitor monitor ) throws NsfException {
		
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ) {
			public void execute() throws Exception{
				try {
					if ( DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled() ) {
						String xDxl = new String( buffer );
						DesignerLoggerAdapter.EFS_LOG.traceDebug( "createDxlContent: "+ xDxl, new Object[0] ); //$NON-NLS-1$
					}
					NotesDatabase notesDb = requestNotesDatabase();
					getDesignFileSystem( null ).createDxlContent( notesDb, getDesignTimeFilePath(), buffer, metaModel );
					
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		
		if ( needsDxlIPC( buffer ) ) {
			createDxlContentIPC( buffer, refresh, monitor );
		} else {
			try {
				project.getNotesMonitor().callNotesMethod( om );
			} catch ( Exception e ) {
				if ( !StringUtil.isEmpty( e.getLocalizedMessage() ) )
					throw new NsfException( ResourceHandler.getString("NotesDesignElement.Errorimportingdxl.1") , e ); //$NON-NLS-1$
			}
			// Success is judged by a non-zero note id after the import, not by the lack of an
			// exception. An exception with an empty message is dropped here and is caught only by
			// this check.
			if ( getNoteId() == 0 )
				throw new NsfException( ResourceHandler.getString("NotesDesignElement.Errorimportingdxl.2") ); //$NON-NLS-1$
		}
	}
	
	protected synchronized void createDxlContentIPC( final byte[] buffer, boolean refresh, IProgressMonitor monitor ) throws NsfException {
		try {
			// A zero note id from the IPC import means failure. On success the new note is
			// registered with the design file system under the path without its extension. For
			// example, ".../Forms/Main.form" gives categoryName ".../Forms/Main". The file name
			// and note id are registered with it.
			int newNoteId = DesignElementIPC.makeDXLImportRequest( project, buffer, true );
			if ( newNoteId == 0 ) 
				throw new NsfException( ResourceHandler.getString("NotesDesignElement.Errorimportingdxl.3") ); //$NON-NLS-1$
			String categoryName = path.removeFileExtension().toString();
			getDesignFileSystem( monitor ).createFileResource(categoryName, path.lastSegment(), newNoteId, getMetaModelCategory() );
			refreshMetadata();				
		} catch ( NsfException e ) {
			String notesErr = e.getLocalizedMessage();
			if ( !StringUtil.isEmpty( notesErr ) )
				throw new NsfException( StringUtil.format( ResourceHandler.getString("NotesDesignElement.Errorimportingdxl.4"), new Object[] { notesErr } )  );
		}
	}

	/**
	 * Moves the design element; does nothing here, subclasses may override.
	 * @param designElement
	 * @throws NsfException
	 */
	public void move(NotesDesignElement designElement) throws NsfException {

	}

	/**
	 * Delete a aDesignElement from the domino database.
	 * @return boolean true if the design element deleted successfully.
	 */
	public synchronized boolean delete() throws NsfException{
		// The note id and writers are read before the Notes call, because the lock message needs
		// them. A missing note returns false and never throws.
		final int noteIdToDel = getNoteId();
		final String writer = getItemWriters();
		if ( !exists() || noteIdToDel == 0)
			return false;
		
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ){
			public void execute() throws Exception{
				try {
					requestNotesDatabase().deleteNote(noteIdToDel);
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		try {
			// The lock check applies only when the project allows design locking. An element
			// locked by someone else is refused before any Notes call, and the locker's
			// abbreviated name goes into the message.
			if (Boolean.valueOf(getDesignerProject().isDesignLockingAllowed()) && isLocked() && !isLockedbyMe()) {
				String locker = getLockerName( noteIdToDel, writer );
				throw new NotesAPIException( StringUtil.format( deleteMsg, new Object[]{locker} ) );
			}
			project.getNotesMonitor().callNotesMethod(om);
			// The project's design list is updated only after a successful delete.
			project.updateNotesDesignList();
			return true;
		} catch (NotesAPIException e) {
			ResourcesLoggerUtil.logExceptionError( clazz, "delete", e );	 //$NON-NLS-1$
			String errMsg = NsfUtil.extractJniErrorMsg( e );
			throw new NsfException( errMsg );
		} catch (Exception e) {
			ResourcesLoggerUtil.logExceptionError( clazz, "delete", e );	 //$NON-NLS-1$
			throw new NsfException( ResourceHandler.getString("NotesDesignElement.ErrordeletingnotefromNSF"), e ); //$NON-NLS-1$
		}
	}

	/**
	 * The writer's name is abbreviated inside a Notes call. Any failure gives an empty name.
	 */
	private String getLockerName( int noteId, String writer ) {
		final String[] name = new String[1];
		BaseNotesMethod lockerNameMethod = new BaseNotesMethod( project.getProjectEfsPath() ) {
			public void execute() throws Exception{
				try {
					name[0] = NotesUtils.DNAbbreviate(writer);
				} finally {
					releaseNotesDatabase();
				}
			}
		};
		
		try {
			project.getNotesMonitor().callNotesMethod(lockerNameMethod);
			return name[0];
		} catch ( NotesDbNotFoundException e ) {
			
		}catch (Exception ex ) {
			ex.printStackTrace();
		}
		return ""; //return empty string
	}
	
	/**
	 * retrieve the meta model id 
	 * @return {@link IMetaModelDescriptor}
	 */
	public IMetaModelDescriptor getMetaModel() {
		return metaModel;
	}
	
	public String getResourceName() {
		String ret = path.lastSegment();

		return ret;		
	}
	
	/**
	 * Directory, date, length and read-only flags are filled in only for an existing element.
	 */
	public IFileInfo getFileInfo() {
		FileInfo info = new FileInfo( getResourceName() );
		boolean exists = exists();
		info.setExists( exists );
		
		if ( exists ) {
			info.setDirectory( isExpandable() );
			Date lastModified = getLastModifiedDate();
			if ( lastModified != null )
				info.setLastModified( lastModified.getTime() );
			info.setLength( getSize() );
			info.setAttribute( EFS.ATTRIBUTE_READ_ONLY, isReadOnly() );
		}
		return info;
	}
	
	public void putFileInfo( IFileInfo info ) {
		
	}

	/**
	 * @return boolean 
	 */
	protected boolean isReadOnly() {
		return false;
	}
	
	/**
	 * @return long 
	 */
	protected long getSize() {
		return 0;
	}
	
	/**
	 * @return boolean 
	 */
	public boolean isExpandable() {
		// An element is expandable exactly when its design file system entry is a folder.
		return getNsfResource() instanceof DesigntimeFileSystem.NFolder;
	}
	

	/**
	 * @param aShouldReturnFullPath - boolean to get children with full path
	 * @param aProgressMonitor - IProgressMonitor to provide progress
	 * @return children for the design element
	 */
	public List<String> getChildren( boolean aShouldReturnFullPath, IProgressMonitor aProgressMonitor ) throws NsfException {
		return null;
	}
	

	/**
	 * @throws NsfException
	 */
	protected void assertCreateSupported() throws NsfException {
		// The base class supports no creation, so this always throws.
		throw new NsfException( StringUtil.format( ResourceHandler.getString("NotesDesignElement.Creationofanelementoftype0isnotsu"), //$NON-NLS-1$
				new Object[] {metaModel.getName()} ) );
	}

	/**
	 * @param options as integer
	 * @param aProgressMonitor aProgressMonitor
	 * @return InputStream
	 * @throws NsfException
	 */
	public InputStream getInputStream( int options, IProgressMonitor aProgressMonitor) throws NsfException {
		return fetchContent( options, aProgressMonitor ); 
	}
	
	/**
	 * @param options as integer
	 * @param monitor monitor
	 * @return OutputStream
	 * @throws NsfException
	 */
	public OutputStream getOutputStream( final int options, final IProgressMonitor monitor ) throws NsfException {
		// The buffered bytes are saved only when the stream is closed. The closed flag is set only
		// after a successful save, so a repeated close after success does nothing, while a close
		// after a failed save tries again.
		return new ByteArrayOutputStream(){
			private boolean closed = false;
			public void close() throws IOException {
				super.close();
				if ( !closed ) {
					byte[] content = toByteArray();
					try {
						saveContent( options, content, monitor );
						closed = true;
						if ( shouldNotifyOnChange() )
							notifyPropertyChange();
					} catch ( NsfException e ) {
						ResourcesLoggerUtil.logExceptionError( clazz, "getOutputStream", e );	 //$NON-NLS-1$
						if ( Display.getCurrent() != null )
							NsfUtil.showNsfErrorMessage( Display.getCurrent().getActiveShell(), e );
						OperationCanceledException oe = new OperationCanceledException( e.getMessage() );
						oe.initCause( e );
						throw oe;
					}
				}
			}
		};
	}

	/**
	 * @param newStore
	 * @param monitor
	 * @throws NsfException
	 */
	public void copyDesignElement( NsfFileStore newStore, IProgressMonitor monitor ) throws NsfException {
		// Copying is allowed only into a folder with the same name as this element's parent. For
		// example, ".../Forms/A" may go to ".../Forms/B" of another project, but not to
		// ".../Views/B".
		IPath storePath = newStore.getStorePath();
		boolean ok = storePath.removeLastSegments( 1 ).lastSegment().equals( path.removeLastSegments( 1 ).lastSegment() );
		if ( !ok )
			throw new NsfException( ResourceHandler.getString("NotesDesignElement.Cannotcopydesignelementtypeatthis") );
		
		final IDominoDesignerProject destPrj = NsfUtil.getContainerProject( storePath );
		// The copy goes through the Notes client: a copy of this element, then a paste into the
		// destination project by title and meta model id.
		DesignElementIPC.makeCopyRequest(new NotesDesignElement[] {this}, false );
		DesignElementIPC.makePasteRequest( destPrj, getTitle(), getMetaModelID());
		
		//refresh the copied category
		WorkspaceJob refreshJob = new WorkspaceJob(StringUtil.format(ResourceHandler.getString("NotesDesignElement.Refreshing0"), new Object[] { getMetaModelCategory().getName() })  ) { //$NON-NLS-1$
			public boolean belongsTo(Object family) {
				return StringUtil.equals( getRefreshJobFamily( destPrj ), family );
			}
			
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
					IContainer project = destPrj.getEfsContainer( metaModel );
					if ( project != null && project.exists() )
						project.refreshLocal( IResource.DEPTH_INFINITE, monitor );
				return Status.OK_STATUS;
			}
		};
		refreshJob.setUser( false );
		// The destination project's refresh family is cancelled and rescheduled, not this
		// project's.
		Job.getJobManager().cancel( getRefreshJobFamily( destPrj ) );
		refreshJob.schedule();	
	}
	
	/**
	 * @return boolean
	 */
	protected boolean shouldNotifyOnChange() {
		return true;
	}

	/**
	 * Job that refreshes the design list and notifies listeners of a property change
	 */
	Job notifyJob = new Job(ResourceHandler.getString("NotesDesignElement.notifypropertychange")) { //$NON-NLS-1$
		// This refreshes the project's design list and then tells synchronizers that this element
		// changed. A failure to resolve the design element skips only the notification.
		protected IStatus run(IProgressMonitor monitor) {
			if ( project != null ) {
				project.updateNotesDesignList();
				try {
					IDesignElement element = DominoResourcesPlugin.getDesignElement( NotesDesignElement.this );
					CommonProjectSynchronizer.notifyDesignElementPropertyChanged( project, element, null );
				} catch (CoreException e) {
				}
			}
			
			return  Status.OK_STATUS;
		}
	};
	
	QualifiedName qNoteId = new QualifiedName( "com.ibm.designer.domino.ide.resources", "notesid" );
	
	/**
	 * Schedules the property change notification job
	 */
	protected void notifyPropertyChange() {
		// One notify job exists per element. Cancelling before scheduling collapses repeated calls
		// into a single pending run.
		notifyJob.cancel();
		notifyJob.schedule();
		// Every notification also stamps the current time as the last designer save.
		NSFComponentModule.setLastDesignerSave( System.currentTimeMillis() );
	}
	
	/**
	 * return true if the design element support the IContentAccess.
	 * @return boolean
	 */
	public boolean supportsContentAccess(){
		return false;
	}
	
	/**
	 * get Node property provider of the design element
	 * @return Property Provider
	 */
	public DesElePropertyProvider getPropertyProvider() {		
		DesElePropertyProvider provider = new DesElePropertyProvider( project, this );
		return provider;
	}
	
	/**
	 * get the index key of the design element
	 * @return index key, or null if the element has no note
	 */
	public NIndexKey getIndexKey() {
		// A successful call also stores the key in oldKey. A call that finds no note returns null
		// and leaves oldKey as it was.
		int elementID = 0;		
		NResource res = getResourceValueObject();
		if ( res != null && res instanceof DesigntimeFileSystem.NFile )
			elementID = ((NFile)res).getNoteID();
		
		if ( metaModel != null && elementID != 0 ) {
			oldKey = new NIndexKey( NsfUtil.getNotesDesignID( metaModel ), elementID );
			return oldKey;
		}
		
		return null;
	}
	
	/**
	 * Use this method only when calculating the index changes.
	 * @return 
	 */
	public NIndexKey getOldIndexKey(){
		// This is the key from the last getIndexKey call that found a note, or null if there was
		// none.
		return oldKey;
	} 
	
	/**
	 * check whether meta model is inherited or not
	 * @return boolean
	 */
	public boolean isInherited() {
		boolean inherited = false;	
		
		if( project != null) {
			final DesigntimeFileSystem fs = project.getNotesFileSystem( false, new NullProgressMonitor() );
			NResource res = fs.getResource( getDesignTimeFilePath(), metaModel);
			if (res instanceof DesigntimeFileSystem.NVirtualResource)
				 return ((DesigntimeFileSystem.NVirtualResource) res).isInherited();
		}
		
		return inherited;
	}
	
	/*
	 * 
	 * get if _NoRefresh is on
	 */
	
	public boolean isNoRefresh() {
		boolean noRefresh = false;
		
		if ( project != null ) {
			NResource res = getNsfResource();
			if ( res instanceof DesigntimeFileSystem.NVirtualResource )
					return( ( DesigntimeFileSystem.NVirtualResource ) res ).isNoRefresh();
		}
		return noRefresh;
	}	
	
	
	/**
	 * One adapter is created on first request and reused afterwards. Other adapter types give
	 * null.
	 */
	public Object getAdapter(Class adapter) {
		if ( adapter == DesignerDesignElement.class) {
			if ( designerDesignElement != null )
				return designerDesignElement;
			designerDesignElement = new DesignerDesignElementImpl( this );
			return designerDesignElement;
		}
		return null;
	}
	
	/**
	 * The duplicate check runs only for models that forbid duplicate names. A duplicate makes the
	 * call return without renaming and without throwing.
	 */
	public void setName( String name, IDesignElement designElement ) throws DesignerException {
		final String mmID = designElement.getMetaModelID();
		
		boolean allowDuplicates = NsfUtil.metaModelAllowsDuplicates( mmID );
		boolean checkDuplicate = allowDuplicates ? false : true;
		
		final boolean isDuplicate = checkDuplicate ? NsfUtil.isDuplicateDesignElementName( mmID, designElement, name ) : false;
		
		if ( isDuplicate && checkDuplicate ) {
			System.out.println( "SetName operation failed");
			return;
		}
			
		String oldTitle = NsfUtil.formatNewName( name, designElement );
	
		// Opcode "0" makes the rename handler perform a set-name operation.
		DesignElementRenameHandler dsr = new DesignElementRenameHandler( designElement, "0", oldTitle); //0 signifies setName operation
		
		try {
			dsr.performIPCSendUIOperation();
			// The path's last segment is replaced only after the IPC rename succeeds.
			if ( path != null && path.segmentCount() > 0 ) {
				path = path.removeLastSegments(1).append( name );
			}		
		} catch (IPCException e) {
			e.printStackTrace();
			throw new DesignerException( ResourceHandler.getString("NotesDesignElement.Setnameoperationfailed") );
		}
		
	}	
	
	/**
	 * The opcodes used by the callers are "1" for alias, "2" for comment and "3" for all aliases.
	 * Every failure reports the same alias message.
	 */
	private synchronized void setNameOrComment ( String aString, IDesignElement aIDesignElement, String aOpCode  ) throws DesignerException {
		DesignElementRenameHandler dsr = new DesignElementRenameHandler( aIDesignElement, aOpCode, aString);
		try {
			dsr.performIPCSendUIOperation();
		} catch (IPCException e) {
			e.printStackTrace();
			throw new DesignerException( ResourceHandler.getString("NotesDesignElement.Setaliasoperationfailed") );
		}				
	}	
	
	public void setAlias(String alias, IDesignElement aIDesignElement ) throws DesignerException {
		setNameOrComment( alias, aIDesignElement, "1" );
	}
	
	public void setComment(String aComment, IDesignElement aIDesignElement ) throws DesignerException {
		setNameOrComment( aComment, aIDesignElement, "2" );
	}	
	
	public void setAllAlias( String aString, IDesignElement aIDesignElement ) throws DesignerException {
		setNameOrComment( aString, aIDesignElement, "3" );
	}
	
	/**
	 * set the comment for the design element
	 * @param comment
	 * @throws NsfException
	 */
	public synchronized void setComment( String comment ) throws NsfException {
		// Nothing happens for an element without a note. An empty comment removes the $Comment
		// item and caches "" so the note and the cached NFile agree.
		if (exists() == false)
			return;
		if (!StringUtil.isEmpty(comment)) {
			setStringItemProperty("$Comment", comment);
			NResource res = getResourceValueObject();
			if (res instanceof DesigntimeFileSystem.NFile)
				((NFile) res).setComment(comment);
		} else {
			removeStringItemProperty("$Comment");
			NResource res = getResourceValueObject();
			if (res instanceof DesigntimeFileSystem.NFile)
				((NFile) res).setComment("");//$NON-NLS-1$
		}
	}


	/**
	 * Sets the title for the design element
	 * @param aTitle
	 */
	public void setName( String aTitle ) {
		// The cached title changes even when no note exists. $TITLE is written only for an
		// existing note, combined with the current alias.
		NResource res = getResourceValueObject();
		if ( res != null )
			res.title = aTitle;

		String newTitle = NsfUtil.formatTitle( aTitle, getAlias() );
		if ( !StringUtil.isEmpty( newTitle ) && exists() ) {
			setStringItemProperty( "$TITLE", newTitle );
		}
	}
	
	/**
	 * Sets the alias for the design element
	 * @param alias
	 * @throws NsfException
	 */		
	public synchronized void setAlias( String alias ) throws NsfException {
		// The alias is cached on the NFile, and $TITLE is rebuilt from the cached name plus the
		// new alias.
		NResource res = getResourceValueObject();
		if ( res instanceof DesigntimeFileSystem.NFile )
			((NFile)res).alias = alias;
		
		String newTitle = NsfUtil.formatTitle( getName(), alias );
		if ( !StringUtil.isEmpty( newTitle ) && exists() ) {
			setStringItemProperty( "$TITLE", newTitle );
		}
	}
	
	private String editedComment;
	
	public void setEditedComment( String aString ) {
		editedComment = aString;
	}
	
	public String getEditedComment() {
		return editedComment;
	}
	
	/**
	 * A null edit counts as empty. Nothing is written when it equals the current comment.
	 */
	protected void saveEditedComment() {
		if ( editedComment == null )
			editedComment = ""; //$NON-NLS-1$
		if ( StringUtil.equals( getComment(), editedComment ) ) {
			return;
		} else {
			try {
				this.setComment( editedComment );
				getDesignerProject().updateNotesDesignList();
			} catch ( NsfException e ) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the property value for the design element specified by name
	 * @param aKey the property name 
	 */		
	public String getProperty( String aKey ) {
		String value = null;
		try {
			@SuppressWarnings("unused")
			Object result = null;
			// Any runtime failure, including a missing result map, gives null.
			Map< String, String > propsMap = (Map<String, String>)makeIPCrequest( aKey, null, "getProperty" );
			value = propsMap.get( aKey );
		} catch ( RuntimeException e ) {
			return null;
		}
		return value;
	}
	
	/**
	 * This method sets the property value for the design element specified by key
	 * @param aKey property name
	 * @param aValue value to set
	 */	
	public void setProperty( String aKey, String aValue ) {
		makeIPCrequest( aKey, aValue, "setProperty" );
	}
	
	/**
	 * This method sets the property value for the design element specified by key
	 * @param aKey property name
	 * @param aValue value to set
	 * @param aSelectionUNID UNID of one of the selected design element
	 */	
	public void setProperty( String aKey, String aValue, String aSelectionUNID ) {
		makeIPCrequestExt( aKey, aValue, "setProperty", aSelectionUNID );
	}
	
	/**
	 * Same as makeIPCrequest, but it targets the given UNID instead of asking for the current
	 * selection.
	 */
	private Map<String, ?> makeIPCrequestExt( String aKey, String aPropvalue, String aOpcode, String aUNID ) {
		boolean isSetProperty = StringUtil.equals( aOpcode, "setProperty" );
		Map props = null;
	    Object result = null;
	    final String selection = aUNID;
	    if ( selection != null ) {
	    	final NsfPropertyProvider propProvider = new NsfPropertyProvider( selection );
	    	
	    	if ( DominoResourcesPlugin.getDefault().isNotesInited() ) {
	    		if ( propProvider != null ) {
	    			try {
		    			propProvider.setPropertyIds( new String[] { aKey } );
		    			propProvider.setAction( aOpcode );
		    			if ( isSetProperty )
		    				propProvider.setPropertyValues( new String[] { aPropvalue } );
		    			if ( !isSetProperty )
		    			    propProvider.setSorted( false );
		    			result = propProvider.performIPCSendOperationInSameThread();
		    			props = ((Map)result);
	    			} catch (IPCException e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}
	    }		
		return props;
	}	
	
	public void refresh() {
		IDesignElement designElement = null;
		try {
			designElement = DominoResourcesPlugin.getDesignElement( this );
		} catch (CoreException e) {
			e.printStackTrace();
		}
		CommonProjectSynchronizer.notifyDesignElementPropertyChanged( project, designElement, null );
	}
	
	/**
	 * The result is null when there is no selection, when Notes is not initialised or when the IPC
	 * call fails. Values are sent only for setProperty. Reads ask for unsorted results.
	 */
	public Map<String, ?> makeIPCrequest( String aKey, String aPropvalue, String aOpcode ) {
		boolean isSetProperty = StringUtil.equals( aOpcode, "setProperty" );
		Map props = null;
	    Object result = null;
	    final String selection = DesignElementIPC.makeGetDesignDocSelectionRequest( project, this );
	    if ( selection != null ) {
	    	final NsfPropertyProvider propProvider = new NsfPropertyProvider( selection );
	    	
	    	if ( DominoResourcesPlugin.getDefault().isNotesInited() ) {
	    		if ( propProvider != null ) {
	    			try {
		    			propProvider.setPropertyIds( new String[] { aKey } );
		    			propProvider.setAction( aOpcode );
		    			if ( isSetProperty )
		    				propProvider.setPropertyValues( new String[] { aPropvalue } );
		    			if ( !isSetProperty )
		    			    propProvider.setSorted( false );
		    			result = propProvider.performIPCSendOperationInSameThread();
		    			props = ((Map)result);
	    			} catch (IPCException e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}
	    }		
		return props;
	}	
	
	/**
	 * Returns the script delegate registered for this element
	 * @return
	 */
	protected IScriptDelegate getScriptDelegate() {
		return DelegateHandlerRegistry.getInstance().getDelegateProvider( this );
	}
	
	//modificationtimestamp is in secs and is converted to millis for the cached resource
	protected void setModificationTimestamp( String modificationTimestamp ) {
		if ( StringUtil.isNotEmpty( modificationTimestamp ) ) {
			try {
				// The stamp is in seconds and the cache holds milliseconds, so "90" becomes 90000.
				// Non-numeric text is ignored and leaves the cache unchanged.
				long mTime = Long.parseLong( modificationTimestamp ) * 1000;
				NResource res = getResourceValueObject();
				if (res != null)
					res.lastmod = mTime;
			} catch (NumberFormatException e) {
			}
		}
	}
	
	/**
	 * Schedules a refresh job that notifies on completion
	 */
	
	protected void scheduleRefreshJob() {
		scheduleRefreshJob( true );
	}
	
	/**
	 * @param project
	 * @return the job family name for refresh jobs of this element
	 */
	protected String getRefreshJobFamily(IDominoDesignerProject project) {
		// Container-backed models share one family per project and model, for example "Refreshing"
		// + "Prj" + "Forms" gives "RefreshingPrjForms". In that case the family uses the given
		// project. File-backed models add the given project's name and the resource
		// name, so each element gets its own family.
		if ( metaModel != null && !metaModel.isEfsFile() ) {
			return new StringBuilder( "Refreshing" ).append( project.getProject().getName() ).append( metaModel.getName() ).toString(); //$NON-NLS-1$
		} else {
			return new StringBuilder( "Refreshing" ).append( project.getProject().getName() ).append( metaModel.getName() ).append( getResourceName() ).toString(); //$NON-NLS-1$
		}
	}
	
	/**
	 * @param notify
	 */
	public void scheduleRefreshJob( final boolean notify ) {
		WorkspaceJob refreshJob = new WorkspaceJob(StringUtil.format(ResourceHandler.getString("NotesDesignElement.Refreshing0"), new Object[] { getMetaModel().getName() })  ) { //$NON-NLS-1$
			
			public boolean belongsTo(Object family) {
				return StringUtil.equals( getRefreshJobFamily( project ),family );
			}
			
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				if ( metaModel != null && !metaModel.isEfsFile() ) {
					IContainer project = NotesDesignElement.this.project.getEfsContainer( metaModel );
					if ( project != null && project.exists() )
						project.refreshLocal( IResource.DEPTH_INFINITE, monitor );
				} else
					refreshMetadata();
				
				if ( notify )
					notifyPropertyChange();
				
				return Status.OK_STATUS;
			}
		};
		refreshJob.setUser( false );
		// Cancelling the family before scheduling keeps at most one queued refresh per family.
		// Listeners are notified only after the refresh work has run.
		Job.getJobManager().cancel( getRefreshJobFamily( project ) );
		refreshJob.schedule();
	}
	
	/**
	 * Refreshes both the note data and the workspace resource
	 */
	public void refreshMetadata() {
		refreshMetadata( true, true );
	}

	/**
	 * 
	 */
	public void refreshMetadata( final boolean doNoteRefresh, final boolean doResourceRefresh ) {
		
		// The note is read only for an existing element with a non-zero note id. Its title is
		// copied into the cached NFile, except for NotesParentAction, and so is its last-modified
		// date. Notes API errors are ignored, so the cache simply keeps its old values.
		BaseNotesMethod om = new BaseNotesMethod( project.getProjectEfsPath() ) {
			public void execute() throws Exception{
				if ( project == null )
					return;
					
				NotesDatabase notesDb = null;
				NotesNote note = null;
				try {
					notesDb = requestNotesDatabase();
					NResource aRes = getNsfResource();
					if (aRes instanceof DesigntimeFileSystem.NFile) {
						int elementID = ((NFile)aRes).getNoteID();
						if ( elementID != 0 ) {
							note = notesDb.openNote( elementID, 0 );
							if ( !(NotesDesignElement.this instanceof NotesParentAction ) )
								((NFile)aRes).title = EFSUtil.safeReadTitle( NsfUtil.parseTitle( EFSUtil.safeReadStringItem( note, "$TITLE" ) ) );
							((NFile)aRes).setLastmod( EFSUtil.readLastModifiedDate( note )  );
						}
					}						
				} finally {
					if ( note != null )
						note.recycle();
					releaseNotesDatabase();
				}											
			}
		};

		// we shouldn't do this for a non-existant note - these should be created via Saving, or Importing
		int noteId = getNoteId();
		if ( noteId != 0 && doNoteRefresh)
			try {
				project.getNotesMonitor().callNotesMethod(om);
			} catch ( NotesAPIException e) {
			} catch ( Exception e ) {
				e.printStackTrace();
			}
				
		// The resource refresh goes to infinite depth and happens whether or not the note part
		// ran.
		if ( doResourceRefresh ) {
			IResource res = getResource();
			if ( res != null )
				try {
					res.refreshLocal( IResource.DEPTH_INFINITE, null );
				} catch (CoreException e) {
					ResourcesLoggerUtil.logExceptionError("NotesDesignElement", "refreshMetadata", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
		}				
	}

	/**
	 * refresh the metadata and optionally notify listeners
	 * @param notify
	 */
	public void notifyEfsRefresh( boolean notify ) {
		refreshMetadata();
		if ( notify ) 
			notifyPropertyChange();
	}
	
	/**
	 * @return boolean 
	 */
	public boolean isPrivate(){

		NResource res = getNsfResource();
		if (res instanceof DesigntimeFileSystem.NVirtualResource)
			 return ((DesigntimeFileSystem.NVirtualResource) res).isPrivate();
		else
			return false;
	}
	
	/**
	 * @return boolean 
	 */
	public boolean isPrivateDesktop(){
		
		NResource res = getNsfResource();
		if (res instanceof DesigntimeFileSystem.NVirtualResource)
			return((DesigntimeFileSystem.NVirtualResource) res).isDesktopPrivate();
		
		return false;
	}

	/**
	 * @return int 
	 */
	public int getLockFlag() {
		return lockFlag;
	}

	/**
	 * @param i
	 */
	public void setLockFlag(int i) {
		lockFlag = i;
	}

	/**
	 * Should be overridden by subclsses if necessary. 
	 * This allows subclasses to implement their own disposal operations
	 */
	public void dispose() {
		
	}
	
	/**
	 * Should be overridden by subclasses for lifecycle operations
	 * 
	 */
	public void resourceCreated() {
		
	}

	/**
	 * This is a generalized model for transient properties. Initialized only on first use to 
	 * prevent unnecessary memory usage. This is not meant to be persistent data, and therefore
	 * this map will be lost when the estate/session closes. Should not be used to cache/store
	 * persistent artifacts. For storing persistent properties please create PersistentModelProvider
	 * @param key 
	 * @param value
	 */
	public void setTransientProp( String key, String value ) {
		// The map is created only on the first put, so an element that never stores properties
		// allocates nothing.
		if ( transientProps == null )
			transientProps = new HashMap<String,String>(5);
		transientProps.put( key, value );
	}
	
	/**
	 * A key-value pair for simple caching(transient status/custom properties). Should
	 * not be used for persistent operations.
	 * @param key
	 * @return
	 */
	public String getTransientProp( String key ) {
		String strVal = null;
		if ( transientProps != null ) {
			strVal = transientProps.get( key );
		}
		return strVal;
	}
	
	/**
	 * Removes the transient property
	 * @param key
	 */
	public void clearTransientProp( String key ) {
		if ( transientProps != null )
			transientProps.remove( key );
	}
	
	public boolean supportsFolderNames() {
		return false;
	}
	
	public String getFolderName() {
		return null;
	}
	
	public String getDesignFlags() {
		if (getResourceValueObject() instanceof DesigntimeFileSystem.NFile) {
			return ((NFile) getResourceValueObject()).getDesignFlags();
		}

		return null;
	}	
	
	}
