/*
 * Ties an Eclipse project to one NSF database and acts as its Designer project model. Facts about
 * the database (title, full path, replica ID) are cached in fields and mirrored into project
 * properties. Live data arrives by two routes: BaseNotesMethod calls run through a per-server
 * NotesMonitor, and XML IPC requests built by anonymous AbstractIPCHandler subclasses. Many IPC
 * requests reuse the pViewDesc, pDesignSubprogram and pCDatabaseSelection handles that getViewDesc
 * and getDatabaseSelectableObject fetch lazily; dSubSynchronizer guards the fetch and release of
 * these handles. Whether the project counts as accessible is stored in its project metafile
 * element, which markAccessible and markInAccessible change, and the inner listener drives these
 * transitions on project add, close, delete and ID switch.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElementImpl;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.filesystem.NsfFileSystem;
import com.ibm.designer.domino.ide.resources.filesystem.NsfStoreProvider;
import com.ibm.designer.domino.ide.resources.ipc.ActionElementListLoader;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementCommandHandler;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementListLoader;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesPrjMetafile;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.jni.ProjectLoadListenerRegistry;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.properties.ApplicationPropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.IApplicationPropertyProvider;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.NotesDbManager;
import com.ibm.designer.domino.ide.resources.util.NotesDbNotFoundException;
import com.ibm.designer.domino.ide.resources.util.NotesMonitor;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ProjectInfoSerializer;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.util.NotesUtils;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.designer.runtime.Application;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.noteswc.dialog.NotesDialogHandler;
import com.ibm.xsp.library.ApplicationFacesClassLoader;
import com.ibm.xsp.library.ConfigFileMaintainerImpl;
import com.ibm.xsp.library.ManagedBeanListMaintainerBuilder;
import com.ibm.xsp.page.file.VirtualPageFileSystem;
import com.ibm.xsp.registry.FacesSharableRegistry;
import com.ibm.xsp.util.TypedUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

/**
 * Implements both the common Designer project contract and the public DesignerProject API on one
 * object. Equality is based on database name, server, title and IProject rather than identity; see
 * equals near the end.
 */
@SuppressWarnings("unchecked")
public class DominoDesignerProject extends CommonDesignerProject
implements IDominoDesignerProject,
INsfDesignElementPropIds, DesignerProject{

    /**
     * Looked up once when the class loads and shared by all projects. getDbScriptFile skips its
     * work when this lookup gave null.
     */
    public final static IMetaModelDescriptor mmdDbScript = MetaModelRegistry.getInstance().lookupModel("metamodel.databasescript"); //$NON-NLS-1$
    /**
     * resourceChanged uses this to find icon edits in a resource delta.
     */
    public static final IMetaModelDescriptor mmdIcon = MetaModelRegistry.getInstance().lookupModel("metamodel.icon"); //$NON-NLS-1$

    /**
     * Its path locates database.properties for getDxlReplicaId, and resourceChanged watches the
     * matching file.
     */
    public static final IMetaModelDescriptor mmdDbProp = MetaModelRegistry.getInstance().lookupModel("metamodel.applicationproperties"); //$NON-NLS-1$

    /**
     * Source name passed as the first argument to the ResourcesLoggerUtil log calls in this class.
     */
    private String clazz = "DominoDesignerProject"; //$NON-NLS-1$

    public static final String EXT_PROJECT_LOAD_LISTENER = "com.ibm.designer.domino.ide.resources.projectLoadListener"; //$NON-NLS-1$

    public static final String SEPARATOR = "/"; //$NON-NLS-1$

    /**
     * Keys under which database facts are written with setProperty and read back through
     * getProperty or the ProjectInfoSerializer.
     */
    public static final String NKEY_PRJ_NAME = "projectname"; //$NON-NLS-1$
    public static final String NKEY_TITLE = "dbtitle"; //$NON-NLS-1$
    public static final String NKEY_FULLPATH = "fullpath"; //$NON-NLS-1$

    public static final String NKEY_REPLICAID = "replicaid"; //$NON-NLS-1$
    public static final String NKEY_SERVER_NAME = "servername"; //$NON-NLS-1$
    public static final String NKEY_DATABASE_NAME = "databasename"; //$NON-NLS-1$

    /**
     * Together with nsfFullPath and nsfReplicaId, this is a lazily filled cache. It stays null
     * until it is first read from projectInfo or from project properties, or until a setter stores
     * it.
     */
    private String nsfTitle;

    private String nsfFullPath;

    private String nsfReplicaId;

    /**
     * Replica ID read from database.properties. It is cached once found, and getDxlReplicaId falls
     * back to getReplicaId while it is null.
     */
    private String dxlReplicaId;

    /**
     * Cached result of getNotesURL. releaseResources clears it, so the next call asks the database
     * again.
     */
    private String notesURL;

    /**
     * Output channel for getNotesEnvironmentVariable: the BaseNotesMethod writes it and the caller
     * reads it after callNotesMethod returns.
     */
    private String envVariable;

    /**
     * Computed once from the project location URI by getProjectEfsPath. It is the key for the
     * store provider, the notes monitor and the db manager.
     */
    private IPath projectEfsPath;

    /**
     * Lock for the lazily created Application, the faces registry maintainer and the XSP design
     * property provider.
     */
    private Object xFacesSynchronizer = new Object();
    /**
     * Lock that serializes fetching and releasing the pViewDesc, pDesignSubprogram and
     * pCDatabaseSelection handles, so two fetches cannot acquire handles twice.
     */
    private Object dSubSynchronizer = new Object();

    /**
     * Created on the first getRuntimeApplication call, using double-checked locking on
     * xFacesSynchronizer.
     */
    private Application _application;
    /**
     * Created only after phase 1 loading has completed. notifyReplaceDesign resets it to null so
     * that it is rebuilt.
     */
    private FacesRegistryMaintainer registryMaintainer;

    /**
     * Optional source of XSP design properties. attachXspDesignProvider sets it, and
     * getXspDesignProperties adapts it to a Map when reading.
     */
    private IAdaptable xspDesignPropertiesProvider;

    /**
     * Created in setProject. getNotesFileSystem refreshes it, and it is told about project
     * initialization and design replacement.
     */
    private DesigntimeFileSystem notesFileSystem=null;

    /**
     * Both are tied to this project's EFS path: dbManager is set in setProject, and notesMonitor
     * is fetched lazily in getNotesMonitor and dropped in releaseNotesMonitor.
     */
    NotesDbManager dbManager = null;
    NotesMonitor notesMonitor = null;
    /**
     * readFlags sets this by testing the 'M' flag in the using document's $Flags item.
     */
    private boolean multiLingual = false;

    /**
     * Set from the database in readFlags, by setInheritTemplate, or by setInheritTemplateName
     * based on whether the name is empty.
     */
    private boolean bInheritTemplate=false;

    private String templateName;
    /**
     * Set by the 'Y' answer in the view descriptor reply or by its setter. isDesignLockingAllowed
     * ignores this field and asks the database directly.
     */
    private boolean bDesignLockingAllowed = false;

    private String userName;

    /**
     * Handle returned by the GetDesignViewDesc request. Release, delete and database-selection
     * requests pass it back. Null means it has not been fetched yet or has been released.
     */
    private String pDesignSubprogram;

    /**
     * View descriptor handle from the same request. getViewDesc treats a non-null value as already
     * fetched and sends no request.
     */
    private String pViewDesc;

    /**
     * Current icon loaded by resetDBIcon. It is null until loaded and is cleared again by
     * releaseResources.
     */
    private ImageData dbIcon = null;

    /**
     * Icon loaded on demand by getOldDBIcon through resetOldDBIcon, and cleared by
     * releaseResources.
     */
    private ImageData oldDBIcon= null;

    /**
     * Handle from the GetDatabaseSelection request. getDatabaseSelectableObject fetches it only
     * while it is null, and the property getters and setters use it to build their
     * NsfPropertyProvider.
     */
    private String pCDatabaseSelection;

    /**
     * Reply value that getViewDesc treats as "retry later", in the same way as a dialog that is
     * already up.
     */
    private String DLG_UP_ERROR = "4241"; //$NON-NLS-1$

    private boolean ignoreInitialDelta;

    /**
     * Set when the NSF is marked for deletion or the project is about to be deleted.
     * markNsfForDelete clears it again if the delete request fails.
     */
    private boolean nsfToBeDeleted;

    /**
     * While true, getViewDesc, getDesignSubprogram, getDatabaseSelectableObject and
     * setNEMSelection return without contacting the peer. It is set on release or delete, and
     * cleared after the login that follows an ID switch.
     */
    private boolean notesHandlesReleased;

    /**
     * Stored through setDesignHidden and read back through isDesignHidden; nothing else here reads
     * it.
     */
    private boolean isDesignHidden;

    private String hiddenDesignMsg;

    /**
     * Set through setProjectInitialized and cleared by notifyReplaceDesign.
     */
    private boolean _initialized;

    /**
     * Starts true, and only isUserLSJavaAgentAllowed lowers it, when the peer answers false.
     * Nothing in this class sets it back to true.
     */
    private boolean bCanDoLSJava = true;

    /**
     * Memo from category to EFS container path. getEfsContainerPath fills it, and this class never
     * clears it.
     */
    private HashMap<IMetaModelCategory, IPath> efsContPathMap = new HashMap();

    /**
     * Fetched from NsfUtil on first use and then reused for every store provider lookup.
     */
    private NsfFileSystem nsfFileSystem;

    private boolean isSettingClasspath = false;

    /**
     * Set by notifyJniLoadCompleted and notifyIpcLoadCompleted, and cleared by
     * notifyReplaceDesign. getFacesRegistryMaintainer waits for phase 1 before it creates
     * anything.
     */
    private boolean isPhase1Complete;

    private boolean isPhase2Complete;

    /**
     * Lifecycle callbacks for this project, handed out through getAdapter. Callbacks that receive
     * a project act only when it is this one.
     */
    private DesignerProjectAdapter listener = new DesignerProjectAdapter() {


        @Override
        public void designerProjectPreDelete(ICommonDesignerProject prj) {
            // closeEditors records in deleteCancelled whether the editors could be closed. The NSF
            // is flagged for deletion and resources are released in either case.
            if (DominoDesignerProject.this==prj) {
                // Closing Open Editors on this Nsf
                closeEditors();
                nsfToBeDeleted=true;
                releaseResources();
            }
        }

        @Override
        public void designerProjectClosed(ICommonDesignerProject prj) {
            if (DominoDesignerProject.this==prj) {
                releaseResources();
            }
        }

        // Clears the cached icons and URL and flags the handles as released, which stops the lazy
        // fetchers from contacting the peer. It then clears the selection, releases the view
        // descriptor and drops the monitor. releaseViewDesc still sends its release request after
        // the flag is set, because it only checks pViewDesc.
        @Override
        public void releaseResources(){
            dbIcon=null;
            oldDBIcon= null;
            notesURL = null;
            notesHandlesReleased=true;
            releaseDatabaseSelection();
            releaseViewDesc();
            releaseNotesMonitor();
        }

        // After an ID switch the project is closed and marked inaccessible.
        // handleLoginPostSwitchId then allows handle fetching again.
        public void handleSwitchId() {
            markInAccessible();
        }

        // Only re-enables handle fetching. The handles themselves are fetched again on the next
        // call that needs them.
        public void handleLoginPostSwitchId() {
            notesHandlesReleased=false;
        }

        // Skipped once setDontRefreshForOpen has run. Otherwise, a non-empty message from
        // canEditNotesDb means the database cannot be edited: the project is marked inaccessible
        // and the message is shown. An empty message schedules a refresh with read-only marking
        // and paused auto-build.
        public void designerProjectAdded(ICommonDesignerProject prj) {
            if (!dontRefreshForOpen) {
                String msg = canEditNotesDb();
                if (StringUtil.isNotEmpty(msg)) {
                    markInAccessible();
                    LWPDMessageDialog.openError(EclipseUtils.findShell(true), "", msg);
                }else {
                    runRefreshJob(true, true, null);
                }
            }
        }
    };

    /**
     * Runs NsfUtil.closeOpenEditors on the UI thread through syncExec, which blocks the caller
     * until it finishes. The one-element array carries the answer out of the Runnable, and a false
     * answer sets deleteCancelled.
     */
    private void closeEditors() {
        // Find the display
        Display display = Display.getCurrent();
        // Off the UI thread getCurrent returns null, so the default display is used to reach the
        // UI thread.
        if (display == null) {
            display = Display.getDefault();
        }

        final boolean[] okToDelete = {true};
        display.syncExec(new Runnable() {
            public void run() {
                okToDelete[0] = NsfUtil.closeOpenEditors(getProject());
            }
        });
        deleteCancelled = !okToDelete[0];
    }

    /**
     * Written only by closeEditors during the pre-delete callback.
     */
    private boolean deleteCancelled = false;
    public boolean isDeleteCancelled() {
        return deleteCancelled ;
    }

    /**
     * Only the metamodel.sharedactions category gets an ActionElementListLoader. A null category
     * falls through to the general loader.
     */
    public DesignElementListLoader getDesignElementListLoader(IMetaModelCategory mmdCat) {
        if (mmdCat!=null && mmdCat.getID().equals("metamodel.sharedactions") ) { //$NON-NLS-1$
            // Use the ActionElementListLoader for shared actions
            return new ActionElementListLoader(this,mmdCat);
        } else {
            return new DesignElementListLoader(this,mmdCat);
        }
    }

    /**
     * Binds a new handler to the design subprogram handle. Getting the handle may run getViewDesc,
     * and the handle is null while handles are released.
     */
    public DesignElementCommandHandler getDesignElementCommandHandler(){
         return new DesignElementCommandHandler(getDesignSubprogram());
    }

    /**
     * Sends a userCanDoLSJava request for the view descriptor. Only an answer of "false", in any
     * letter case, changes the result. A missing child, a missing attribute or any failure leaves
     * the cached bCanDoLSJava unchanged, and that field starts true.
     */
    public boolean isUserLSJavaAgentAllowed(){

        // Fetched before entering the modal context, because getViewDesc runs its own modal
        // context. The request is built with whatever value this returns, including null.
        final String viewDesc = getViewDesc();

        IRunnableWithProgress modRunnable = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                                          InterruptedException {
                try {
                    AbstractIPCHandler ipcHandler = new AbstractIPCHandler () {
                        protected String createXmlRequest() {

                            XMLText requestDoc = null;
                            XMLElement request = null;
                            requestDoc = new XMLText("request"); //$NON-NLS-1$
                            request = requestDoc.addChild("nsfPropertyhandler"); //$NON-NLS-1$

                            request.addAttr("pViewDesc", viewDesc);  //$NON-NLS-1$
                            request.addAttr("actionState", "userCanDoLSJava"); //$NON-NLS-1$ //$NON-NLS-1$
                           return requestDoc.toString();
                        }

                        protected Object processXmlResponse(IPCResponse response) throws IPCException{
                            try {
                                XMLTextBuilder builder = new XMLTextBuilder(response.getResponse(), null, false);
                                XMLText responseElement = builder.getXMLText();
                                if (responseElement != null){
                                    Map elementMap = responseElement.getAttrMap();
                                    XMLElement nsfPropHandler = null;

                                    nsfPropHandler = responseElement.getChild("userCanDoLSJava"); //$NON-NLS-1$

                                    if (nsfPropHandler != null){
                                        Map itemMap = nsfPropHandler.getAttrMap();
                                        // The attribute is read as a string. Values other than
                                        // "false" are ignored rather than setting the flag to
                                        // true.
                                        String bAclResponse = (String)itemMap.get("userCanDoLSJava");    //$NON-NLS-1$
                                        if((bAclResponse != null) && (bAclResponse.equalsIgnoreCase("false"))){ //$NON-NLS-1$
                                            bCanDoLSJava = false;
                                        }
                                    }
                                }


                            } catch (Exception anyE) {
                                ResourcesLoggerUtil.logExceptionError(clazz, "getLSJavaAbility", anyE); //$NON-NLS-1$
                            }

                            return null;
                        }
                    };
                    // Synchronous: processXmlResponse has already updated bCanDoLSJava when this
                    // call returns.
                    ipcHandler.performIPCSendOperationInSameThread();
                } catch (IPCException ipce) {
                    ipce.printStackTrace();
                }
            }
        };
        try {
            // runInModalContext runs the runnable inline when the current thread has no Display.
            runInModalContext(modRunnable);
        } catch (Exception e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "getLSJavaAbility", e);
        }
        return bCanDoLSJava;
    }

    /**
     * Returns the cached view descriptor or fetches it once with a GetDesignViewDesc request. The
     * same reply also fills pDesignSubprogram and may set bDesignLockingAllowed. The result is
     * null when handles are released, when Notes is not initialized, when the database check fails
     * or when the fetch returns nothing.
     */
    public String getViewDesc(){

        if (!notesHandlesReleased && DominoResourcesPlugin.getDefault().isNotesInited()) {
            // Fast path without taking the lock. The runnable checks again under dSubSynchronizer.
            if (pViewDesc != null) {
                return pViewDesc;
            }

            IRunnableWithProgress modRunnable = new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                                              InterruptedException {

                    /**
                     * DSubSynchronizer is necessary because though this method is executed in Modal Context,
                     * it is possible that getViewDescr is called from another thread and another dialog opens
                     * in this case, 2 GetViewDescr and their acquired Dsubhandlers that will not get released so thats
                     * is why synchronizer is necessary to ensure single execution of the method in SAME PROCESS
                     */
                    synchronized (dSubSynchronizer) {
                        // Checked again after taking the lock, because another thread may have
                        // fetched or released the handles while this one waited.
                        if (notesHandlesReleased || pViewDesc!=null || !DominoResourcesPlugin.getDefault().isNotesInited()) {
                            return;
                        }

                        // check if notes can edit the NSF
                        if (StringUtil.isNotEmpty(notesDbExists())) {
                            return;
                        }


                        // The retry waits longer each time: it sleeps 100 ms times counter, and
                        // counter stops at 10. The waits are therefore 100, 200, ... 1000 ms, then
                        // 1000 ms on every later pass. There is no overall limit; the loop ends
                        // only when a request returns something other than DLG_UP_ERROR.
                        final int ITERATION_COUNT = 10;
                        int counter =0;
                        String respMessage = null;
                        while (true) {
                            // it is possible if multiple projects are being loaded, then getViewDescr
                            // is called when another dialog can be opened
                            // in that case, we sleep till that dialog is closed

                            if (NotesDialogHandler.isDialogUp() ||
                                (StringUtil.equals(respMessage, DLG_UP_ERROR))) {
                                respMessage = null;
                                if (counter <ITERATION_COUNT) {
                                    counter++;
                                }
                                try {
                                    // An interrupt only cuts this sleep short; the loop keeps
                                    // going.
                                    Thread.sleep(100*counter);
                                }
                                catch(InterruptedException ie) {}
                            } else {
                                try {
                                    AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
                                        protected String createXmlRequest() {

                                            XMLText requestDoc = null;
                                            XMLElement request = null;
                                            requestDoc = new XMLText("request"); //$NON-NLS-1$
                                            request = requestDoc.addChild("designElementList"); //$NON-NLS-1$

                                            // At this point no handles exist, so the database is
                                            // identified by server and database name instead.
                                            request.addAttr("serverName", getServerName()); //$NON-NLS-1$
                                            request.addAttr("dbName", getDatabaseName()); //$NON-NLS-1$
                                            request.addAttr("actionState", "GetDesignViewDesc"); //$NON-NLS-1$ //$NON-NLS-1$

                                            return requestDoc.toString();
                                        }

                                        protected Object processXmlResponse(IPCResponse response) throws IPCException{

                                            try{
                                                XMLTextBuilder builder = new XMLTextBuilder(response.getResponse(), null, false);
                                                XMLText responseElement = builder.getXMLText();
                                                if (responseElement == null){
                                                    return null;
                                                }

                                                Map elementMap = responseElement.getAttrMap();
                                                // An error attribute becomes the handler result, and
                                                // the loop compares it with DLG_UP_ERROR. Any other
                                                // error string ends the loop with the handles still
                                                // null.
                                                String error = (String)elementMap.get("error");   //$NON-NLS-1$
                                                if (error == null) {
                                                    XMLElement designElementList = null;

                                                    designElementList = responseElement.getChild("GetDesignViewDesc"); //$NON-NLS-1$

                                                    if (designElementList != null){
                                                        Map itemMapText = designElementList.getAttrMap();
                                                        // Written straight into the outer fields while the
                                                        // calling runnable holds dSubSynchronizer.
                                                        DominoDesignerProject.this.pViewDesc =(String)itemMapText.get("pViewDesc");  //$NON-NLS-1$
                                                        DominoDesignerProject.this.pDesignSubprogram = (String)itemMapText.get("pDesignSubprogram");  //$NON-NLS-1$
                                                        String bDesignLockingAllowedStr =  (String)itemMapText.get("designLockingAllowed");  //$NON-NLS-1$
                                                        // Only an exact "Y" turns locking on. Other values
                                                        // leave the field as it was rather than clearing it.
                                                        if(StringUtil.equals(bDesignLockingAllowedStr, "Y")) //$NON-NLS-1$
                                                        {
                                                            bDesignLockingAllowed = true;
                                                        }
                                                    }
                                                }else {
                                                    return error;
                                                }
                                            } catch (Exception anyE) {
                                                ResourcesLoggerUtil.logExceptionError(clazz, "getViewDescr", anyE); //$NON-NLS-1$
                                            }
                                            return null;
                                        }
                                    };
                                    // If the send throws, respMessage keeps its previous value.
                                    // That value is always null here, because the wait branch
                                    // clears it, so the loop ends.
                                    respMessage = (String)ipcHandler.performIPCSendOperationInSameThread();

                                } catch (IPCException ipce) {
                                    ResourcesLoggerUtil.logExceptionError(clazz, "getViewDescr", ipce);
                                }
                                if (!StringUtil.equals(respMessage, DLG_UP_ERROR)) {
                                    break;
                                }
                            }
                        }
                    }
                }
            };
            try {
                runInModalContext(modRunnable);
            } catch (Exception e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "getViewDescr", e);
            }
            // Read after the modal context has finished, and still null if the fetch failed.
            return pViewDesc;
        }
        return null;
    }

    /**
     * Fetches both handles through getViewDesc when the subprogram handle is missing, so it
     * returns null in the same cases getViewDesc does.
     */
    public String getDesignSubprogram(){
        if (!notesHandlesReleased && DominoResourcesPlugin.getDefault().isNotesInited()) {
            if(pDesignSubprogram == null ) {
                getViewDesc();
            }
            return pDesignSubprogram;
        }
        return null;
    }

    /**
     * Only forgets the three handles locally. Unlike releaseViewDesc, it sends no DeskDeaccessView
     * request. The next getViewDesc call fetches fresh handles.
     */
    public void dSubReleased() {
        synchronized (dSubSynchronizer) {
            if (DesignerLoggerAdapter.EFS_LOG.isTraceEventEnabled()) {
                DesignerLoggerAdapter.EFS_LOG.traceEvent(ResourceHandler.getLoggingString("warn.DominoDesignerProject.DSubsreleasedduringswitchIDforpro"), //$NON-NLS-1$
                        new Object[] {getProject().getName()});
            }
            pDesignSubprogram = null;
            pViewDesc = null;
            pCDatabaseSelection = null;
        }
    }

    /**
     * Sends DeskDeaccessView with the subprogram handle, then nulls both handles even if the
     * request failed, so a later getViewDesc fetches them again. It does nothing when pViewDesc is
     * already null and leaves pCDatabaseSelection alone.
     */
    public void releaseViewDesc(){

        IRunnableWithProgress modRunnable = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                                          InterruptedException {
                synchronized (dSubSynchronizer) {
                    if (pViewDesc == null) {
                        return;
                    }
                    try {
                        AbstractIPCHandler ipcHandler = new AbstractIPCHandler () {
                            protected String createXmlRequest() {

                                XMLText requestDoc = null;
                                XMLElement request = null;
                                requestDoc = new XMLText("request"); //$NON-NLS-1$
                                request = requestDoc.addChild("designElementList"); //$NON-NLS-1$

                                request.addAttr("pDesignSubprogram", pDesignSubprogram);  //$NON-NLS-1$
                                request.addAttr("actionState", "DeskDeaccessView"); //$NON-NLS-1$ //$NON-NLS-1$

                                return requestDoc.toString();
                            }

                            protected Object processXmlResponse(IPCResponse response) throws IPCException{
                                return null;
                            }
                        };
                        ipcHandler.performIPCSendOperationInSameThread();
                    } catch (IPCException ipce) {
                        ResourcesLoggerUtil.logExceptionError(clazz, "releaseViewDesc", ipce);
                    }
                    pDesignSubprogram = null;
                    pViewDesc = null;
                }
            }
        };
        try {
            runInModalContext(modRunnable);
        } catch (Exception e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "releaseViewDesc", e);
        }
    }

    public void deconfigure() throws CoreException {
    }

    /**
     * Empty string when there is no project. toString returns the same value.
     */
    public String getId() {
        return project == null ? "" : project.getFullPath().toString(); //$NON-NLS-1$
    }

    public Object getAdapter(Class cls) {
        if (cls == IProject.class) {
            return getProject();
        }
        if (cls == IResource.class) {
            return getProject();
        }
        // Both adapter types return the same listener instance. That is how outside code reaches
        // this project's lifecycle callbacks.
        if (cls == ICommonDesignerProjectChangeListener.class ||cls == DesignerProjectAdapter.class){
            return listener;
        }
        return null;
    }


    /**
     * Null when no store provider exists for this project's EFS path.
     */
    public IPath getDiskRootLocation() {
        if(getStoreProvider() != null)
        return getStoreProvider().getDiskRootLocation();
        else
        return null;
    }


    /**
     * Returns a handle only; the file need not exist. A null container gives null.
     */
    public static IFile getFile(IContainer container, String fileName) {
        return container==null ? null : container.getFile(new Path(fileName));
    }

    public ImageData getDBIcon(){
        return dbIcon;
    }

    public ImageData getOldDBIcon(){
        // A null cache triggers a synchronous getOldDBIcon request. The cache stays null if that
        // request fails or names no usable file.
        if (oldDBIcon== null){
            resetOldDBIcon();
        }
        return oldDBIcon;
    }

    public void setDBIcon(ImageData icon){
        this.dbIcon = icon;
    }

    public void setOldDBIcon(ImageData icon){
        this.oldDBIcon = icon;
    }


    /**
     * Walks the relative path one segment at a time, so each segment becomes a nested folder
     * handle. For example, "a/b" gives container/a/b. The folders need not exist.
     */
    public static IFolder getFolder(IContainer container, String relPath) throws CoreException {
        IPath path = new Path(relPath);
        int n = path.segmentCount();
        IContainer c = container;
        for (int i=0; i<n; i++) {
            c = c.getFolder(new Path(path.segment(i)));
        }
        return (IFolder)c;
    }



    public String toString() {
        return getId();
    }

    /**
     * Must run before most other methods: it sets the project that getProjectEfsPath reads, then
     * builds the db manager and the design-time file system from it. The instanceof test wraps the
     * global application finder only once, however often this runs.
     */
    public synchronized void setProject(IProject project) {
        this.project = project;
        dbManager =  NotesDbManager.getInstance(getProjectEfsPath());
        notesFileSystem = new DesigntimeFileSystem(this);
        if(!(Application.getApplicationFinder() instanceof DesignTimeApplicationFinder)) {
            Application.setApplicationFinder(new DesignTimeApplicationFinder(Application.getApplicationFinder()));
        }
    }

   public void repair() {
    }

    /**
     * Schedules ProjectStructure under the workspace build rule and returns at once.
     */
    public void buildProjectStructure() {
        WorkspaceJob job = new ProjectStructure(this);
        job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
        job.schedule();
    }

    // this method notifies the registered listeners
    public void notifyJniLoadCompleted(){
        // The flag is set before the listeners run, so a listener already sees phase 1 as complete
        // and can, for example, obtain a faces registry maintainer.
        isPhase1Complete = true;
        List<IDDProjectLoadListener> listeners = ProjectLoadListenerRegistry.getInstance().getRegisteredLoadListeners();
        for(IDDProjectLoadListener listener : listeners)
            listener.notifyPhase1LoadCompleted(this);
    }

    public boolean isPhase1LoadComplete(){
        return isPhase1Complete;
    }

    public boolean isPhase2LoadComplete(){
        return isPhase2Complete;
    }

    public void notifyIpcLoadCompleted(){
        // As in phase 1, the flag is set before the listeners run.
        isPhase2Complete = true;
        // this method notifies the registered listeners
        List<IDDProjectLoadListener> listeners = ProjectLoadListenerRegistry.getInstance().getRegisteredLoadListeners();
        for(IDDProjectLoadListener listener : listeners)
            listener.notifyPhase2LoadCompleted(this);
    }

    /**
     * The registered listeners are told first, then the design-time file system.
     */
    public void notifyProjectInitialized(){
        List<IDDProjectLoadListener> listeners = ProjectLoadListenerRegistry.getInstance().getRegisteredLoadListeners();
        for(IDDProjectLoadListener listener : listeners){
            listener.notifyProjectInitialized(this);
        }
        notesFileSystem.notifyProjectInitialized();
    }

    /**
     * Handle to the Local folder, or null for a missing or closed project. The folder itself may
     * not exist.
     */
    public IFolder getLocalFolder() {
        IProject aProject = getProject();
        return (aProject==null || !aProject.isOpen()) ? null : aProject.getFolder("Local"); //$NON-NLS-1$
    }

    /**
     * Chosen by server name and cached until releaseNotesMonitor drops it.
     */
    public NotesMonitor getNotesMonitor() {
        if(notesMonitor ==null)
            notesMonitor = NotesMonitor.get(getServerName());
        return notesMonitor;
    }

    /**
     * Must run on the monitor's business thread, which assertBusinessThread enforces. It asks the
     * monitor to cache the database for this project's path until recycleNotesDatabase runs;
     * findResource pairs the two in try/finally. A NotesAPIException is logged and rethrown as an
     * NsfException.
     */
    public void cacheNotesDatabase(boolean cancelable) throws NsfException{
        getNotesMonitor().assertBusinessThread();
        try{
            getNotesMonitor().cacheNotesDatabase(getProjectEfsPath(),cancelable);
        }catch(NotesAPIException napie){
            ResourcesLoggerUtil.logExceptionError(clazz, "cacheNotesDatabase", napie); //$NON-NLS-1$
          throw new NsfException( "", napie); //$NON-NLS-1$
        }
    }

    public void recycleNotesDatabase(){
        getNotesMonitor().assertBusinessThread();
        getNotesMonitor().recycleNotesDatabase(getProjectEfsPath());
    }

    // will return the notes file system
    public DesigntimeFileSystem getNotesFileSystem(boolean refresh, IProgressMonitor monitor) {
        return getNotesFileSystem(getProjectEfsPath(), refresh, monitor);
    }

    /**
     * Refreshes only when asked to and when the project is accessible. A failed refresh is logged,
     * and the existing file system is returned anyway.
     */
    public DesigntimeFileSystem getNotesFileSystem(IPath nsfPath, boolean refresh, IProgressMonitor monitor) {
        if(isProjectAccessible() && refresh){
             try {
                 notesFileSystem.refresh(nsfPath,monitor);
            } catch (NotesAPIException e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "getNotesFileSystem", e); //$NON-NLS-1$
            }
        }
         return notesFileSystem;
    }

    /**
     * Reads the template inheritance flag and the user name from the open database. The replica ID
     * is read only when none is known yet, and the multilingual flag only when a using document is
     * given; otherwise the old value stays. A NotesAPIException stops at the failing read and
     * leaves the later fields unchanged.
     */
    public void readFlags(NotesDatabase database , NotesNote usingDoc){
        try {
            bInheritTemplate = database.IsDBInheritsFromTemplate();
            if(StringUtil.isEmpty(getReplicaId())){
                setReplicaId(database.getReplicaID());
            }
            if (usingDoc != null){
                multiLingual = NotesUtils.CmemflagTest(usingDoc.getItemValueAsString("$Flags"), 'M'); //$NON-NLS-1$
            }
            userName = database.getUserName();

        } catch (NotesAPIException nape) {
            ResourcesLoggerUtil.logExceptionError(clazz, "readFlags", ResourceHandler.getString("DominoDesignerProject.Errorreadingdatabaseflags"),nape); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void setMultiLingual(boolean val) {
        multiLingual = val;
    }



    public void setDesignLockingAllowed(boolean val)
    {
         bDesignLockingAllowed =  val;
    }

    public void refreshDesigneElement() throws DesignerProjectException {
        updateDesignElements();
    }



    /**
     * Builds the path as project EFS path, then category path, then name. For example, a category
     * path C and the name n give efs/C/n. The element is created if it does not exist yet.
     */
    public NotesDesignElement getNotesDesignElement(IMetaModelCategory mmdCat, String name){
        IPath path = MetaModelRegistry.getInstance().getMetaModelCategoryPath(mmdCat);
        IPath nsfPath = getProjectEfsPath();
        IPath DesignElementPath = nsfPath.append(path).append(name);
        return getNotesDesignElement(DesignElementPath);
    }

    /**
     * This method returns Notesdesignelement
     */
    public NotesDesignElement getNotesDesignElement(IPath efsPath, boolean realizeNSFObject) {
        // realizeNSFObject is passed through to the store provider. The result is null when no
        // store provider exists for this path.
        NsfStoreProvider  storeProvider = getStoreProvider();
        NotesDesignElement element=null;
        if (storeProvider!=null) {
            element = storeProvider.getNotesDesignElement(efsPath,realizeNSFObject);
        }
        return element;
    }

    /*returns existing notesdesignelement or creates new one
     * @param efspath
     */
    public NotesDesignElement getNotesDesignElement(IPath efsPath) {
        // Same lookup with realizeNSFObject set to true.
        NsfStoreProvider  storeProvider = getStoreProvider();
        NotesDesignElement element=null;
        if (storeProvider!=null) {
            element = storeProvider.getNotesDesignElement(efsPath,true);
        }
        return element;
    }

    public void setInheritTemplate(boolean val)
    {
         bInheritTemplate = val;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    // all the adding and removal of resource should happen via this class
    protected void addDesignElement(IDesignElement designElement) throws CoreException {
        // Registers the element with the base class first, then tells the store provider about it
        // so that its view of the project matches.
        super.addDesignElement(designElement);
        NsfStoreProvider  storeProvider = getStoreProvider();
        if (storeProvider!=null) {
            storeProvider.resourceAdded(designElement.getResource());
        }
    }

    /**
     * Only forwards the deletion to the store provider, if there is one.
     */
    protected void resourceDeleted(IResource res) {
        NsfStoreProvider  storeProvider = getStoreProvider();
        if (storeProvider!=null) {
            storeProvider.resourceDeleted(res);
        }

    }

    /**
     * Each setter also writes its value into the project properties.
     */
    public void setNsfDbInfo(NsfDbInfo dbInfo) {

        setDatabaseTitle(dbInfo.getTitle());
        setReplicaId(dbInfo.getReplicaId());
        setNsfPath(dbInfo.getFullPath());
    }

    private void setReplicaId(String nsfReplicaId)
    {

        this.nsfReplicaId = nsfReplicaId;
        setProperty(NKEY_REPLICAID, this.nsfReplicaId);
    }

    /**
     * Looks first at the serialized project info, which is created on demand, then at the project
     * properties. The first non-null value is cached.
     */
    public String getNsfPath() {
        if (nsfFullPath == null) {
            if (projectInfo == null)
                projectInfo = new ProjectInfoSerializer(getProject());

            nsfFullPath = projectInfo.getProperty(NKEY_FULLPATH);
        }
        if (nsfFullPath == null) {
            nsfFullPath = (String)getProperty(NKEY_FULLPATH);
        }
        return nsfFullPath;
    }


    private void setNsfPath(String path) {
        nsfFullPath=path;
        setProperty(NKEY_FULLPATH,nsfFullPath);
    }

    /**
     * Delegates to the store provider, if any.
     */
    private void clearCache() {
        NsfStoreProvider  storeProvider = getStoreProvider();
        if (storeProvider!=null) {
            storeProvider.clearCache();
        }
    }


    @SuppressWarnings("deprecation")
    public FacesSharableRegistry getFacesRegistry() {
        getFacesRegistryMaintainer();
        if(registryMaintainer != null) {
            return registryMaintainer.getRegistry();
        }else {
            ResourcesLoggerUtil.logExceptionWarning(clazz, "getFacesRegistry", "Returning NULL Faces Registry", //$NON-NLS-1$ //$NON-NLS-2$
                    new IllegalStateException());
            return null;
        }
    }

    public Application getRuntimeApplication() {
        // Double-checked creation under xFacesSynchronizer. A failure is logged and null is
        // returned, and the next call tries again because _application is still null.
        if (_application == null) {
            synchronized (xFacesSynchronizer) {
                if (_application == null) {
                    try {
                        _application = new Application(new DesignerExecutionContext(getProject().getName(),this));
                    } catch (Exception anyE) {
                        ResourcesLoggerUtil.logExceptionError(clazz, "getRuntimeApplication", anyE); //$NON-NLS-1$
                    }
                }
            }
        }
        return _application;
    }




    public IFacesRegistryMaintainer getFacesRegistryMaintainer() {
        // Double-checked creation under xFacesSynchronizer. Before phase 1 completes it returns
        // null and creates nothing.
        if(registryMaintainer == null && isPhase1LoadComplete()) {
            synchronized (xFacesSynchronizer) {
                if(registryMaintainer == null) {
                    // create an in-memory registry maintainer
                    registryMaintainer = new FacesRegistryMaintainer(this, createConfigFileMaintainer());
                }
            }
        }
        return registryMaintainer;
    }

    /**
     * Roots the config file maintainer at the project's file-system location, and creates the
     * runtime Application if needed. Returns null when there is no project.
     */
    private ConfigFileMaintainerImpl createConfigFileMaintainer() {
        IProject project = getProject();
        if(project==null) {
            return null;
        }else {
            Application application = getRuntimeApplication();
            File root = new File(project.getLocation().toOSString());
            DesignTimePageConfig config = new DesignTimePageConfig(root,application);
            ConfigFileMaintainerImpl fcm = new ConfigFileMaintainerImpl(config);
            fcm.init();
            return fcm;
        }
    }

    /**
     * Builds the managed bean list from the runtime application's virtual file system and class
     * loader. Each row is {bean name, class name}: a map with two beans gives a 2x2 array in the
     * map's iteration order. Any Throwable, including one caused by a null application, gives an
     * empty 0x2 array.
     */
    public String[][] getManagedBeanList() {
        try {
            Application app = getRuntimeApplication();
            ApplicationFacesClassLoader appFacesLoader = new ApplicationFacesClassLoader(app);
            VirtualPageFileSystem vfs = new VirtualPageFileSystem(app.getVFS());
            ManagedBeanListMaintainerBuilder beanListBuilder  = new ManagedBeanListMaintainerBuilder();
            beanListBuilder.setPageFileSystem(vfs);
            beanListBuilder.setFacesClassLoader(appFacesLoader);
            beanListBuilder.setDatabasePath(getDatabaseName());
            beanListBuilder.setServerName(getServerName());
            Map managedBeans = beanListBuilder.createBeanListMaintainer().getManagedBeanInfo();

            String[][] beanArray = new String[managedBeans.size()][2];

            int i=0;
            for(Map.Entry entry : (Set<Map.Entry>) managedBeans.entrySet()) {
                beanArray[i][0] = (String) entry.getKey();
                beanArray[i][1] = ((Class) entry.getValue()).getName();
                i++;
            }
            return beanArray;
        }catch (Throwable anyT) {
            ResourcesLoggerUtil.logExceptionError(clazz, "getManagedBeanList", anyT ); //$NON-NLS-1$
            return new String[0][2];
        }
    }

    /**
     * Handle to WebContent/WEB-INF/classes, or null for a missing or closed project.
     */
    public IFolder getJavaOutputFolder() {
        IProject project = getProject();
        return (project==null || !project.isOpen()) ? null : project.getFolder("WebContent").getFolder("WEB-INF").getFolder("classes"); //$NON-NLS-1$
    }

    /**
     * Folder handle for the category's path under the project. Returns null when the registry has
     * no path for the category or the path is empty.
     */
    public IContainer getEfsContainer(IMetaModelCategory mmdCat) {
        IProject project = getProject();
        MetaModelRegistry mmr = MetaModelRegistry.getInstance();
        IPath path = mmr.getMetaModelCategoryPath(mmdCat);
        return (path==null || path.segmentCount()<=0) ? null : project.getFolder(path);

    }

    // will return a abstract file path instead of a IResource path
    public IPath getEfsContainerPath(IMetaModelCategory mmdCat) {
        // Memoized per category. A null result is not stored, so it is computed again on every
        // call.
        if(efsContPathMap.containsKey(mmdCat)){
            return efsContPathMap.get(mmdCat);
        }
        IContainer cont = getEfsContainer(mmdCat);
        if(cont != null){
            IPath path = NsfUtil.toEfsPath(cont.getLocationURI());
            efsContPathMap.put(mmdCat, path);// it will help us for performance
            return path;
        }
        return null;
    }

    /**
     * File version of getEfsContainer, for categories whose element is a single file.
     */
    private IFile getEfsFile(IMetaModelCategory mmdCat) {
        IProject project = getProject();
        MetaModelRegistry mmr = MetaModelRegistry.getInstance();
        IPath path = mmr.getMetaModelCategoryPath(mmdCat);
        return (path==null || path.segmentCount()<=0) ? null : project.getFile(path);

    }

    public IApplicationPropertyProvider getApplicationPropertyProvider() {
        return new ApplicationPropertyProvider(this);
    }

     /**
      * Sends UpdateDesignList only when a view descriptor can be obtained. The second getViewDesc
      * call inside createXmlRequest returns the cached value, and the reply is ignored.
      */
     public void updateNotesDesignList() {
         try
         {
             if (getViewDesc() != null) {
                 AbstractIPCHandler ipcHandler = new AbstractIPCHandler () {
                     protected String createXmlRequest() {
                         XMLText requestDoc = null;
                         XMLElement request = null;
                         requestDoc = new XMLText("request"); //$NON-NLS-1$
                         request = requestDoc.addChild("designElementList"); //$NON-NLS-1$

                         request.addAttr("pViewDesc", getViewDesc()); //$NON-NLS-1$
                         request.addAttr("actionState", "UpdateDesignList"); //$NON-NLS-1$ //$NON-NLS-1$

                         return requestDoc.toString();
                     }

                     protected Object processXmlResponse(IPCResponse response) throws IPCException{
                         return null;
                     }
                 };
                 ipcHandler.performIPCSendOperationInSameThread();
             }
         } catch (IPCException ipce) {
             ResourcesLoggerUtil.logExceptionError(clazz, "updateNotesDesignList", ipce);
         }
    }

    /**
     * Null when no store provider exists for this project's path.
     */
    public NotesDesignElement getNotesDesignElement(NIndexKey indexKey) {
        NsfStoreProvider storeProvider = getStoreProvider();
        if (storeProvider != null ) {
            return storeProvider.getNotesDesignElement(indexKey);
        }else{
            return null;
        }
    }

    /**
     * Only existing elements are adapted. A missing element or a failed adaptation gives null.
     */
    public IDesignElement getDesignElement(NIndexKey indexKey) {
        NotesDesignElement element = getNotesDesignElement(indexKey);
        if(element!= null && element.exists()){
            try {
                return DominoResourcesPlugin.getDesignElement(element);
            } catch (CoreException e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "getDesignElement", e);
            }
        }
        return null;
    }

     /**
      * A single handler shared for the GetDatabaseSelection request; its reply handler stores
      * pCDatabaseSelection directly. Only getDatabaseSelectableObject uses it, while holding
      * dSubSynchronizer.
      */
     AbstractIPCHandler getDatabaseSelObj = new AbstractIPCHandler() {
                              protected String createXmlRequest() {

                                  XMLText requestDoc = null;
                                  XMLElement request = null;
                                  requestDoc = new XMLText("request"); //$NON-NLS-1$
                                  request = requestDoc.addChild("designElementList"); //$NON-NLS-1$

                                  request.addAttr("pDesignSubprogram", getDesignSubprogram());  //$NON-NLS-1$
                                  request.addAttr("actionState", "GetDatabaseSelection"); //$NON-NLS-1$ //$NON-NLS-1$

                                 return requestDoc.toString();
                              }

                              protected Object processXmlResponse(IPCResponse response) throws IPCException{

                                  try{
                                      XMLTextBuilder builder = new XMLTextBuilder(response.getResponse(), null, false);
                                      XMLText responseElement = builder.getXMLText();
                                      if (responseElement == null){
                                          return null;
                                      }
                                      XMLElement designElementList = null;
                                      designElementList = responseElement.getChild("GetDatabaseSelection"); //$NON-NLS-1$
                                      if (designElementList != null){
                                          Map itemMapText = designElementList.getAttrMap();
                                          DominoDesignerProject.this.pCDatabaseSelection = (String)itemMapText.get("pCDatabaseSelection"); //$NON-NLS-1$
                                      }
                                  } catch (Exception anyE) {
                                      ResourcesLoggerUtil.logExceptionError(clazz, "getDatabaseSelObj", anyE); //$NON-NLS-1$
                                  }
                                  return null;
                             }
                         };

    /**
     * Once set it is never cleared in this class, so every later designerProjectAdded callback
     * skips both its edit check and its refresh.
     */
    private boolean dontRefreshForOpen;

     /**
      * Returns the cached selection handle or fetches it once. The result is null when handles are
      * released, when Notes is not initialized or when no design subprogram handle exists.
      * getMasterTemplateName, getInheritTemplateName and IPCPropertySet build their property
      * providers from this value.
      */
     public String getDatabaseSelectableObject() {
        if (!notesHandlesReleased && DominoResourcesPlugin.getDefault().isNotesInited()) {
            IRunnableWithProgress modRunnable = new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                                              InterruptedException {
                    // see note on synchronizing under getViewDescr
                    synchronized (dSubSynchronizer) {
                        // Skips the request when the handle is already cached or when no
                        // subprogram handle can be obtained.
                        if ((pCDatabaseSelection != null) || (getDesignSubprogram() == null))
                            return;
                        try {
                            getDatabaseSelObj.performIPCSendOperationInSameThread();
                        }catch (IPCException ipce) {
                            ResourcesLoggerUtil.logExceptionError(clazz, "getDatabaseSelectableObject", ipce);
                        }
                    }
                }
            };
            try {
                runInModalContext(modRunnable);
            } catch (Exception e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "getDatabaseSelectableObject", e);
            }
            return pCDatabaseSelection;
        }
        return null;
    }

    /**
     * On a thread with a current Display, ModalContext runs the runnable forked and keeps handling
     * UI events while the caller waits. Otherwise the runnable runs inline with a null monitor;
     * the runnables in this class ignore their monitor.
     */
    private void runInModalContext(IRunnableWithProgress modRunnable) throws InvocationTargetException, InterruptedException {
        // without a current Display, run directly instead of in a Modal Context
        if (Display.getCurrent() == null) {
            modRunnable.run(null);
        }else {
            ModalContext.run(modRunnable, true, new NullProgressMonitor(), Display.getDefault());
        }
    }

    /**
     * This method is called by UI Trackers to do a NEM selection
     * There is no value returned from Notes and thats why we dont need to do a Modal Handling
     */
    public void setNEMSelection(final boolean activate) {
        // Fire-and-forget: postMessage sends the GetDatabaseSelection request with activate set to
        // 1 or 0, and nothing is read back. It returns early during shutdown, after handles are
        // released, before Notes is initialized, or when no subprogram handle exists. That last
        // check may itself fetch the handles.
        if (DominoResourcesPlugin.getDefault() !=null) {
            if (DominoResourcesPlugin.getDefault().isDesignerShuttingDown() ||
                notesHandlesReleased ||
                getDesignSubprogram() == null || !DominoResourcesPlugin.getDefault().isNotesInited()) {
                return;
            }

            try {
                AbstractIPCHandler ipcHandler = new AbstractIPCHandler () {
                    protected String createXmlRequest() {

                        XMLText requestDoc = null;
                        XMLElement request = null;
                        requestDoc = new XMLText("request"); //$NON-NLS-1$
                        request = requestDoc.addChild("designElementList"); //$NON-NLS-1$

                        request.addAttr("pDesignSubprogram", getDesignSubprogram());  //$NON-NLS-1$
                        request.addAttr("activate", Integer.toString(activate ? 1 : 0)); //$NON-NLS-1$
                        request.addAttr("actionState", "GetDatabaseSelection"); //$NON-NLS-1$ //$NON-NLS-1$

                       return requestDoc.toString();
                    }

                    protected Object processXmlResponse(IPCResponse response) throws IPCException{
                        return null;
                    }
                };
                ipcHandler.postMessage();
            }catch (IPCException ipce) {
                ResourcesLoggerUtil.logExceptionError(clazz, "setNEMSelection", ipce);
            }
        }
    }

    /**
     * Only clears the local handle, under the handle lock and inside a modal context. No request
     * is sent to the peer.
     */
    public void releaseDatabaseSelection() {
        IRunnableWithProgress modRunnable = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                                          InterruptedException {
                // see note on synchronizing under getViewDescr
                synchronized (dSubSynchronizer) {
                    pCDatabaseSelection = null;
                }
            }
        };
        try {
            runInModalContext(modRunnable);
        } catch (Exception e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "releaseDatabaseSelection", e);
        }
    }


    /**
     * Returns a message when the database cannot be edited. Callers treat an empty or null result
     * as editable by testing with StringUtil.isNotEmpty.
     */
    public String canEditNotesDb() {
        return dbManager.canEditDb(this);
    }

    /**
     * Depth-first search of searchContainer for a resource whose design element URI starts with
     * searchPath. A folder's children are searched before the folder itself is tested, so the
     * deepest match in the first matching branch wins. The test is a prefix test: a search path p
     * matches any URI that begins with p. CoreException and NsfException are logged rather than
     * thrown.
     */
    private IResource findResource(IContainer searchContainer, String searchPath){
        IResource res = null;
        try {
        IResource[] resources = searchContainer.members();
        if(resources.length > 0){
            for(int i=0; i<resources.length; i++){
                if(resources[i] instanceof IContainer){
                    res = findResource((IContainer)resources[i], searchPath);
                    if(res != null){
                        return res;
                    }
                }
                if(resources[i] instanceof IFile || resources[i] instanceof IFolder){
                    IPath resPath = NsfUtil.toEfsPath(resources[i].getLocationURI());
                    // realizeNSFObject is false, so the search only looks up existing elements and
                    // creates none.
                    NotesDesignElement dElement = getNotesDesignElement(resPath, false);
                    if(dElement != null){
                        try {
                            // skip special design elements that have no note
                            if(dElement instanceof NotesSpecialDesignElement && dElement.getNoteId() == 0){
                                continue;
                            }
                            String dElementURL = dElement.getNotesUriStr();

                            if(dElementURL != null && dElementURL.startsWith(searchPath)){
                                return resources[i];
                            }
                        } catch (NsfException nsfe) {
                            ResourcesLoggerUtil.logExceptionError(clazz, "findResource", nsfe);
                        }
                    }
                }
            }
        }else{
            // A container with no members is tested as a whole through its own design element.
            // Only an existing special design element counts.
            NotesDesignElement dElement = DominoResourcesPlugin.getNotesDesignElement(searchContainer);
            if((dElement instanceof NotesSpecialDesignElement) && dElement.exists()){
                try {
                    String nsfPath = dElement.getNotesUriStr();
                    if(nsfPath != null && nsfPath.startsWith(searchPath)){
                        return searchContainer;
                    }else{
                        return null;
                    }
                } catch (NsfException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "findResource", e);
                }
            }
        }
        } catch (CoreException e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "findResource", e);
        }


        return null;
    }
    // passing the searchPath as the ipath
    public IResource findResource(String searchPath) {

        try{
        // caching the NotesDb Here
        this.cacheNotesDatabase(false);
        return findResource(project, searchPath);
        }catch(NsfException nsfe){
            ResourcesLoggerUtil.logExceptionError(clazz, "findResource", nsfe);
        }finally{
          // release while returning
          recycleNotesDatabase();
        }
        return null;
    }

    // searches the resource only within the given categories
    public IResource findResource(String searchPath,String catIDs){
        try{
            // caching the db here
            this.cacheNotesDatabase(false);
            ArrayList<? extends IMetaModelCategory> catMap= NsfUtil.getCategoriesToSearch(catIDs);

            if(catMap==null){
                // this will happen if we are searching in all design elements
                return findResource(project, searchPath);
            }else{
                for(int i=0; i< catMap.size(); i++){
                    IFile efsFile = getEfsFile(catMap.get(i));

                    if(efsFile != null && efsFile.exists()){
                        return efsFile;
                    }

                    IContainer efsCont = getEfsContainer(catMap.get(i));
                    if(efsCont.exists()){
                        IResource foundRes = findResource(efsCont, searchPath);
                        if(foundRes!=null){
                            return foundRes;
                        }
                    }

                }
            }
        }catch(NsfException nsfe){
            ResourcesLoggerUtil.logExceptionError(clazz, "findResource", nsfe);
        }finally{
            recycleNotesDatabase();
        }

        return null;
    }

    /**
     * Asks the peer for the current icon. The reply names a temporary file, which is loaded into
     * dbIcon. A missing or unreadable file leaves dbIcon unchanged, and an empty file name means
     * no icon is loaded.
     */
    public void resetDBIcon() {
		 try {
				AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
				    public String createXmlRequest() {

				        XMLText requestDoc;
				        XMLElement request;
				        requestDoc = new XMLText("request"); //$NON-NLS-1$
				        request = requestDoc.addChild("nsfPropertyhandler"); //$NON-NLS-1$

				        request.addAttr("pViewDesc", getViewDesc());  //$NON-NLS-1$
				        request.addAttr("actionState", "getDBIcon"); //$NON-NLS-1$ //$NON-NLS-1$

				       return requestDoc.toString();
				    }

				    public Object processXmlResponse(IPCResponse response) throws IPCException{

				        try
				        {
					        XMLTextBuilder builder;

					            builder = new XMLTextBuilder(response.getResponse(), null, false);

					        XMLText responseElement = builder.getXMLText();

					        if (responseElement == null)
					            return null;
	                            XMLElement appProp =  null;
	                            appProp = responseElement.getChild("ApplicationProperties"); //$NON-NLS-1$
	                        if(appProp != null){
	                           XMLElement dbIcon = null;
	                           dbIcon = appProp.getChild("getDBIcon"); //$NON-NLS-1$


	                           if(dbIcon != null){
	                               Map itemMap = dbIcon.getAttrMap();
	                               String iconPath = (String)itemMap.get("iconFileName"); //$NON-NLS-1$
	                               if(StringUtil.isNotEmpty(iconPath)){
								       IPath fPath = new Path(iconPath);
								       File tempFile = fPath.toFile();
								       // When the file is missing, nothing is loaded and there is
								       // nothing to delete.
								       if(!tempFile.exists()){
								            // notes file was not created for some reason.
								            // so return with no icon.
								            return null;
								        }

								       try{
								           // The temporary file is deleted in the finally block
								           // whether or not the image loads.
								           ImageData tempIcon = new ImageData(iconPath);
								           if(tempIcon != null){
									           setDBIcon(tempIcon);
								           }
								       }catch(Exception e){
								           ResourcesLoggerUtil.logExceptionError(clazz, "resetDBIcon", e);
								       }finally{
								           // delete the temp file stored on disk
									       tempFile.delete();
								       }
	                               }
	                           }
	                        }
	                    } catch (SAXException e) {
                            ResourcesLoggerUtil.logExceptionError(clazz, "resetDBIcon", e);
						} catch (IOException e) {
                            ResourcesLoggerUtil.logExceptionError(clazz, "resetDBIcon", e);
						} catch (ParserConfigurationException e) {
                            ResourcesLoggerUtil.logExceptionError(clazz, "resetDBIcon", e);
						}
				        return null;
				    }
				};
				ipcHandler.performIPCSendOperationInSameThread();
			} catch (IPCException ipce) {
                ResourcesLoggerUtil.logExceptionError(clazz, "resetDBIcon", ipce);
			}
    }

    /**
     * Same flow as resetDBIcon, except that the action and reply child are named getOldDBIcon and
     * the result goes into oldDBIcon.
     */
    public void resetOldDBIcon() {
     try {
            AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
                public String createXmlRequest() {

                    XMLText requestDoc;
                    XMLElement request;
                    requestDoc = new XMLText("request"); //$NON-NLS-1$
                    request = requestDoc.addChild("nsfPropertyhandler"); //$NON-NLS-1$

                    request.addAttr("pViewDesc", getViewDesc());  //$NON-NLS-1$
                    request.addAttr("actionState", "getOldDBIcon"); //$NON-NLS-1$ //$NON-NLS-1$

                   return requestDoc.toString();
                }

                public Object processXmlResponse(IPCResponse response) throws IPCException{

                    try
                    {
                        XMLTextBuilder builder;

                            builder = new XMLTextBuilder(response.getResponse(), null, false);

                        XMLText responseElement = builder.getXMLText();

                        if (responseElement == null)
                            return null;
                           XMLElement appProp =  null;
                           appProp = responseElement.getChild("ApplicationProperties"); //$NON-NLS-1$
                        if(appProp != null){
                           XMLElement dbIcon = null;
                           dbIcon = appProp.getChild("getOldDBIcon"); //$NON-NLS-1$

                           if(dbIcon != null){
                               Map itemMap = dbIcon.getAttrMap();
                               String iconPath = (String)itemMap.get("iconFileName"); //$NON-NLS-1$
                               if(StringUtil.isNotEmpty(iconPath)){
                                   IPath fPath = new Path(iconPath);
                                   File tempFile = fPath.toFile();
                                   if(!tempFile.exists()){
                                        // notes file was not created for some reason.
                                        // so return with no icon.
                                        return null;
                                    }

                                   try{
                                       ImageData tempIcon = new ImageData(iconPath);
                                       if(tempIcon != null){
                                           setOldDBIcon(tempIcon);
                                       }
                                   }catch(Exception e){
                                       ResourcesLoggerUtil.logExceptionError(clazz, "resetOldDBIcon", e);
                                   }finally{
                                       // delete the temp file stored on disk
                                       tempFile.delete();
                                   }
                               }
                           }
                        }
                    } catch (SAXException e) {
                        ResourcesLoggerUtil.logExceptionError(clazz, "resetOldDBIcon", e);
                    } catch (IOException e) {
                        ResourcesLoggerUtil.logExceptionError(clazz, "resetOldDBIcon", e);
                    } catch (ParserConfigurationException e) {
                        ResourcesLoggerUtil.logExceptionError(clazz, "resetOldDBIcon", e);
                    }
                    return null;
                }
            };
            ipcHandler.performIPCSendOperationInSameThread();
        } catch (IPCException ipce) {
            ResourcesLoggerUtil.logExceptionError(clazz, "resetOldDBIcon", ipce);
        }
    }

    /**
     * This method marks the project as accessible in .nsfmetafile.
     */
    public void markAccessible(DominoProjectCreationJob job, IJobChangeListener jobListener) throws CoreException {
        // refresh the project so that the state is set correctly
         markAccessible(job, jobListener,false,true);
    }
    
    /**
     * This method marks the project as accessible in .nsfmetafile.
     * 
     * @param job
     * @param jobListener
     * @param synchronous   this tells whether to refresh the project in the calling thread
     * @throws CoreException
     */
    public void markAccessible(DominoProjectCreationJob job, IJobChangeListener jobListener,boolean synchronous) throws CoreException {
       
        // Checks edit access before marking; this is the same as the four-argument form with
        // checkCanEditDb set to true.
        markAccessible(job, jobListener,synchronous,true);
    }
    
    /**
     * This method marks the project as accessible in .nsfmetafile.
     * 
     * @param job
     * @param jobListener
     * @param synchronous   this tells whether to refresh the project in the calling thread
     * @param checkCanEditDb tells whether to check for write access or not
     * @throws CoreException
     */
    public void markAccessible(DominoProjectCreationJob job, IJobChangeListener jobListener,boolean synchronous, boolean checkCanEditDb) throws CoreException {
        // refresh the project so that the state is set correctly
        if(getProject() != null && getProject().exists()) {
            // An already accessible project is left alone, with no refresh and no listener call.
            if(isProjectAccessible()){
                return;
            }
            // A non-empty message from canEditNotesDb aborts with a CoreException that carries the
            // message, before any state has changed.
            if (checkCanEditDb){
                String msg = canEditNotesDb();
                if (StringUtil.isNotEmpty(msg)) {
                    throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", msg, null)); //$NON-NLS-1$
                }
            }

            DesignerLoggerAdapter.EFS_LOG.traceEventp(this, "markAccessible", "marking project {0} as accessible", new Object[] {getProject().getName()}); //$NON-NLS-1$ //$NON-NLS-2$
            
            // Accessibility is stored in the project metafile element. If the element is of
            // another type, no flag is written but the refresh still runs.
            final NotesDesignElement prjMetafile = getStoreProvider().getNotesPrjMetaFileElement();
            if(prjMetafile instanceof NotesPrjMetafile){
                ((NotesPrjMetafile)prjMetafile).markAccessible();
            }
            // From here on, designerProjectAdded no longer runs its own edit check and refresh.
            setDontRefreshForOpen();
            
                     
            // refresh in place when synchronous, or when the job has no rule or a rule covering this project;
            // otherwise schedule a refresh job
            if (synchronous || (job != null && (job.getRule() == null || job.getRule().contains(getProject())))) {
                // The project is opened first so that the refresh at infinite depth reaches its
                // members.
                if (!getProject().isOpen()) {
                    getProject().open(new NullProgressMonitor());
                }
                getProject().refreshLocal(IProject.DEPTH_INFINITE, new NullProgressMonitor());
                // Resources kept in the workspace from an earlier session bring no ADDED delta:
                // read the design elements from the refreshed tree.
                try {
                    updateDesignElements();
                } catch (DesignerProjectException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "markAccessible", e); //$NON-NLS-1$
                }
            } else {
                // aboutToRun is called with a null event before the refresh job exists, so the
                // listener must accept null. The same listener is then attached to the refresh
                // job.
                if (jobListener != null) {
                    jobListener.aboutToRun(null);
                }
                runRefreshJob(true, true, jobListener);
            }

        }
    }

    /**
     * Package-private so that other classes in this package can suppress the refresh-on-add as
     * well.
     */
    void setDontRefreshForOpen() {
        dontRefreshForOpen = true;
    }

    /**
     * Does nothing unless the project exists, is accessible and is open. Auto-build is turned off
     * around the close and turned back on in finally, but only if it was on before. The project is
     * closed before the metafile is marked, and neither happens when the metafile element is of
     * another type.
     */
    public void markInAccessible(){
        if (getProject() == null || !getProject().exists() || !getProject().isAccessible() || !getProject().isOpen()) {
            return;
        }
        DesignerLoggerAdapter.EFS_LOG.traceEventp(DominoDesignerProject.this.getClass(), "markInAccessible", "marking project {0} as in-accessible", new Object[] {getProject().getName()}); //$NON-NLS-1$ //$NON-NLS-2$
        boolean origAutoBuild = NsfUtil.isAutoBuilding();
        try{
            if(origAutoBuild){
                NsfUtil.setAutoBuilding(false);
            }
            NotesDesignElement prjMetaFileElement = getStoreProvider().getNotesPrjMetaFileElement();
            if(prjMetaFileElement instanceof NotesPrjMetafile){
                NotesPrjMetafile prjMetaFile = (NotesPrjMetafile)prjMetaFileElement;
                getProject().close(new NullProgressMonitor());
                prjMetaFile.markInAccessible();
            }
        }catch(CoreException ce){
            ResourcesLoggerUtil.logExceptionError(clazz, "markInAccessible", ce);
        }finally{
            if(origAutoBuild){
                try {
                    NsfUtil.setAutoBuilding(true);
                } catch (CoreException ce) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "markInAccessible", ce);
                }
            }
        }
    }


    /**
     * Releases this path's entry in the monitor and drops the reference, so that getNotesMonitor
     * fetches a monitor again.
     */
    private void releaseNotesMonitor() {
        if (notesMonitor!= null) {
            notesMonitor.releaseMonitor(getProjectEfsPath());
            notesMonitor =null;
        }

    }

    /**
     * One reusable job that refreshes each file under WebContent/WEB-INF/classes one at a time,
     * recursing into subfolders. Any member that is not a file is treated as a folder.
     */
    private WorkspaceJob classRefreshJob = new WorkspaceJob(ResourceHandler.getString("DominoDesignerProject.Refreshingproject")) {  //$NON-NLS-1$
        public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
            IFolder outputFolder = getWebContentFolder().getFolder("WEB-INF").getFolder("classes"); //$NON-NLS-1$ //$NON-NLS-2$
            refreshClassFiles(outputFolder, monitor);
            return Status.OK_STATUS;
        }

        private void refreshClassFiles(IFolder folder, IProgressMonitor monitor) throws CoreException {
            IResource[] members = folder.members();
            for (IResource member : members) {
                if (member.getType() == IResource.FILE) {
                    member.refreshLocal(IResource.DEPTH_ONE, monitor);
                } else {
                    refreshClassFiles((IFolder)member, monitor);
                }
            }
        }
    };

    /**
     * Job.cancel returns false only while the job is running and cannot be stopped; in that case
     * no extra run is scheduled. Otherwise a waiting run is dropped and a fresh one is scheduled
     * as a system job, with the project as its rule.
     */
    public void refreshClasses() {
        if (classRefreshJob.cancel()) {
            classRefreshJob.setUser(false);
            classRefreshJob.setRule(getProject());
            classRefreshJob.schedule();
        }
    }

    /**
     * Refresh with read-only marking on and auto-build left as it is.
     */
    public void runRefreshJob() {
        runRefreshJob(true,false,null);
    }

    public void runRefreshJob(IJobChangeListener jobListener) {
        runRefreshJob(true,false,jobListener);
    }

    /**
     * With a descriptor, only that category's container is refreshed, in a background job that
     * uses the project as its rule. A null descriptor refreshes the whole project instead.
     */
    public void runRefreshJob(IMetaModelDescriptor mmd, IJobChangeListener jobListener) {
        if (mmd != null) {
            final IContainer cont = getEfsContainer(mmd);
            WorkspaceJob refreshJob = new WorkspaceJob(ResourceHandler.getString("DominoDesignerProject.Reload")) { //$NON-NLS-1$
                public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                    cont.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                    return Status.OK_STATUS;
                }
            };
            if (jobListener != null) {
                refreshJob.addJobChangeListener(jobListener);
            }
            refreshJob.setRule(getProject());
            refreshJob.setUser(false);
            refreshJob.schedule();
        } else {
            runRefreshJob(true,false, jobListener);
        }

    }

    /**
     * Before scheduling, any job in the same refresh family is cancelled, so only the newest
     * refresh survives. The listener argument is attached to the new job. pauseBuilding also adds
     * a SetAutoBuildJobAdapter listener.
     */
    private void runRefreshJob(boolean markReadOnly, boolean pauseBuilding, IJobChangeListener classRefreshJob){
        RefreshProjectJob refreshJob = new RefreshProjectJob(this, markReadOnly, pauseBuilding);
        if (classRefreshJob!= null) {
            refreshJob.addJobChangeListener(classRefreshJob);
        }
        if (pauseBuilding){
            refreshJob.addJobChangeListener(new SetAutoBuildJobAdapter());
        }
        IJobManager jobMgr = Job.getJobManager();
        jobMgr.cancel(refreshJob.getRefreshJobFamily());
        refreshJob.schedule();

    }

    /**
     * Maps the category ID to a special note: the about document uses index 2, the using document
     * 1, the icon 0, and any other ID uses the database script note. The note exists when the
     * database returns a Notes URL for that ID. Any failure, or a result that is not a Boolean,
     * gives false.
     */
    public boolean doesSpecialNoteExists(final String mmrID){

        BaseNotesMethod notemethod = new BaseNotesMethod(getProjectEfsPath()) {
            public void execute() throws Exception {
                NotesDatabase db = null;
                try {
                       db = requestNotesDatabase();
                       int noteId =0;
                       if(StringUtil.equals(mmrID, "metamodel.aboutdocument")){ //$NON-NLS-1$
                           noteId = db.getSpecialNoteID(2);
                    } else if(StringUtil.equals(mmrID, "metamodel.usingdocument")){ //$NON-NLS-1$
                           noteId = db.getSpecialNoteID(1);
                    } else if(StringUtil.equals(mmrID, "metamodel.icon")){ //$NON-NLS-1$
                        noteId  = db.getSpecialNoteID(0);
                    }else{
                        noteId =db.findDBScriptNote();
                    }
                       String notesUrl = db.getNotesURL(noteId);
                       if(notesUrl == null)
                           this.setResult(Boolean.FALSE);
                       else
                           this.setResult(Boolean.TRUE);

                } finally {
                    releaseNotesDatabase();
                }
            }

        };
        try {
            getNotesMonitor().callNotesMethod(notemethod);
        }catch(NotesAPIException nape) {
            return false;
        }catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return notemethod.getResult() instanceof Boolean ? (Boolean)notemethod.getResult() : false;

    }

    /**
     * Refuses when notesDbExists reports a problem: it shows an error dialog on the UI thread and
     * throws a RuntimeException. Otherwise it uses the cached subprogram handle, or sends a fresh
     * GetDesignViewDesc request whose handle is not stored. With no handle it returns false
     * without deleting anything.
     */
    private boolean deleteNsf(boolean shutdownNotes) {
        String existsStatus = notesDbExists();
        if (!StringUtil.isEmpty(existsStatus)) {
            final String err = existsStatus;
            // syncExec blocks until the dialog is closed, so the exception is thrown only after
            // that.
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    MessageDialog.openError(Display.getCurrent().getActiveShell(),
                                            ResourceHandler.getString("DominoDesignerProject.DeleteApplicationError"),err);
                }
            });

            throw new RuntimeException(err);
        }

        String dSubHandle;
        if (pDesignSubprogram == null) {
            try {
                AbstractIPCHandler ipcHandler = new AbstractIPCHandler () {
                    protected String createXmlRequest() {
                        XMLText requestDoc = null;
                        XMLElement request = null;
                        requestDoc = new XMLText("request"); //$NON-NLS-1$
                        request = requestDoc.addChild("designElementList"); //$NON-NLS-1$

                        request.addAttr("serverName", getServerName()); //$NON-NLS-1$
                        request.addAttr("dbName", getDatabaseName()); //$NON-NLS-1$
                        request.addAttr("actionState", "GetDesignViewDesc"); //$NON-NLS-1$ //$NON-NLS-1$

                        return requestDoc.toString();
                    }

                    protected Object processXmlResponse(IPCResponse response) throws IPCException{
                        String rv = null;
                        try{
                            XMLTextBuilder builder = new XMLTextBuilder(response.getResponse(), null, false);
                            XMLText responseElement = builder.getXMLText();
                            if (responseElement == null){
                                return null;
                            }
                            XMLElement designElementList = null;
                            designElementList = responseElement.getChild("GetDesignViewDesc"); //$NON-NLS-1$
                            if (designElementList != null) {
                                Map itemMapText = designElementList.getAttrMap();
                                rv = (String)itemMapText.get("pDesignSubprogram");  //$NON-NLS-1$
                            }
                        } catch (Exception anyE) {
                            ResourcesLoggerUtil.logExceptionError(clazz, "getViewDescr", anyE); //$NON-NLS-1$
                        }

                        return rv;
                    }
                };
                dSubHandle = (String) ipcHandler.performIPCSendOperationInSameThread();
            } catch (IPCException ipce) {
                ResourcesLoggerUtil.logExceptionError(clazz, "deleteDatabase", ipce);
                dSubHandle = null;
            }
        } else {
            dSubHandle = pDesignSubprogram;
        }
        if (dSubHandle != null) {
            return deleteDatabase(dSubHandle, shutdownNotes);
        }
        return false;
    }

    /**
     * Sends DeleteDatabase for the given handle while holding the handle lock. The result starts
     * true, and only an explicit "FALSE" in the reply's deleted attribute makes it false. After a
     * send completes, all three cached handles are forgotten so that later calls fetch new ones.
     * suppressError is added when shutdownNotes is set.
     */
    private boolean deleteDatabase(final String dSubHandle, final boolean shutdownNotes) {
        final boolean[] retValue = new boolean[] {true};
        IRunnableWithProgress modRunnable = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                                          InterruptedException {
                // see note on synchronizing under getViewDescr
                synchronized (dSubSynchronizer) {
                    if (dSubHandle == null) {
                        return;
                    }

                    try {
                        AbstractIPCHandler ipcHandler = new AbstractIPCHandler () {
                            protected String createXmlRequest() {
                                XMLText requestDoc = null;
                                XMLElement request = null;
                                requestDoc = new XMLText("request"); //$NON-NLS-1$
                                request = requestDoc.addChild("designElementList"); //$NON-NLS-1$

                                request.addAttr("pDesignSubprogram", dSubHandle);  //$NON-NLS-1$
                                request.addAttr("actionState", "DeleteDatabase"); //$NON-NLS-1$ //$NON-NLS-1$
                                if (shutdownNotes) {
                                    request.addAttr("suppressError", "true"); //$NON-NLS-1$
                                }
                               return requestDoc.toString();
                            }

                            protected Object processXmlResponse(IPCResponse response) throws IPCException{

                                try{
                                    XMLTextBuilder builder = new XMLTextBuilder(response.getResponse(), null, false);
                                    XMLText responseElement = builder.getXMLText();
                                    if (responseElement == null){
                                        return null;
                                    }

                                    Map itemMap = responseElement.getAttrMap();
                                    String bDeleted =  (String)itemMap.get("deleted");  //$NON-NLS-1$
                                    if (StringUtil.equals(bDeleted, "TRUE")) { //$NON-NLS-1$
                                        retValue[0] = true;
                                    }else if (StringUtil.equals(bDeleted, "FALSE")) { //$NON-NLS-1$
                                        retValue[0] = false;
                                    }

                                } catch (Exception anyE) {
                                    ResourcesLoggerUtil.logExceptionError(clazz, "getViewDescr", anyE); //$NON-NLS-1$
                                }

                                return null;
                            }
                        };

                        ipcHandler.performIPCSendOperationInSameThread();
                        pDesignSubprogram = null;
                        pViewDesc = null;
                        pCDatabaseSelection = null;

                    } catch (IPCException ipce) {
                        ResourcesLoggerUtil.logExceptionError(clazz, "deleteDatabase", ipce);
                    }
                }
            }
        };
        try {
            runInModalContext(modRunnable);
        } catch (Exception e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "deleteDatabase", e);
        }
        return retValue[0];

    }

    public boolean isIgnoreInitialDelta() {

        return ignoreInitialDelta;
    }

    public void setIgnoreInitialDelta(boolean ignore) {
       ignoreInitialDelta = ignore;
    }

    public void setDesignHiddenMsg(String msg){
        hiddenDesignMsg = msg;
    }


    public String getDesignHiddenMsg(){
        return hiddenDesignMsg;
    }

    /**
     * Delegates with markReadOnly set to false, which deleteNsf receives as its shutdownNotes
     * argument.
     */
    public boolean markNsfForDelete(){
        return markNsfForDelete(false);
    }

    /**
     * The order matters: the monitor is released and the handles are flagged as released before
     * the project is closed and the delete request is sent. If deleteNsf returns false, only the
     * two flags are restored; markInAccessible is not undone.
     */
    public boolean markNsfForDelete(boolean markReadOnly){
        releaseNotesMonitor();
        nsfToBeDeleted = true;
        notesHandlesReleased=true;
        markInAccessible();
        if (!deleteNsf(markReadOnly)) {
            nsfToBeDeleted = false;
            notesHandlesReleased=false;
            return false;
        }
        return true;
    }

    public void setDesignHidden(boolean isHidden){
        isDesignHidden = isHidden;
    }

    /**
     * Computed on the first call from the project's location URI. setProject must already have
     * run, and the value stays fixed afterwards.
     */
    public IPath getProjectEfsPath() {
        if(projectEfsPath == null){
            projectEfsPath = NsfUtil.toEfsPath(project.getLocationURI());
        }
        return projectEfsPath;
    }

    public IPath mapToLocalLocation(IPath source, boolean cache) {
        // Assumes that a store provider exists for this path.
        return getStoreProvider().mapToLocalLocation(source,cache);
    }

    public IPath getDiskStoreRoot() {
        return getStoreProvider().getLocalStoreRoot();
    }

    public String getNotesURL() throws NsfException {
         // Fetched once through the monitor, using note ID 0, while the project is accessible, and
         // then cached. Every failure is swallowed and leaves null, so the next call tries again.
         if(notesURL == null &&  isProjectAccessible()) {
            BaseNotesMethod notemethod = new BaseNotesMethod(getProjectEfsPath(),false) {
                public void execute() throws Exception {
                    NotesDatabase db = null;
                    try {
                           db = requestNotesDatabase();
                        notesURL = db.getNotesURL(0);
                    } finally {
                        releaseNotesDatabase();
                    }
                }

            };
            try {
                getNotesMonitor().callNotesMethod(notemethod);
            }catch(NotesDbNotFoundException ndnfe) {
                //we are not reporting the exception here. we would get it at other places
            }catch(Exception e) {
            }

        }

        return notesURL ;
    }

    public String getNotesEnvironmentVariable(final String varname) throws NsfException {
        // Runs through the monitor against this project's database session. envVariable is cleared
        // just before the call.
        BaseNotesMethod notemethod = new BaseNotesMethod(getProjectEfsPath(),false) {
               public void execute() throws Exception {
                   NotesDatabase db = null;
                   try {
                          db = requestNotesDatabase();
                       envVariable = db.getNotesSession().getEnvironmentString(varname );
                   } finally {
                       releaseNotesDatabase();
                   }
               }

           };
        envVariable = null;
        try {
            getNotesMonitor().callNotesMethod(notemethod);
        }catch(NotesDbNotFoundException ndnfe) {
          //we are not reporting the exception since id might not be needed in all the scenarios.
        }catch(Exception e) {
        }
        // The value is passed out through the envVariable field, which is cleared before the call,
        // so a failed call returns null.
        return envVariable;

    }

    /**
     * Fetched from NsfUtil on first use and then reused.
     */
    private NsfFileSystem getNsfFileSystem(){
        if(nsfFileSystem == null){
            nsfFileSystem = NsfUtil.getNsfFileSystem();
        }
      return nsfFileSystem;
    }

    /**
     * Looked up on every call using this project's EFS path. The result may be null, and most
     * callers here check for that.
     */
    public NsfStoreProvider getStoreProvider() {
        return getNsfFileSystem().getStoreProvider(getProjectEfsPath());
    }

    public IFile getDbScriptFile() {
        if (mmdDbScript!=null) {
            // dbscript.lsdb sits in the parent folder of the database script container.
            return getEfsContainer(mmdDbScript).getParent().getFile(new Path("dbscript.lsdb")); //$NON-NLS-1$
        }
        return null;
    }

    public boolean isProjectInitialized() {
        return _initialized;
    }

    /**
     * Setting true notifies the load listeners and the file system on every call; setting false
     * notifies nobody.
     */
    public void setProjectInitialized(boolean init) {
        this._initialized = init;
        if(init)
            notifyProjectInitialized();

    }

    /**
     * Parsed from the EFS path on every call, not cached.
     */
    public String getServerName() {
        return NsfUtil.parseServerName(getProjectEfsPath());
    }

    /**
     * Returns the part before the first '/', so "Srv/Org" gives "Srv". A name without '/' gives
     * null, and so does a null name.
     */
    public String getServerCommonName(){
        String servName = getServerName();
        int commonIndex = servName != null ? servName.indexOf("/") : -1;
        return commonIndex != -1 ? servName.substring(0, commonIndex) : null;
    }

    public String getReplicaId() {
        // Cached only once the property is found. A null property is not cached and is read again
        // next time.
        if (nsfReplicaId==null) {
            nsfReplicaId = (String)getProperty(NKEY_REPLICAID);
        }
        return nsfReplicaId;
    }

    /**
     * Prefers the replicaid attribute on the root element of database.properties under the
     * application properties path, and caches it once read. If the file is missing or cannot be
     * parsed, it falls back to getReplicaId without caching.
     */
    public String getDxlReplicaId(){
        if(dxlReplicaId != null)
            return dxlReplicaId;

        IFile dbPropFile = project.getFile(new Path(mmdDbProp.getPath()).append("database.properties"));
        if(dbPropFile.exists()){
            try {
                dxlReplicaId = DOMUtil.getAttributeValue(DOMUtil.createDocument(dbPropFile.getContents(), true, false).getDocumentElement(), "replicaid");
                return dxlReplicaId;
            } catch (XMLException e) {
                e.printStackTrace();
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
        return getReplicaId();
    }


    /**
     * For a closed project, the serialized project info is tried first. An empty value there, or
     * an open project, falls back to parsing the EFS path.
     */
    public String getDatabaseName() {
        if(!getProject().isOpen()){
            if (projectInfo == null) {
                projectInfo = new ProjectInfoSerializer(getProject());
            }
            String databaseName = projectInfo.getProperty(NKEY_DATABASE_NAME);
            if (!StringUtil.isEmpty(databaseName)){
                return databaseName;
            }
        }
        return NsfUtil.parseDatabaseName(getProjectEfsPath());
    }

    /**
     * Cached. It is read from the project info first, and from the project properties only if the
     * project is open. It stays uncached while both give null.
     */
    public String getDatabaseTitle() {
        if (nsfTitle == null) {
            if (projectInfo == null)
                projectInfo = new ProjectInfoSerializer(getProject());
            nsfTitle = projectInfo.getProperty(NKEY_TITLE);
            // it may be the case that the project is not yet opened so we may not have projectInfo information yet
            if (nsfTitle == null && getProject().isOpen()) {
                 nsfTitle = (String)getProperty(NKEY_TITLE);
            }
        }
        return nsfTitle;
    }

    public void setDatabaseTitle(String title) {
        nsfTitle = title;
        setProperty(NKEY_TITLE,nsfTitle);
    }

    /**
     * Empty titles are ignored. The local title is stored before the IPC property set runs, so a
     * failed set still leaves the local value changed.
     */
    public void setTitle(String dbTitle) throws DesignerException {
        if (StringUtil.isNotEmpty(dbTitle)) {
            setDatabaseTitle(dbTitle);
            // This should set the db title
            IPCPropertySet(DeskPropConstants.DB_PROP_INFO_TITLE, dbTitle);
        }
    }

    /**
     * Asks the database directly on every call and does not use the bDesignLockingAllowed field.
     * Any failure answers false.
     */
    public boolean isDesignLockingAllowed() {
        final Boolean[] result=new Boolean[1];
        BaseNotesMethod notemethod = new BaseNotesMethod(getProjectEfsPath(), false) {
            public void execute() throws Exception {
                NotesDatabase db = null;
                try {
                       db = requestNotesDatabase();
                    result[0] = new Boolean( db.getDesignLockingAllowed());
                } finally {
                    releaseNotesDatabase();
                }
            }

        };
        try {
        getNotesMonitor().callNotesMethod(notemethod);
        return result[0];
        }catch(NotesDbNotFoundException ndnfe) {
            // we are not logging this exception since this might not be needed in all cases.
        }catch(Exception e) {
        }
        return false;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * lastTry and canEditMsg cache the answer from notesDbExists. lastTry starts at 0, so the
     * first call always asks the manager.
     */
    private long lastTry;
    private String canEditMsg;
    /**
     * Within 7500 ms after the previous attempt ended, the cached message is returned. For
     * example, if a query ends at t=0, calls up to t=7500 reuse its answer and the first later
     * call asks again. lastTry is set in finally, so a call that throws also starts a new window,
     * and the older message stays cached.
     */
    public String notesDbExists() {
        long curTime = System.currentTimeMillis();
        // reuse the last result for 7.5 seconds
        if(lastTry>=curTime-7500L){
            return canEditMsg;
        }
        try{
            canEditMsg = dbManager.notesDbExists();
        }finally{
            lastTry = System.currentTimeMillis();
        }
      return canEditMsg;
    }

    /**
     * True only for a project that exists, is accessible and is open, and whose metafile element
     * is a NotesPrjMetafile that reports itself accessible.
     */
    public boolean isProjectAccessible() {
        if(getProject() != null && getProject().exists() && getProject().isAccessible() && getProject().isOpen()){
            NotesDesignElement prjMetaFileElement = getStoreProvider().getNotesPrjMetaFileElement();
            if(prjMetaFileElement instanceof NotesPrjMetafile){
                return ((NotesPrjMetafile)prjMetaFileElement).isAccessible();
            }
        }
        return false;
    }

    public boolean isMultiLingual() {
        return multiLingual;
    }

    public boolean isInheritTemplate() {
        return bInheritTemplate;
    }

    /**
     * Returns true if the design is set to be hidden in notes.
     */
    public boolean isDesignHidden() {
         return isDesignHidden;
    }

    // 'WebContent' is a hard coded reference.
    public IFolder getWebContentFolder() {
        // Handle to the WebContent folder, or null for a missing or closed project.
        IProject project = getProject();
        return ((project==null) || !project.isOpen()) ? null : project.getFolder("WebContent"); //$NON-NLS-1$
    }


   /**
    * An NsfException is turned into a DesignerException carrying its message.
    */
   public String getProjectNotesURL()throws DesignerException {
        String URL = null;

        try {
            URL = getNotesURL();
        }
        catch (NsfException e) {
            e.printStackTrace();
            throw new DesignerException(e.getMessage());
        }
        return URL;
   }

   /**
    * Runs in a modal context. It asks the peer to update its design list, then refreshes the whole
    * project under the workspace build rule; AVOID_UPDATE holds back resource change events until
    * the runnable ends. Listeners are then notified. A CoreException is logged and the
    * notification is skipped; modal context failures become DesignerExceptions.
    */
   public void refresh() throws DesignerException {

       try {

        IRunnableWithProgress aModRunnable = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor){
                try {
                    updateNotesDesignList();

                    ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
                             public void run(IProgressMonitor monitor) throws CoreException {
                                 getProject().refreshLocal(IProject.DEPTH_INFINITE, new NullProgressMonitor());
                             }
                    }, ResourcesPlugin.getWorkspace().getRuleFactory().buildRule(), IWorkspace.AVOID_UPDATE, new NullProgressMonitor());
                    CommonProjectSynchronizer.notifyProjectRefreshed(DominoDesignerProject.this);

                }
                catch (CoreException e1) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "Designer Ext API : refresh", e1);
                }
            }
        };
        runInModalContext(aModRunnable);

       }
       catch (InvocationTargetException e) {
        e.printStackTrace();
        throw new DesignerException(e.getMessage());
    } catch (InterruptedException e) {
       e.printStackTrace();
       throw new DesignerException(e.getMessage());
   }
    }

    public void resourceChanged(IResourceChangeEvent event) {
        // After the base class has handled the event, both icons are reloaded from the peer when
        // the delta touches the icon or the database properties file, and listeners are notified.
        // This happens only once Notes is initialized.
        super.resourceChanged(event);
        if((DominoResourcesPlugin.getDefault().isNotesInited())
                && ((event.getDelta().findMember(getEfsFile(mmdIcon).getProjectRelativePath()) != null) ||
                (event.getDelta().findMember(getEfsFile(mmdDbProp).getProjectRelativePath()) != null))){
            // the icon or the application properties changed
            resetOldDBIcon();
            resetDBIcon();
            // notify listeners about the update
            CommonProjectSynchronizer.notifyProjectDesignDataUpdated(this);
            CommonProjectSynchronizer.notifyProjectPropertiesChanged(this);
        }


    }

    /**
     * Sends RefreshDesign. When the reply arrives it calls canEditNotesDb and discards the
     * message.
     */
    public void refreshDbDesign() {
          try {
                AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {

                    protected String createXmlRequest() {

                        XMLText requestDoc;
                        XMLElement request;
                        requestDoc = new XMLText("request"); //$NON-NLS-1$
                        request = requestDoc.addChild("nsfPropertyhandler"); //$NON-NLS-1$


                        request.addAttr("pViewDesc", getViewDesc()); //$NON-NLS-1$
                        request.addAttr("actionState", "RefreshDesign"); //$NON-NLS-1$ //$NON-NLS-1$

                       return requestDoc.toString();
                    }

                    protected Object processXmlResponse(IPCResponse response) throws IPCException{

                        canEditNotesDb();
                        return null;
                    }
                };
                ipcHandler.performIPCSendOperationInSameThread();
            } catch (IPCException ipce) {
                ResourcesLoggerUtil.logExceptionError(clazz, "refreshDesign", ipce);
            }
    }

    /**
     * Adapts the Notes design element to the public API type. The result is null when there is no
     * element or the adapter returns none.
     */
    public DesignerDesignElement getDesignElement(IPath path) {
        NotesDesignElement ne = getNotesDesignElement(path);
        DesignerDesignElement dde = null;
        if(ne != null){
            dde = (DesignerDesignElement)ne.getAdapter(DesignerDesignElement.class);
        }

        return dde;
    }

    /**
     * If the project is inaccessible, a non-empty edit-access message is thrown as a
     * DesignerException. Otherwise the project is marked accessible synchronously, and
     * markAccessible skips its own check because this one has just been done.
     */
    public void initialize() throws DesignerException {
        if(!isProjectAccessible()){
            String isAccessible = canEditNotesDb();
             if(StringUtil.isNotEmpty(isAccessible)){
                 throw new DesignerException(isAccessible);
             }else{
                 try {
                    markAccessible(null,null,false,false); // synchronously, without the canEditDb check
                } catch (CoreException e) {
                    e.printStackTrace();
                    throw new DesignerException(e.getMessage());
                }
             }
        }

    }

    /**
     * Needs the database selection handle; without it the result is null. An IPC failure becomes a
     * DesignerException, and an empty template name is also reported as null.
     */
    public String getMasterTemplateName() throws DesignerException {
        NsfPropertyProvider propProvider = null;
        HashMap resultMap = null;
        // Get the dsubhandle.
        String dsubHandle = getDatabaseSelectableObject();
        if (dsubHandle != null)
            propProvider = new NsfPropertyProvider(dsubHandle);

        // perform IPC operation
        if (propProvider != null) {
            try {
                propProvider.setPropertyIds(new String[] {DeskPropConstants.DB_PROP_TEMPLATE_NAME});
                propProvider.setAction("getProperty");  //$NON-NLS-1$
                resultMap = (HashMap) propProvider.performIPCSendUIOperation();
            } catch (IPCException ipcE) {
                ipcE.printStackTrace();
                throw new DesignerException(ResourceHandler.getString("DominoDesignerProject.OperationgetMasterTemplateNamefai")); //$NON-NLS-1$
            }

        }

        // return the result
        if (resultMap == null)
            return null;
        String masterTemplateName = (String)resultMap.get(DeskPropConstants.DB_PROP_TEMPLATE_NAME);
        if(masterTemplateName != null && masterTemplateName.length() != 0)
            return masterTemplateName;
        else
            return null;
    }

    public void setMasterTemplateName(String masterTemplateName) throws DesignerException {
        // Sends the value through IPCPropertySet, so a null name is sent as an empty string.
        IPCPropertySet(DeskPropConstants.DB_PROP_TEMPLATE_NAME, masterTemplateName);
    }

    /**
     * Same flow as getMasterTemplateName, but for the design name property.
     */
    public String getInheritTemplateName() throws DesignerException {
        NsfPropertyProvider propProvider = null;
        HashMap resultMap = null;
        // Get the dsubhandle.
        String dsubHandle = getDatabaseSelectableObject();
        if (dsubHandle != null)
            propProvider = new NsfPropertyProvider(dsubHandle);

        // perform IPC operation
        if (propProvider != null) {
            try {
                propProvider.setPropertyIds(new String[] {DeskPropConstants.DB_PROP_DESIGN_NAME});
                propProvider.setAction("getProperty"); //$NON-NLS-1$
                resultMap = (HashMap) propProvider.performIPCSendUIOperation();
            } catch (IPCException ipcE) {
                ipcE.printStackTrace();
                throw new DesignerException(ResourceHandler.getString("DominoDesignerProject.OperationgetInheritTemplateNamefa")); //$NON-NLS-1$
            }

        }

        // return the result
        if (resultMap == null)
            return null;
        String inheritableMaterTemplateName =  (String)resultMap.get(DeskPropConstants.DB_PROP_DESIGN_NAME);

        if(inheritableMaterTemplateName != null && inheritableMaterTemplateName.length() != 0)
            return inheritableMaterTemplateName;
        else
            return null;

    }

    public void setInheritTemplateName(String inheritTemplateName)throws DesignerException {
        IPCPropertySet(DeskPropConstants.DB_PROP_DESIGN_NAME, inheritTemplateName);
        // A non-empty name means the template is inherited. The flag changes only after the
        // property set has succeeded, because a failed set throws first.
        bInheritTemplate = StringUtil.isNotEmpty(inheritTemplateName);
    }

    /**
     * Sends one setProperty request through an NsfPropertyProvider bound to the database selection
     * handle; a null value is sent as an empty string. A missing handle or a failed IPC call gives
     * a DesignerException whose message ends with the property ID and ')'.
     */
    private void IPCPropertySet(String propId, String propValue) throws DesignerException{
        NsfPropertyProvider propProvider = null;
        // Get the dsubhandle.
        String dsubHandle = getDatabaseSelectableObject();
        if (dsubHandle != null)
            propProvider = new NsfPropertyProvider(dsubHandle);
        if (propProvider == null)
            throw new DesignerException(ResourceHandler.getString("DominoDesignerProject.OperationIPCPropertySetfailed")+ propId+")"); //$NON-NLS-1$ //$NON-NLS-2$
        propProvider.setPropertyIds(new String[] {propId});
        propProvider.setAction("setProperty"); //$NON-NLS-1$
        propProvider.setPropertyValues(new String[] {propValue == null ? "" : propValue}); //$NON-NLS-1$
        try {
             propProvider.performIPCSendUIOperation();
        }catch (IPCException ipce) {
            throw new DesignerException(ResourceHandler.getString("DominoDesignerProject.OperationIPCPropertySetfailed")+ propId+")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * The date comes back as a boxed Long through the method's result. A null result or any
     * failure gives 0.
     */
    public long getLastModifiedTime() {
        BaseNotesMethod notemethod = new BaseNotesMethod(getProjectEfsPath()) {
            public void execute() throws Exception {
                NotesDatabase db = null;
                try {
                       db = requestNotesDatabase();
                       this.setResult(Long.valueOf(db.getLastDataModificationDate()));
                } finally {
                    releaseNotesDatabase();
                }
            }

        };
        try {
            getNotesMonitor().callNotesMethod(notemethod);
            return notemethod.getResult() == null? 0 : (Long)notemethod.getResult();
        }catch (NotesAPIException nape) {
           nape.printStackTrace();
           return 0;
        } catch(Exception e) {
            e.printStackTrace();
            return 0;
       }
   }

    public Map<String, String> getXspDesignProperties() {
        // Double-checked: the provider is read once without the lock, then again under
        // xFacesSynchronizer. The result is null when no provider is attached or its adapter is
        // not a Map.
        if(this.xspDesignPropertiesProvider != null) {
            synchronized (xFacesSynchronizer) {
                if(this.xspDesignPropertiesProvider != null) {
                    Object props = this.xspDesignPropertiesProvider.getAdapter(Map.class);
                    if(props instanceof Map) {
                        return TypedUtil.toAnyMap((Map<?,?>)props);
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Replaces any provider that is already attached.
     */
    public void attachXspDesignProvider(IAdaptable props) {
        synchronized (xFacesSynchronizer) {
            this.xspDesignPropertiesProvider = props;
        }
    }

    public void detachXspDesignProvider(IAdaptable props) {
        // Detaches only if props is the same instance that is currently attached, so a late detach
        // cannot remove a newer provider.
        if(this.xspDesignPropertiesProvider == props) {
            synchronized (xFacesSynchronizer) {
                if(this.xspDesignPropertiesProvider == props) {
                    this.xspDesignPropertiesProvider = null;
                }
            }
        }
    }

    public boolean isNsfAboutToBeDeleted() {

        return nsfToBeDeleted;
    }

    /**
     * Key for a persistent project property, stored as the string "true" or "false", so the
     * setting survives workspace restarts.
     */
    private final QualifiedName PartOfSourceControl = new QualifiedName("com.ibm.designer.domino.ide.resources", "PartOfSourceControl"); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Any failure, including a missing project, reports false.
     */
    public boolean isConfiguredForSourceControl() {
        IProject project = getProject();
        try {
            String val = project.getPersistentProperty(PartOfSourceControl);
            return StringUtil.equals(val, "true");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * setConfiguredForSourceControl.
     * @param val
     */
    public void setConfiguredForSourceControl(boolean val) {
        IProject project = getProject();
        try {
            project.setPersistentProperty(PartOfSourceControl, val?"true":"false");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches XPages first, then custom controls; the first element found wins.
     */
    public NotesDesignElement getXspResource(String fileName){
        NotesDesignElement dElement = getXspResource(fileName, "metamodel.xpages");
        if(dElement == null){
            // search the file name in the custom controls folder
            dElement = getXspResource(fileName, "metamodel.customcontrols");
        }
        return dElement;
    }

    /**
     * For example, "Home.xsp" is tried as given and then as "home.xsp".
     */
    public NotesDesignElement getXspResource(String fileName, String mmdCatId){
        IMetaModelCategory category = MetaModelRegistry.getInstance().lookupModel(mmdCatId);
        IPath rootPath = getEfsContainerPath(category);
        NotesDesignElement dElement = getNotesDesignElement(rootPath.append(fileName), false);
        // Check if notesdesignelement exists for filename
        // another check has been added because notesdesignelement considers file.xpages not null
        // where as notes will consider a name starting with lower case
        if(dElement == null){
            StringBuffer sb = new StringBuffer(fileName);
            sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
             dElement = getNotesDesignElement(rootPath.append(sb.toString()), false);
        }
        return dElement;
    }

    // This method will return the NotesDesignelement
    // for the fileName and parentFolder passed in as argument
    // null for parent folder means get the file within the modelCategory's root folder
    public NotesDesignElement getJavaFileResource(String fileName, String parentFolder){
        NotesDesignElement dElement = null;
        IMetaModelCategory category = MetaModelRegistry.getInstance().lookupModel("metamodel.javafile");
        IPath rootPath = getEfsContainerPath(category);
        if(rootPath != null){
            IPath fileAndParentFolderPath = null;
            if(parentFolder != null)
                fileAndParentFolderPath = rootPath.append(parentFolder).append(fileName);
            else
                fileAndParentFolderPath = rootPath.append(fileName);
            dElement = getNotesDesignElement(fileAndParentFolderPath, false);
            if(dElement == null){
                StringBuffer sb = new StringBuffer(fileName);
                sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
                 dElement = getNotesDesignElement((parentFolder != null ? rootPath.append(parentFolder) : rootPath).append(sb.toString()), false);
            }
        }
        return dElement;
    }

    /* this method will return the design element for
     * file name specified
     */
    public NotesDesignElement getJavaJarResource(String fileName){
        NotesDesignElement dElement = null;
        IMetaModelCategory category = MetaModelRegistry.getInstance().lookupModel("metamodel.javajar");
        if(category != null){
            IPath rootPath = getEfsContainerPath(category);
            if(rootPath != null){
                dElement = getNotesDesignElement(rootPath.append(fileName), false);
                if(dElement == null){
                    StringBuffer sb = new StringBuffer(fileName);
                    sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
                     dElement = getNotesDesignElement(rootPath.append(sb.toString()), false);
                }
            }
        }
        return dElement;
    }

    /** Public API **/
    public IFile[] getFilesOfType(String DesignElementType) {
        IDesignElement[] valuesArr;
        IFile[] resutl;

        try {
            // null cats as we want whole JNI call to be avoided
            valuesArr = this.getDesignElements(DesignElementType,null,true,null);

            if (valuesArr!=null) {
                resutl= new IFile[valuesArr.length];
                int idx=0;

                for (IDesignElement dElem : valuesArr) {
                    resutl[idx++]=dElem.getFile();
                }

                return resutl;
            }

            return null;

        } catch (DesignerProjectException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For example, project "app" with NSF path "dir/app.nsf" gives "app [dir/app.nsf] ", with a
     * trailing space. When the two names are equal, only the project name is returned.
     */
    public String getDecoratedProjectName() {
        // if the nsf path differs from the project name, append it in brackets
        String prjName = getProject().getName();
        String nsfName = getNsfPath();
        if(!StringUtil.equals(nsfName, prjName)){
            prjName = prjName + " [" + nsfName + "] "; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return prjName;
    }

    /**
     * Built from the EFS path even when the Local folder does not exist.
     */
    public IPath getLocalFolderEfsPath(){
        return getProjectEfsPath().append("Local");
    }

    /**
     * Resets the load state so the project goes through phase 1, phase 2 and initialization again.
     * The faces registry maintainer is dropped and rebuilt on the first request after phase 1.
     */
    void notifyReplaceDesign() {
        _initialized = false;
        isPhase1Complete = false;
        isPhase2Complete = false;
        registryMaintainer = null;
        notesFileSystem.notifyReplaceDesign();

    }


    /**
     * Elements with no NotesDesignElement are skipped, so the result can be shorter than the
     * element list.
     */
    public DesignerDesignElement[] getDesignElements(String DesignElementID) {
        IDesignElement[] valuesArr;

        try {
            // null cats as we want whole JNI call to be avoided
            valuesArr = this.getDesignElements(DesignElementID,null,true,null);

            if (valuesArr!=null) {
                ArrayList<DesignerDesignElement> array = new ArrayList(valuesArr.length);
                for (IDesignElement dElem : valuesArr) {
                    NotesDesignElement ndElem = DominoResourcesPlugin.getNotesDesignElement(dElem);
                    if (ndElem!=null) {
                        array.add(new DesignerDesignElementImpl(ndElem));
                    }
                }

                return array.toArray(new DesignerDesignElement[0]);
            }

            return null;

        } catch (DesignerProjectException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isSettingClasspath() {
        return this.isSettingClasspath;
    }

    public void setSettingClasspath(boolean b) {
        this.isSettingClasspath = b;
    }

    /**
     * Equal when database name, server and title match and both refer to the same IProject, or
     * neither has one. Otherwise the superclass decides.
     */
    public boolean equals(Object obj) {
        if(obj instanceof DominoDesignerProject){
            DominoDesignerProject ddp = (DominoDesignerProject)obj;
            IProject acProj = ddp.getProject();
            if(StringUtil.equals(ddp.getDatabaseName(), getDatabaseName()) &&
               StringUtil.equals(ddp.getServerName(), getServerName()) &&
               StringUtil.equals(ddp.getDatabaseTitle(), getDatabaseTitle())){
                if((acProj != null && acProj.equals(getProject())) || (getProject() == acProj)){ // both are null
                    return true;
                }
            }
        }
        return super.equals(obj);
    }


}
