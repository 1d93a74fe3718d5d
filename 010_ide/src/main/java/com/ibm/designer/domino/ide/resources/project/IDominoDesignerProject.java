/*
 * Defines the Domino Designer project type on top of ICommonDesignerProject. It supplies the
 * standard folder and file names inside a project and the operations to read and change database
 * properties. Other operations look up design elements, map EFS paths to workspace containers and
 * disk locations, run refresh and accessibility jobs, and track the load phases that
 * IDDProjectLoadListener is told about.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.filesystem.NsfStoreProvider;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementListLoader;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.properties.IApplicationPropertyProvider;
import com.ibm.designer.domino.ide.resources.util.NotesMonitor;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.designer.runtime.Application;
import com.ibm.xsp.registry.FacesSharableRegistry;

import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.swt.graphics.ImageData;

public interface IDominoDesignerProject extends ICommonDesignerProject {
	/**
	 * Nature id string, in the dotted form Eclipse uses for project natures.
	 */
	static public final String DD_NATURE_ID = "com.ibm.workplace.notes.filesystem.DDNature"; //$NON-NLS-1$

	/**
	 * Folder and file names used inside the project. GeneratedClassDetecter builds the same paths
	 * from its own literals, such as Local/xsp/ and WebContent/WEB-INF/classes/, so changing a
	 * value here does not change those checks.
	 */
	static public final String WEBCONTENT_DIR = "WebContent"; //$NON-NLS-1$
	static public final String WEBINF_DIR = "WEB-INF"; //$NON-NLS-1$
	static public final String CLASSES_DIR = "classes"; //$NON-NLS-1$
	static public final String LIB_DIR = "lib"; //$NON-NLS-1$
	/**
	 * LocalPathHandler appends this to the project path to get the only root child it lists, and
	 * MetaInfPathHandler does the same with META_INF_DIR.
	 */
	static public final String LOCAL_DIR = "Local"; //$NON-NLS-1$
	static public final String META_INF_DIR = "META-INF"; //$NON-NLS-1$
	static public final String CLASSPATH_FILE = ".classpath"; //$NON-NLS-1$
	static public final String PLUGIN_METAFILE = "plugin.xml"; //$NON-NLS-1$
	static public final String BUILD_PROPERTIES = "build.properties"; //$NON-NLS-1$
    static public final String XSP_CONFIG_EXTENSION_BARE = "xsp-config"; //$NON-NLS-1$
	/**
	 * Built from the bare name so the two stay in step: "xsp-config" becomes ".xsp-config".
	 * IPath.getFileExtension returns extensions without the dot, which matches the bare form.
	 */
	static public final String XSP_CONFIG_EXTENSION = "." + XSP_CONFIG_EXTENSION_BARE; //$NON-NLS-1$
	static public final String XSP_CONFIG_PROPERTIES = "xsp-config.properties"; //$NON-NLS-1$
	static public final String XSP_PROPERTIES = "xsp.properties"; //$NON-NLS-1$
	static public final String PROVISIONING_XML = "provisioning.xml"; //$NON-NLS-1$
	// database code/package directory/file definitions
	static public final String DBSCRIPT_FILE = "dbscript.lsdb"; //$NON-NLS-1$
	static public final String DBPROPS_FILE = "database.properties"; //$NON-NLS-1$
    static public final String CODE_DIR = "Code"; //$NON-NLS-1$
    static public final String SCRIPTLIBS_DIR = "ScriptLibraries"; //$NON-NLS-1$
    static public final String CODE_JARS = "Jars"; //$NON-NLS-1$
    static public final String CODE_JAVA = "Java"; //$NON-NLS-1$
    
    public String getServerName();
    public String getDatabaseName();
    public String getReplicaId();
    public String getDxlReplicaId();
    public String getDatabaseTitle();
    public void setDatabaseTitle(String newTitle);
    public boolean isMultiLingual();
    public void setMultiLingual(boolean isML);
    /**
     * Icon state comes in current and old forms, each with its own reset, and setDBIcon takes SWT
     * ImageData.
     */
    public void resetDBIcon();
	public void setDBIcon(ImageData dbIcon);
    public ImageData getDBIcon();
    public ImageData getOldDBIcon();
    public void resetOldDBIcon();
    public boolean isDesignLockingAllowed();
    public void setDesignLockingAllowed(boolean allowed);
    public String getUserName();
    public String getNsfPath();
    public void setNsfDbInfo(NsfDbInfo info);
	/**
	 * Declared to throw the checked NsfException, so callers must handle or propagate it.
	 */
	public String getNotesURL() throws NsfException;
    public IApplicationPropertyProvider getApplicationPropertyProvider();
    public NotesMonitor getNotesMonitor();
    public String getViewDesc();
    public void releaseViewDesc();
    public String getDatabaseSelectableObject();
    public void releaseDatabaseSelection();
    public boolean isUserLSJavaAgentAllowed();
    public void dSubReleased();
    public String getDesignSubprogram();
    public DesignElementListLoader getDesignElementListLoader(IMetaModelCategory category);
    /**
     * Two overloads: one targets a given EFS path and the other takes no path. Both take a
     * read-only flag and a progress monitor.
     */
    public DesigntimeFileSystem getNotesFileSystem(IPath efsPath,boolean readOnly,IProgressMonitor monitor);
    public DesigntimeFileSystem getNotesFileSystem(boolean readOnly,IProgressMonitor monitor);
    public String notesDbExists();
    public String canEditNotesDb();
    public boolean doesSpecialNoteExists(String type);
	/**
	 * The refreshSubPrograms flag here parallels the updateSubPrograms flag on one
	 * getNotesDesignElement overload.
	 */
	public void cacheNotesDatabase(boolean refreshSubPrograms) throws NsfException;
	public void recycleNotesDatabase();
	public void updateNotesDesignList();
	public void refreshDesigneElement() throws DesignerProjectException;
	/**
	 * Design elements can be looked up by EFS path (with or without an updateSubPrograms flag), by
	 * NIndexKey, or by category and UNID. getDesignElement also takes an NIndexKey but returns the
	 * common IDesignElement type.
	 */
	public NotesDesignElement getNotesDesignElement(IPath efsPath);
	public NotesDesignElement getNotesDesignElement(IPath efsPath,boolean updateSubPrograms);
    public NotesDesignElement getNotesDesignElement(NIndexKey nconnectKey);
    public IResource findResource(String path);
    public IResource findResource(String folderPath,String fileName);
	public IDesignElement getDesignElement(NIndexKey nconnectKey);
    public NotesDesignElement getNotesDesignElement(IMetaModelCategory modelCategory,String unid);
    /**
     * Per-category container, given both as an IContainer and as its EFS path.
     */
    public IContainer getEfsContainer(IMetaModelCategory modelCategory);
    public IPath getEfsContainerPath(IMetaModelCategory modelCategory);
    /**
     * Standard folder handles. getLocalFolderEfsPath and getProjectEfsPath give EFS paths rather
     * than workspace resources.
     */
    public IFolder getLocalFolder();
    public IPath getLocalFolderEfsPath();
    public IFolder getWebContentFolder();
    public IFolder getJavaOutputFolder();
    public IPath getProjectEfsPath();
    public IFile getDbScriptFile();
    public FacesSharableRegistry getFacesRegistry();
    public boolean isInheritTemplate();
    public void setInheritTemplate(boolean inheritTemplate);
    public Application getRuntimeApplication();
	/**
	 * Returns the object that receives the xsp-config, xsp-config properties and class-file change
	 * callbacks.
	 */
	public IFacesRegistryMaintainer getFacesRegistryMaintainer();
	public Map<String,String> getXspDesignProperties();
	public void attachXspDesignProvider(IAdaptable xspDesignProvider);
	public void detachXspDesignProvider(IAdaptable xspDesignProvider);
	public boolean isProjectAccessible();
    /**
     * Three overloads go from four arguments down to two. The shorter ones omit showMsg and then
     * ignoreInProgress, and all may throw CoreException.
     */
    public void	markAccessible(DominoProjectCreationJob notesJob,IJobChangeListener jobListener,boolean ignoreInProgress,boolean showMsg) throws CoreException;
	public void	markAccessible(DominoProjectCreationJob notesJob,IJobChangeListener jobListener,boolean ignoreInProgress) throws CoreException;
	public void	markAccessible(DominoProjectCreationJob notesJob,IJobChangeListener jobListener) throws CoreException;
	/**
	 * Refresh can run with no listener, with a job listener, or with a listener scoped to one
	 * IMetaModelDescriptor.
	 */
	public void runRefreshJob();
	public void runRefreshJob(IJobChangeListener jobListener);
	public void runRefreshJob(IMetaModelDescriptor descriptor,IJobChangeListener jobListener);
	public void refreshClasses();
	public boolean isIgnoreInitialDelta();
	public void setIgnoreInitialDelta(boolean ignore);
	public boolean isDesignHidden();
	public void setDesignHidden(boolean hidden);
	public void setDesignHiddenMsg(String hiddenMsg);
	public String getDesignHiddenMsg();
	/**
	 * markNsfForDelete reports its outcome as a boolean. isNsfAboutToBeDeleted and
	 * isDeleteCancelled are the related queries.
	 */
	public boolean markNsfForDelete();
	public boolean isNsfAboutToBeDeleted();
	public String getNotesEnvironmentVariable(String name) throws NsfException;
	public NsfStoreProvider getStoreProvider();
	public void buildProjectStructure();
	public boolean isProjectInitialized();
	public void setProjectInitialized(boolean inited);
    public void setNEMSelection(boolean isNEMSelection);
    public long getLastModifiedTime();
	public IPath getDiskRootLocation();
	public NotesDesignElement getXspResource(String resourcePath);
	public NotesDesignElement getJavaFileResource(String packageName,String fileName);
	public NotesDesignElement getJavaJarResource(String jarName);
	public String getDecoratedProjectName();
	public boolean isDeleteCancelled();
	public boolean isSettingClasspath();
	public void setSettingClasspath(boolean isSettingClassPath);
	
	/**
	 * These are declared without public but are public anyway as interface members.
	 * isPhase1LoadComplete and isPhase2LoadComplete are the matching queries, and
	 * IDDProjectLoadListener declares phase 1 and phase 2 callbacks.
	 */
	void notifyJniLoadCompleted();
	void notifyIpcLoadCompleted();
	void notifyProjectInitialized();
	void readFlags(NotesDatabase database,NotesNote getInfoNote) throws NotesAPIException;
	boolean isPhase1LoadComplete();
	boolean isPhase2LoadComplete();

	/**
	 * Maps a resource path to a local location, with isFile telling a file from a folder.
	 * getDiskStoreRoot and getDiskRootLocation are declared as separate roots.
	 */
	public IPath mapToLocalLocation(IPath resourcePath,boolean isFile);
	public IPath getDiskStoreRoot();
}
