/*
 * Plug-in activator for the designer resources bundle. It connects to the IPC dispatcher service
 * and tracks it as that service comes and goes. After each build it deletes PDE and XML warning
 * markers on plugin.xml and META-INF/MANIFEST.MF in designer projects. It also provides static
 * helpers that map workspace projects, Notes URLs, editors and resources to designer projects and
 * design element models. The shared instance is set in the constructor, and the bundle context in
 * start, so getDispatcherService only works once start has run. getResource and
 * getDominoDesignerProject(String) share static single-entry caches keyed by the last URL asked
 * for.
 */
package com.ibm.designer.domino.ide.resources;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TextUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.filesystem.NsfFileSystem;
import com.ibm.designer.domino.ide.resources.ipc.BookmarkSynchronizer;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.ExpandableDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoProjectCreationJob;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DBPropClientChangeListener;
import com.ibm.designer.domino.ide.resources.util.FullAdminModeListener;
import com.ibm.designer.domino.ide.resources.util.ImagesRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Holds its one instance in the static plugin field, which the constructor sets and stop clears,
 * so getDefault returns null outside that window.
 */
public class DominoResourcesPlugin extends AbstractUIPlugin {

	/**
	 * Class name passed as the logging source to the perfTrace calls in getResource(String).
	 */
	private static final String clazz = DominoResourcesPlugin.class.getName();
	
	public static final String SEPARATOR = "/";
	
	public static final String DOMINO_ROOT = "Domino design elements";
	
	/**
	 * Global flag, changed only through setNotesInited; canEditDbWithError returns false at once
	 * while it is false.
	 */
	public static boolean isNotesInited = false;
	
	/**
	 * Static flag written by setDesignerShuttingDown and read by isDesignerShuttingDown; no other
	 * shown code reads it.
	 */
	public static boolean isDesignerShuttingDown = false;
	
	/**
	 * Created on first call to getSignButtonImage and disposed in stop, so the plug-in owns this
	 * SWT image.
	 */
	private static Image signButtonImage = null;

	// The shared instance
	private static DominoResourcesPlugin plugin;
	
	public static final String PLUGIN_ID = "com.ibm.designer.domino.ide.resources"; //$NON-NLS-1$
	
	/**
	 * Evaluates to PLUGIN_ID followed by ".metamodel", the extension point id for metamodel
	 * contributions.
	 */
	public static final String METAMODEL_EXTENSION_ID = PLUGIN_ID + ".metamodel"; //$NON-NLS-1$

	/**
	 * Name used in calls to IResource.setSessionProperty(QualifiedName, Object)
	 * 
	 */
	public static final QualifiedName IDESIGN_ELEMENT_KEY = new QualifiedName(DominoResourcesPlugin.PLUGIN_ID,"designElement.key");   //$NON-NLS-1$

	/**
	 * Name used in calls to IResource.setSessionProperty(QualifiedName, Object)
	 * 
	 */
	public static final QualifiedName INDESIGN_ELEMENT_KEY = new QualifiedName(DominoResourcesPlugin.PLUGIN_ID,"nDesignElement.key");   //$NON-NLS-1$

	// keep a reference to the OSGi bundle context
	private BundleContext m_bc;
	
	/**
	 * Filled lazily by getDispatcherService, and set back to null when the service unregisters so
	 * the next call looks it up again.
	 */
	private IDispatcherService s_dispatcherService;

	/**
	 * The constructor.
	 */
	public DominoResourcesPlugin() {
		// Set before start runs so that getDefault already works for code that runs while the
		// bundle is activating.
		plugin = this;
		// workspaceRefreshJob is a field initializer, so it already exists here. Its scheduling
		// rule on the workspace root keeps the refresh from running at the same time as other jobs
		// that hold workspace rules.
		workspaceRefreshJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
		workspaceRefreshJob.setUser(true);
	}

	/**
	 * True while the four dispatcher listeners are added; the service listener checks it so it
	 * never adds them twice or removes them when they are absent.
	 */
	private boolean listenerRegistered;

	/**
	 * Kept in a field so stop can remove the same listener instance from the workspace.
	 */
	private IResourceChangeListener markerListener;
	
	/**
	 * This method is called upon plug-in activation
	 */
	public void start(final BundleContext context) throws Exception {
		// Must be stored before getDispatcherService is called below, because that method looks
		// the service up through this context.
		m_bc = context;
		super.start(context);
		// Added check to register the services only if IDispatchService is
		// already available
		if (getDispatcherService() != null) {
			// Registers at once only when the dispatcher is already present; otherwise the
			// REGISTERED event handled below does it later.
			registerServices();
		}

		// Added a listener for Dispatcher service so as to make sure that the
		// VFS listeners are registered properly
		context.addServiceListener(new ServiceListener() {
			// The filter string passed with this listener restricts events to IDispatcherService
			// registrations.
			public void serviceChanged(ServiceEvent event) {
				if (event.getType() == ServiceEvent.REGISTERED) {
					ServiceReference ref = event.getServiceReference();
					// The flag skips the case where registerServices already ran during start for
					// the same service.
					if (ref != null && !listenerRegistered) {
						registerServices();
					}
				} else if (event.getType() == ServiceEvent.UNREGISTERING) {
					ServiceReference ref = event.getServiceReference();
					if (ref != null && listenerRegistered) {
						// Runs before s_dispatcherService is cleared, so unregisterListeners still
						// removes listeners from the service that is leaving.
						unregisterListeners();
					}
					// Clearing the cached service makes getDispatcherService look up whichever
					// dispatcher registers next.
					s_dispatcherService = null;
				}
			}

		}, "(objectClass=" + IDispatcherService.class.getName() + ")");
		
		//remove PDE and XML warning markers on plugin.xml and MANIFEST.MF of Domino Designer projects
		markerListener = new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {
				if (event != null){
					try{
						// A null type with includeSubtypes true collects the deltas for markers of
						// every type.
						IMarkerDelta[] markers = event.findMarkerDeltas(null, true);
						if (markers != null && markers.length > 0){
							for (IMarkerDelta m: markers){
								IMarker marker = m.getMarker();
								if (marker == null){
									continue;
								}
								// A marker with no severity attribute defaults to error here, so
								// it is never treated as a warning and is kept.
								int severity = marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
								if (severity == IMarker.SEVERITY_WARNING){
									//the marker is a warning
									if (StringUtil.equals(marker.getType(), "org.eclipse.pde.core.problem") || StringUtil.equals(marker.getType(), "org.eclipse.wst.xml.core.validationMarker")){
										IResource resource = m.getResource();
										if (resource == null){
											continue;
										}
										// Returns null for projects the jnsf file system does not
										// treat as designer projects, which skips them. An
										// NsfException ends up in the catch below.
										IDominoDesignerProject designerProject = getDominoDesignerProject(resource.getProject());
										if (designerProject == null){
											continue;
										}
										// Exact project-relative matches only: a "plugin.xml" at
										// the project root qualifies, while "src/plugin.xml" does
										// not.
										if (StringUtil.equals(resource.getProjectRelativePath().toString(), "plugin.xml") || StringUtil.equals(resource.getProjectRelativePath().toString(), "META-INF/MANIFEST.MF")){
											marker.delete();
										}
									}
								}
							}
						}
					}catch(Exception e){
						// Any failure is logged, and the rest of the deltas in the same event are
						// not processed.
						if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.EFS_LOG.errorp(this, "start", e, "Error removing warning marker");
						}
					}
				}
			}
		};
		// POST_BUILD lets the listener see markers that builders and validators have just created.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(markerListener, IResourceChangeEvent.POST_BUILD);
	}

	/**
	 * Startup sequence: install the project synchronizer, then the image registry, then initialize
	 * the jnsf file system. A CoreException from the file-system lookup is printed and the other
	 * steps still stand.
	 */
	public static void designerStarting() {
		CommonProjectSynchronizer.install();
		
		ImagesRegistry.install();
		
		IFileSystem nsfFs = null;
		try {
			// getFileSystem throws CoreException when no file system is registered for the "jnsf"
			// scheme. The instanceof test skips initialization if some other implementation
			// answers the scheme.
			nsfFs = EFS.getFileSystem("jnsf");
			if (nsfFs != null && nsfFs instanceof NsfFileSystem)
				//initialize nsf file system
				((NsfFileSystem)nsfFs).initialize();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the dispatcher listeners for four message types and sets listenerRegistered. It needs
	 * getDispatcherService to return a service, which start and the REGISTERED event ensure before
	 * calling it.
	 */
	private void registerServices() {
		if (DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
			DesignerLoggerAdapter.EFS_LOG
					.info(ResourceHandler.getLoggingString("info.DominoResourcesPlugin.VFSRegistered")); //$NON-NLS-1$
		}
		// Routes UPDATE_VFS messages to the resource manager's VFS update listener.
		getDispatcherService().addListener(
				UPDATE_VFS,
				NsfResourceManager.getNsfResourceManager()
						.getUpdateVfsListener());
		getDispatcherService().addListener(
				30,
				BookmarkSynchronizer.getInstance());

		getDispatcherService().addListener(
				101,
				FullAdminModeListener.getInstance());
		
		// DBPROP_CLIENTUPDATE messages go to the database property change listener singleton.
		getDispatcherService().addListener(
				DBPROP_CLIENTUPDATE,
				DBPropClientChangeListener.getInstance());

		listenerRegistered = true;
	}

	/**
	 * Message type ids used both to add and to remove the matching dispatcher listeners.
	 */
	public static final int UPDATE_VFS = 92;
	public static final int DBPROP_CLIENTUPDATE = 95;

	/**
	 * Mirrors registerServices with the same message types and the same singleton listener
	 * instances, which removal needs in order to find the listeners that were added.
	 */
	private void unregisterListeners() {

		getDispatcherService().removeListener(UPDATE_VFS,
				NsfResourceManager.getNsfResourceManager()
						.getUpdateVfsListener());

		getDispatcherService().removeListener(
				30, 
				BookmarkSynchronizer.getInstance());

		getDispatcherService().removeListener(
				101,
				FullAdminModeListener.getInstance());

		getDispatcherService().removeListener(
				DBPROP_CLIENTUPDATE, 
				DBPropClientChangeListener.getInstance());
		listenerRegistered = false;
	}

	/**
	 * Lazily builds the image from icons/sign.png once and returns the same instance afterwards;
	 * stop disposes it and resets the field.
	 */
	public static Image getSignButtonImage() {
		if(signButtonImage == null)
			signButtonImage = getImageDescriptor("sign.png").createImage();
		return signButtonImage;
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Removes the marker listener before the plug-in stops, so workspace events stop reaching
		// this instance.
		if (markerListener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(markerListener);
			markerListener = null;
		}
		//dispose the sign button image
		if(signButtonImage != null) {
			signButtonImage.dispose();
			signButtonImage = null;
		}

		// Cleared before super.stop, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
		// Pairs with the install call in designerStarting.
		CommonProjectSynchronizer.uninstall();

	}

	/**
	 * Obtain the IDispatcherService
	 * 
	 * @return The IDispatcherService interface
	 */
	public IDispatcherService getDispatcherService() {
		// Looked up once and cached. It stays null while no dispatcher service is registered, and
		// callers of this method must handle that.
		if (s_dispatcherService == null) {
			ServiceReference srDS = m_bc.getServiceReference(IDispatcherService.class.getName());
			if (srDS != null) {
				s_dispatcherService = (IDispatcherService) m_bc.getService(srDS);
			}
		}
		return s_dispatcherService;
	}
	
	/**
	 * Sends an open-database IPC request for the given server and file through the UI IPC path. It
	 * returns the database details from the reply, or null when the reply is empty, reports an
	 * error, fails to parse or the send throws.
	 */
	public static NsfDbInfo addToNotesWorkspace( final String server, final String fileName)
	{
		NsfDbInfo dbInfo = null;
		try {
			AbstractIPCHandler handller = new AbstractIPCHandler(){
				@Override
				protected String createXmlRequest() {
					XMLText root = null;
					XMLElement openDlg = null;
					
					// The request is a "request" root with one openDlgIPCRequest child whose
					// attributes carry the action, the server name and the database name.
					root = new XMLText("request");
						
					openDlg = root.addChild("openDlgIPCRequest");
					openDlg.addAttr("actionState", "OpenDirectoryOrDb");
					openDlg.addAttr("serverName", server);
					openDlg.addAttr("dbName",fileName);
						
					return root.toString();
				}

				@Override
				protected Object processXmlResponse(IPCResponse ipcResponse)
						throws IPCException {
					NsfDbInfo info = null;
					
					String dbServerName = "";
					String dbName = "";
					String dbTitle = "";
					String replicaId = "";
					String filePath = "";
					String localRemoteParam = "";
					try
					{
						// Parses the raw IPC reply as UTF-8 XML before any attribute is read.
						XMLTextBuilder xmlBuffer = new XMLTextBuilder(ipcResponse.getResponse(), "UTF-8", false);
						XMLText response = xmlBuffer.getXMLText();
						if(response == null )
						{
							return info;
						}					
						
						// Any error attribute on the ErrorList child makes the whole lookup return
						// null, even when DBInfo is present.
						String err  = (String)response.getChild("ErrorList").getAttrMap().get("error");
						if(err != null)
							return null;
						

						XMLElement dbInfoElem = response.getChild("DBInfo");
						if(dbInfoElem != null)
						{
							HashMap attrMap = dbInfoElem.getAttrMap();
							dbName = TextUtil.fromXMLString((String)attrMap.get("name"));							
							dbTitle = TextUtil.fromXMLString((String)attrMap.get("title"));
							filePath = TextUtil.fromXMLString((String)attrMap.get("path"));
							replicaId = TextUtil.fromXMLString((String)attrMap.get("replicaId"));
							// IsRemote is read as is; the other attributes pass through
							// TextUtil.fromXMLString to undo XML escaping.
							localRemoteParam = (String)attrMap.get("IsRemote");
							dbServerName = TextUtil.fromXMLString((String)attrMap.get("server"));
							//if this value is not 'Y' the database is a local database
							if (!StringUtil.equals("Y", localRemoteParam)) {
								dbServerName = "Local";
							}

							info = new NsfDbInfo(dbServerName,dbName,dbTitle,replicaId, filePath);

						}						
					}
					catch(Exception ex)
					{
						// info is only assigned after all attributes are read, so a parse failure
						// returns null.
						ex.printStackTrace();
					}
					return info;
				}	
			};
		// performIPCSendUIOperation returns the object built by processXmlResponse above, hence
		// the cast.
		dbInfo = (NsfDbInfo) handller.performIPCSendUIOperation();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return dbInfo;
	}
	
	/**
	 * Asks over IPC whether the database can be edited and returns false only in these cases:
	 * Notes is not initialised, the reply is empty, the reply root has an error attribute, or
	 * parsing fails. If performIPCSendUIOperation throws IPCException, canEditFlag stays "" and
	 * the method returns true.
	 */
	public static boolean canEditDbWithError(String server, final String fileName)
	{
		if (!DominoResourcesPlugin.getDefault().isNotesInited())
			return false;
		ResourcesLoggerUtil.perfTrace("NotesDBManager", "canEditDb", "BEGIN canEditDb for db {0}, server {1}", fileName, server);
		// Maps the display name "Local" to an empty server name, for example "Local" becomes "",
		// while any other server passes through unchanged.
		final String serverName = StringUtil.equals("Local", server) ? "" : server;
		String canEditFlag = "";
		try {
			AbstractIPCHandler handller = new AbstractIPCHandler(){
				@Override
				protected String createXmlRequest() {
					XMLText root = null;
					XMLElement dslist = null;
					
					root = new XMLText("request");
						
					dslist = root.addChild("designElementList");
					dslist.addAttr("serverName", serverName);
					dslist.addAttr("dbName",fileName);
					dslist.addAttr("actionState", "canEditDbWithError");
						
					return root.toString();
				}

				@Override
				protected Object processXmlResponse(IPCResponse ipcResponse)
						throws IPCException {
					// String flags rather than booleans, because the result travels back as an
					// Object through performIPCSendUIOperation.
					String retVal = "false";
					try
					{
						XMLTextBuilder xmlBuffer = new XMLTextBuilder(ipcResponse.getResponse(), "UTF-8", false);
						XMLText response = xmlBuffer.getXMLText();
						if(response == null )
							return retVal;						
						// The error attribute is read from the reply root here, while
						// addToNotesWorkspace reads it from an ErrorList child.
						HashMap map = response.getAttrMap();

						if (map != null) { 
							String err = (String) map.get("error");
							if (err == null){
								retVal = "true";
							}
							else
							{
								retVal = "false";
								String error_message = (String) map.get("statusmsg");
								
								if (!StringUtil.isEmpty(error_message)){
								}
							}
						}				
					}
					catch(Exception ex)
					{
						retVal = "false";
						ex.printStackTrace();
					}
					return retVal;
				}						
			};
		canEditFlag = (String) handller.performIPCSendUIOperation();
		} catch (IPCException e1) {
			e1.printStackTrace();
		}
		ResourcesLoggerUtil.perfTrace("NotesDBManager", "canEditDb", "END canEditDb for db {0}, server {1}", fileName, serverName);
		// Only the exact string "false" counts as a refusal, so an empty or null flag results in
		// true.
		if (StringUtil.equals("false", canEditFlag))
			return false;
		else
			return true;
	}

	/**
	 * Convenience overload that always passes setShouldOpen as true.
	 */
	public static IDominoDesignerProject getDominoDesignerProject(IProject project) throws NsfException
	{
		return getDominoDesignerProject(project, true);
	}
	
	/**
	 * Delegates to the jnsf file system and returns null when that file system is missing or is
	 * not an NsfFileSystem. A CoreException from the lookup is printed, not thrown.
	 */
	public static IDominoDesignerProject getDominoDesignerProject(IProject project, boolean setShouldOpen) throws NsfException
	{
		IFileSystem nsfFs = null;
		try {
			nsfFs = EFS.getFileSystem("jnsf");
		} catch (CoreException e) {
			e.printStackTrace();
		}
		IDominoDesignerProject domNature = null;
		if (nsfFs != null && nsfFs instanceof NsfFileSystem)
			domNature = ((NsfFileSystem)nsfFs).getDominoDesignerProject(project, setShouldOpen);
		 
		return domNature;
	}
	
	/**
	 * create domino designer project
	 * 
	 * @param dbInfo
	 */
	public static void createDominoDesignerProject(NsfDbInfo dbInfo)
	{
		// Schedules a creation job with no listener and replaceDesign false.
		createDominoDesignerProject( dbInfo, null);
	}
	
	/**
	 * create domino designer project
	 * 
	 * @param dbInfo
	 * @param jobChangeListener
	 */
	public static void createDominoDesignerProject(NsfDbInfo dbInfo, IJobChangeListener jobChangeListener)
	{
		createDominoDesignerProject( dbInfo, jobChangeListener, false);
	}
	
	/**
	 * Schedules a project creation job that does not open the project when it finishes and is not
	 * marked as a user job. It returns the job so the caller can wait on it or listen to it.
	 */
	public static WorkspaceJob addBookmarkForDesignerProject(NsfDbInfo dbInfo) {
		DominoProjectCreationJob dbProjectCreationJob = new DominoProjectCreationJob(dbInfo);
		dbProjectCreationJob.setShouldOpenProjectOnCreate(false);

		dbProjectCreationJob.schedule(); //create the project as soon as we can

		return dbProjectCreationJob;		
	}

	/**
	 * Most recent job scheduled by the three-argument createDominoDesignerProject; it decides
	 * whether the next such job is a user job.
	 */
	static WorkspaceJob lastJob = null;
	
	/**
	 * create domino designer project
	 * 
	 * @param dbInfo
	 * @param jobChangeListener
	 * @param replaceDesign
	 */
	public static void createDominoDesignerProject(NsfDbInfo dbInfo, IJobChangeListener jobChangeListener, boolean replaceDesign)
	{
		//make this a user job unless the previous job was not one
		WorkspaceJob dbProjectCreationJob = new DominoProjectCreationJob(dbInfo);
		// The new job is a user job when there is no earlier job or the earlier one was a user
		// job.
		if (lastJob == null || lastJob.isUser())
			dbProjectCreationJob.setUser(true);
		// SHORT priority lets this job run ahead of longer background jobs.
		dbProjectCreationJob.setPriority(Job.SHORT);

		// The listener is attached before schedule, so it also receives the scheduling and running
		// events.
		if (jobChangeListener != null)
			dbProjectCreationJob.addJobChangeListener(jobChangeListener);

		((DominoProjectCreationJob)dbProjectCreationJob).setReplaceDesign(replaceDesign);
		// Runs asynchronously; this method returns before the project exists.
		dbProjectCreationJob.schedule(); //create the project as soon as we can
		// Recorded after scheduling so the next call can read this job's user flag.
		lastJob = dbProjectCreationJob;
	}
		
	/**
	 * expand the specified domino designer project
	 * 
	 * @param nProject
	 * @param jobChangeListener
	 * @throws CoreException
	 */
	public static void expandDominoDesignerProject(IDominoDesignerProject nProject, IJobChangeListener jobChangeListener)
			throws CoreException {
		// Expansion reuses the creation job, with a NsfDbInfo built from the existing project, and
		// replaceDesign is false.
		createDominoDesignerProject(new NsfDbInfo(nProject) , jobChangeListener);
	}

	public static NotesDesignElement getNotesDesignElement(IDesignElement dElement)
	{
		// Resolves through the element's workspace resource and the IResource overload below.
		return getNotesDesignElement(dElement.getResource());
	}

	/**
	 * Resolves the model behind an editor. Notes editors go through their view context's URL and
	 * design type, other editors through the file in their input, and the result is null when no
	 * resource is found.
	 */
	public static NotesDesignElement getNotesDesignElement(IEditorPart ePart) {
		IResource resource = null;
		if (ePart instanceof NotesEditorPart)
		{
			NotesViewContext context = ((NotesEditorPart) ePart).getContext();
			
			// A NotesEditorPart with no context leaves resource null, so the method returns null.
			if(context != null)
				resource = getResource(context.getUrlWithPath(), context.getDesignType());
		}
		else 
		{
			// Null when the editor input does not stand for a workspace file, and then the method
			// returns null.
			resource = ResourceUtil.getFile(ePart.getEditorInput());
		}
		
		if (resource != null)
			return getNotesDesignElement(resource);		
		
		return null;		
	}
	
	/**
	 * @param project
	 * @param metamodelId
	 */
	public static NotesSpecialDesignElement getSpecialNotesDesignElement(IDominoDesignerProject project,
			String metamodelId)
	{
		// Returns the design element at the container path of the metamodel with the given id, but
		// only when that element is a NotesSpecialDesignElement. A null project, an unknown id or
		// another element type all give null.
		if (project != null) 
		{
			IMetaModelDescriptor desc = MetaModelRegistry.getInstance().lookupModel(metamodelId);
			if (desc != null) 
			{
				IPath path = project.getEfsContainerPath(desc);
				NotesDesignElement designElement = project.getNotesDesignElement(path);
				if (designElement instanceof NotesSpecialDesignElement) 
				{
					return (NotesSpecialDesignElement) designElement;
				}				
			}		
		}
		return null;
	}
	
	/**
	 * @param project
	 * @param libName
	 */
	public static NotesJavaProject getSharedJavaLibElement(IDominoDesignerProject project, String libName)
	{
		// A referring library name may map to a different resource name; when NsfUtil finds one,
		// that name replaces libName.
		String resName = NsfUtil.getResourceNameForReferredLib(project, libName);
		if (resName != null) {
			libName = resName;
		}
		// Normalises the name, so "MyLib" becomes "MyLib.javalib" while "MyLib.javalib" is left
		// unchanged.
		if(!libName.endsWith(".javalib")){
			libName = libName + ".javalib";
		}
		// The first place searched is the script libraries container.
		IPath path = project.getEfsContainerPath(MetaModelRegistry.getInstance().lookupModel("metamodel.scriptlibraries")).append(libName);
		NotesDesignElement designElement = project.getNotesDesignElement(path,false);
		// Falls back to the web service consumers container when the element is missing from
		// script libraries or does not exist there.
		if (designElement == null || !designElement.exists()) {
			path = project.getEfsContainerPath(MetaModelRegistry.getInstance().lookupModel("metamodel.webserviceconsumers")).append(libName);
			designElement= project.getNotesDesignElement(path,false);
		}
		// exists is checked again because the fallback lookup may also return an element that does
		// not exist.
		if (designElement instanceof NotesJavaProject && designElement.exists()) {
			return  (NotesJavaProject) designElement;
		}
		return null;
	}
	
	/**
	 * @param designElement - A Notes design Element eg SharedAgent
	 * @return
	 * @throws CoreException
	 */
	public static IDesignElement getDesignElement(NotesDesignElement designElement) throws CoreException
	{
		// Goes through the element's resource and the session property lookup in
		// getDesignElement(IResource).
		return getDesignElement(designElement.getResource());
	}
	
	// Structure for caching the Notes URL to IResource mapping
	private static String cached_notesUrl;
	private static IResource cached_resource;

	
	/**
	 * Finds the accessible Domino Designer project whose Notes URL prefixes the given URL.
	 * @param prjUrl
	 * @return
	 */
	public static IDominoDesignerProject getDominoDesignerProject(String prjUrl) {
		IDominoDesignerProject dynProject = null;
		// A repeated URL returns the cached project, and that includes a null cached from an
		// earlier failed scan.
		if (StringUtil.equals(prjUrl, cached_prjUrl)) {

			return cached_desProject;
		}

		if (DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
			DesignerLoggerAdapter.EFS_LOG.info(ResourceHandler.getLoggingString(
					"info.DominoResourcesPlugin.Callingcomibmdesignerdominoideres"), new Object[] { prjUrl }); //$NON-NLS-1$
		}
		
		if (!StringUtil.isEmpty(prjUrl)) {
		// The cache is reset before the scan, so a URL that matches no project is remembered as a
		// miss too.
		cached_prjUrl = prjUrl;
		cached_desProject = null;

		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		// Scans every workspace project; projects that are not designer projects or are
		// inaccessible are only trace-logged.
		for (int i = 0; i < projects.length; i++) {
			try {
				dynProject = getDominoDesignerProject(projects[i]);
				if (dynProject != null && dynProject.isProjectAccessible()) {
					String desProjNotesUrl = dynProject.getNotesURL();
					if (StringUtil.isNotEmpty(desProjNotesUrl)) {
						// Prefix match: a project whose Notes URL is P matches any URL that starts
						// with P. The loop does not stop, so if several projects match, the last
						// one in workspace order is kept.
						if (prjUrl.startsWith(desProjNotesUrl)) {
							cached_desProject = dynProject;
						}
					}					
				} else {
					if (DesignerLoggerAdapter.EFS_LOG.isTraceEventEnabled()) {
						String projectName = null;
						if (dynProject == null) {
							projectName = projects[i].getName();
						}else {
							projectName = dynProject.getDatabaseName();
						}
						DesignerLoggerAdapter.EFS_LOG.traceEventp("DominoResourcesPlugin", "getDominoDesignerProject",
								"{0} is in the workspace but is inaccessible", new Object[]{projectName});
					}
				}
			} catch (NsfException e) {
				if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.EFS_LOG.error(e, ResourceHandler.getLoggingString(
							"err.DominoResourcesPlugin.Errormessagereceivedincomibmdesig"), new Object[0]);//$NON-NLS-1$
				}
			}
		}
		}
		if (DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
			if(cached_desProject == null){
				DesignerLoggerAdapter.EFS_LOG.info(ResourceHandler.getLoggingString(
						"info.DominoResourcesPlugin.Exitingcomibmdesignerdominoideres"), new Object[] { prjUrl });
			}
		}
		return cached_desProject;
	}
	
	/**
	 * Finds the accessible designer project whose disk store root equals the given path and
	 * returns the first match. It neither reads nor writes the URL cache.
	 */
	public static IDominoDesignerProject getDominoDesignerProject(IPath path) {
		IDominoDesignerProject dynProject = null;

		if (DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
			DesignerLoggerAdapter.EFS_LOG.info(ResourceHandler.getLoggingString(
					"info.DominoResourcesPlugin.Callingcomibmdesignerdominoideres"), new Object[] { path }); //$NON-NLS-1$
		}
		
		if (path != null) {

			IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			for (int i = 0; i < projects.length; i++) {
				try {
					dynProject = getDominoDesignerProject(projects[i]);
					if (dynProject != null && dynProject.isProjectAccessible()) {
						// IPath.equals compares segments and device, so the paths must match
						// exactly, including case.
						if (dynProject.getDiskStoreRoot().equals(path)) {
							return dynProject;
						}
					} else {
						if (DesignerLoggerAdapter.EFS_LOG.isTraceEventEnabled()) {
							String projectName = null;
							if (dynProject == null) {
								projectName = projects[i].getName();
							}else {
								projectName = dynProject.getDatabaseName();
							}
							DesignerLoggerAdapter.EFS_LOG.traceEventp("DominoResourcesPlugin", "getDominoDesignerProject",
									"{0} is in the workspace but is inaccessible", new Object[]{projectName});
						}
					}
				} catch (NsfException e) {
					if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.EFS_LOG.error(e, ResourceHandler.getLoggingString(
								"err.DominoResourcesPlugin.Errormessagereceivedincomibmdesig"), new Object[0]);//$NON-NLS-1$
					}
				}
			}
		}
		if (DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
			if(cached_desProject == null){
				DesignerLoggerAdapter.EFS_LOG.info(ResourceHandler.getLoggingString(
						"info.DominoResourcesPlugin.Exitingcomibmdesignerdominoideres"), new Object[] { path });
			}
		}
		return null;
	}
	
	/**
	 * Maps a Notes URL to a workspace resource through the shared cache. The project's own URL
	 * yields the project itself, and a longer URL is resolved by findResource inside the project
	 * found by prefix.
	 */
	public static IResource getResource(String notesUrl)
	{
	
		if (StringUtil.equals(notesUrl, cached_notesUrl)) {
			return cached_resource;
		}
		ResourcesLoggerUtil.perfTrace(clazz, "getResource", "BEGIN url lookup for {0}", notesUrl);
		
		// The cache is updated before the lookup, so a failure or a miss caches null for this URL.
		cached_notesUrl = notesUrl;
		cached_resource = null;
		if (!StringUtil.isEmpty(notesUrl)) {

		// Also refreshes the project cache keyed by the same URL.
		IDominoDesignerProject dynProject = getDominoDesignerProject(notesUrl);
		try {
		if (dynProject != null) {
			String desProjNotesUrl = dynProject.getNotesURL();
				if (desProjNotesUrl.equals(notesUrl))
					cached_resource = dynProject.getProject();
				else
					cached_resource = dynProject.findResource(notesUrl);
			}
		
		} catch(Exception e) {
			if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.error(e, ResourceHandler.getLoggingString("err.DominoResourcesPlugin.Errormessagereceivedincomibmdesig.1"), new Object[0]);//$NON-NLS-1$
			}
		}
		}
		ResourcesLoggerUtil.perfTrace(clazz, "getResource", "END url lookup for {0}", notesUrl);
		return cached_resource;
	}
	
	/**
	 * Same as getResource(String), but it passes the design type to findResource. It shares the
	 * same cache, so a hit left by either overload is returned whatever designType is.
	 */
	public static IResource getResource(String notesUrl, String designType)
	{
	
		if (StringUtil.equals(notesUrl, cached_notesUrl)) 
		{
			return cached_resource;
		}
		
		cached_notesUrl = notesUrl;
		cached_resource = null;
		// An empty URL is cached as a miss and returns null without any project scan.
		if (StringUtil.isEmpty(notesUrl))	return cached_resource;
		
		IDominoDesignerProject dynProject = getDominoDesignerProject(notesUrl);
		try {
			if (dynProject != null) 
			{
				String desProjNotesUrl = dynProject.getNotesURL();
				if (desProjNotesUrl.equals(notesUrl))
					cached_resource = dynProject.getProject();
				else
					cached_resource = dynProject.findResource(notesUrl, designType);
			}
			
		} catch(Exception e) 
		{
			if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) 
			{
				DesignerLoggerAdapter.EFS_LOG.error(e,
						ResourceHandler.getLoggingString(
								"err.DominoResourcesPlugin.Errormessagereceivedincomibmdesig.2"), new Object[0]);//$NON-NLS-1$
			}
		}
		
		return cached_resource;
	}

	
	/**
	 * URL key of the single-entry cache for getDominoDesignerProject(String).
	 */
	private static String cached_prjUrl;

	// Structure for caching the Notes path to IProject mapping
	private static IDominoDesignerProject cached_desProject;

	
	
	/**
	 * Returns the NotesDesignElement model given the IResource.
	 * 
	 * @param resource - the IResource
	 * @return
	 */
	public static NotesDesignElement getNotesDesignElement(IResource resource) {
		// Converts the resource's location URI to an EFS path and asks the owning designer project
		// for the model at that path. It returns null for a null resource, a project that is not a
		// designer project, or an NsfException, which is logged.
		if (resource==null) 
			return null;
		
		try {
			IDominoDesignerProject nsfProject = DominoResourcesPlugin.getDominoDesignerProject(resource.getProject());
			if(nsfProject==null)
				return null;
			
			return nsfProject.getNotesDesignElement(NsfUtil.toEfsPath(resource.getLocationURI()));
		} catch (NsfException e) {
			if(DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.error(e, ResourceHandler.getLoggingString("err.DominoResourcesPlugin.Errormessagereceivedincomibmdesig.3"), new Object[0]);//$NON-NLS-1$
			}
			return null;
		}
	}
	
	/**
	 * Returns the model attached by setDesignElement. Linked, missing, inaccessible and project
	 * resources return null, and reading the property may throw CoreException.
	 */
	public static IDesignElement getDesignElement(IResource resource) throws CoreException {
		
		if (resource == null || resource.isLinked() || !resource.exists() || !resource.isAccessible() || (resource.getType() == IResource.PROJECT)) {
			return null;
		}
		// VFS folders have project-relative path with first part "local".
		// We don't need to check this.
		if (StringUtil.equalsIgnoreCase(resource.getProjectRelativePath().segment(0), "local")) {
			return null;
		}
		// Session properties live only in memory, so a model must be attached again in each
		// session before this returns non-null.
		IDesignElement element = (IDesignElement)resource.getSessionProperty(IDESIGN_ELEMENT_KEY);

		// When the stored element points at a different handle object than the one given, a
		// DesignElement is repointed at this handle; other IDesignElement types are returned
		// unchanged.
		if (element != null && element.getResource() != resource) {
			if(element instanceof DesignElement){			
				((DesignElement)element).setResource(resource);
			}
		}
		return element;
	}
	
	/**
	 * Variant of getDesignElement that catches CoreException, trace-logs it and returns null
	 * instead of throwing.
	 */
	public static IDesignElement getDesignElement1(IResource resource) {
		
		if (resource == null || resource.isLinked() || !resource.exists() || !resource.isAccessible() || (resource.getType() == IResource.PROJECT))
			return null;
		
		// VFS folders have project-relative path with first part "local".
		// We don't need to check this.
		if (StringUtil.equalsIgnoreCase(resource.getProjectRelativePath().segment(0), "local"))
			return null;
		try{
			IDesignElement element = (IDesignElement)resource.getSessionProperty(IDESIGN_ELEMENT_KEY);
			if (element != null && element.getResource() != resource){
				if (element instanceof DesignElement) 
				{
					((DesignElement)element).setResource(resource);
				}
			}
			return element;
		}catch(CoreException e){
			if (DesignerLoggerAdapter.EFS_LOG.isTraceEventEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.traceEventp("DominoResourcePlugin", "getDesignElement1", e, "Error message received in com.ibm.designer.domino.ide.resources.DominoResourcesPlugin.getDesignElement1(IResource).", new Object[0]);
			}
			return null;
		}
	}
	

	
	/**
	 * Folder counterpart of getDesignElement, reading the same session key. It checks only that
	 * the folder is not linked and exists, and does not rebind the element to this folder handle.
	 */
	public static IExpandableDesignElement getExpandableDesignElement(IFolder folder) throws CoreException {
		
		if (folder == null || folder.isLinked() || !folder.exists()) {
			return null;
		}
		
		// VFS folders have project-relative path with first part "local".
		// We don't need to check this.
		if (folder.getProjectRelativePath().segment(0).equalsIgnoreCase("local")) {
			return null;
		}
		
		IExpandableDesignElement element = (IExpandableDesignElement)folder.getSessionProperty(IDESIGN_ELEMENT_KEY);
		if (element != null && element.getFolder() != folder) {
			if(element instanceof ExpandableDesignElement){
			}
		}
		return element;
	}
	
	/**
	 * Attaches the model as a session property; a null folder or element leaves the folder
	 * unchanged.
	 */
	public static void setExpandableDesignElement(IFolder folder, IExpandableDesignElement element) throws CoreException {
		if (folder != null && element != null) {
			folder.setSessionProperty(IDESIGN_ELEMENT_KEY, element);
		}
	}
	
	/**
	 * Attaches the model read back by getDesignElement; a null resource or element leaves the
	 * resource unchanged.
	 */
	public static void setDesignElement(IResource resource, IDesignElement element) throws CoreException {
		if (resource != null && element != null) {
			resource.setSessionProperty(IDESIGN_ELEMENT_KEY, element);
		}
	}
	
	/**
	 * Loads the image from the bundle that contributed the extension, with relativePath taken
	 * inside that bundle. It returns null when the entry does not exist.
	 */
	public static ImageDescriptor getImageDescriptorFromExtension(IExtension extension, String relativePath)
	{
		Bundle bundle = Platform.getBundle(extension.getNamespaceIdentifier());
		URL url = bundle.getEntry(relativePath);
		if (url != null) {
			return ImageDescriptor.createFromURL(url);
		}
		else 
			return null;
	}
	
	/**
	 * Get image in "icons" subfolder
	 * @param icon
	 * @return
	 */
	public static ImageDescriptor getImageDescriptor(String icon)
	{
		// The name is resolved under this bundle's icons folder, so "sign.png" becomes
		// "icons/sign.png"; a missing entry gives null.
		URL url = getDefault().getBundle().getEntry("icons/" + icon);
		if (url!=null) {
			return ImageDescriptor.createFromURL(url);
		}
		else 
			return null;
	}

	/**
	 * Determine whether IResource is an NSF Project
	 * 
	 * @param project
	 * @return boolean
	 */
	public static boolean isDominoDesignerProject(IProject project) {
		// A missing or nonexistent project is reported as not a designer project without asking
		// the jnsf file system.
		if (project == null || !project.exists()) {
			return false;
		}
		return getDominoDesignerNature(project) !=null;
	}

	/**
	 * Get the Domino Designer project from the IProject
	 * 
	 * @param project
	 * @return IDominoDesignerProject
	 */
	private static IDominoDesignerProject getDominoDesignerNature(
			IProject project) {
		IFileSystem nsfFs = null;
		try {
			nsfFs = EFS.getFileSystem("jnsf");
		} catch (CoreException e) {
			e.printStackTrace();
		}
		IDominoDesignerProject domNature = null;
		if (nsfFs != null && nsfFs instanceof NsfFileSystem)
			domNature = ((NsfFileSystem)nsfFs).getDominoDesignerNature(project);
		
		return domNature;
	}

	/**
	 * Get the Main Resource Manager
	 * 
	 * @return INsfResourceManager
	 */
	public INsfResourceManager getNsfResourceManager() {
		// Returns the same singleton used for the UPDATE_VFS listener.
		return NsfResourceManager.getNsfResourceManager();
	}

	/**
	 * Returns Resources plug-in instance.
	 */
	public static DominoResourcesPlugin getDefault() {
		return plugin;
	}
	
	public boolean isNotesInited() {
		return isNotesInited;
	}

	/**
	 * Returns true if Designer is shutting down
	 * @return
	 */
     public boolean isDesignerShuttingDown() {
       return   isDesignerShuttingDown;
     }
	
    public void setNotesInited(boolean notesInited) {
    	isNotesInited = notesInited;
	}

    /**
    * Marks Designer as shutting down.
    * 
    * @param designerShuttingDown
    */
	public void setDesignerShuttingDown(boolean designerShuttingDown) {
	  isDesignerShuttingDown = designerShuttingDown;
	}

	
	/**
	 * Collects every workspace project for which getDominoDesignerProject returns non-null. Unlike
	 * the URL lookup it does not check isProjectAccessible, and projects that throw NsfException
	 * are skipped.
	 */
	public static List<IDominoDesignerProject> getOpenedDDProjects()
	{
		List<IDominoDesignerProject> prjsLst = new ArrayList<IDominoDesignerProject>();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i ++)
		{
			try {
				IDominoDesignerProject ddProject = getDominoDesignerProject(projects[i]);
				if (ddProject != null)
					prjsLst.add(ddProject);
			} catch (NsfException e) {
				;
			}
		}
		return prjsLst;
	}
	
	/**
	 * As a field initializer this runs before the constructor body, which sets the rule and user
	 * flag on it.
	 */
	WorkspaceJob workspaceRefreshJob = new WorkspaceJob(ResourceHandler.getString("DominoResourcesPlugin.Refreshworkspace")){ //$NON-NLS-1$

		public IStatus runInWorkspace(IProgressMonitor monitor)
				throws CoreException {
			// Refreshes every project to infinite depth, so that changes made outside the
			// workspace API show up.
			ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, monitor);
			return Status.OK_STATUS;
		}

	};
	
	/**
	 * Returns if the Eclipse based Java library editor is enabled
	 * 
	 * @return
	 */
	public static boolean isEclipseBasedJLibEditorEnabled() {
		// Read from the shared preference manager and false when the key is unset.
		return DominoPreferenceManager.getInstance().getBooleanValue(
				"domino.prefs.keys.jlib.editor.choice", false);
	}

	/**
	 * This method checks if the Eclipse based LotusScript editor pref is set
	 * 
	 * @return boolean true if the pref is set
	 */
	public static boolean isEclipseBasedLotusScriptEditorEnabled() {
		// Read from this plug-in's own preference store, where a key that was never set reads as
		// false.
		IPreferenceStore ps = getDefault().getPreferenceStore();
		return ps.getBoolean("use.lsee");
	}
	
	/**
	 * Refreshes the workspace asynchronously from a job.
	 */
	public void reloadWorkspace() {
		// Cancelling first means repeated calls leave one refresh queued rather than several.
		workspaceRefreshJob.cancel();
		workspaceRefreshJob.schedule();
		
	}

	/**
	 * Stores the listener returned by getSecondaryListener; a later call replaces it and null
	 * clears it.
	 */
	public void setSecondaryListener(
			ICommonDesignerProjectChangeListener primaryListener) {
		secondaryListener = primaryListener;
	}

	private ICommonDesignerProjectChangeListener secondaryListener;

	/**
	 * @return the secondaryListener
	 */
	public ICommonDesignerProjectChangeListener getSecondaryListener() {
		return secondaryListener;
	}

}
