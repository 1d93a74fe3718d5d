/*
 * Keeps, for each meta-model category, a map from relative path to resource entries that mirror
 * the design notes of a Notes database, so the IDE can show them as files and folders. A refresh
 * first fills a fresh set of maps (refreshMap and refreshDefaultResourceMap): RefreshJniMethod
 * calls back into addResource, processSpecialFiles and the add*Resource methods, while views,
 * folders, agents and shared actions come from loaders and an IPC call. updateDesignMap then swaps
 * those maps into designMap under designMapLock. Lookups and listings read designMap through
 * getCategoryMap. Write methods open the backing note, save through FileAccess or the DXL
 * importer, and refresh the entry's last-modified time and size. getNewUniqueName settles title
 * clashes with UNID-based names and reports resulting renames to NResourceUpdateTracker.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.filesystem.NsfStoreProvider;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesNoteItem;
import com.ibm.designer.domino.napi.design.FileAccess;
import com.ibm.designer.domino.napi.dxl.DXLImporter;
import com.ibm.designer.domino.napi.util.JavaUtils;
import com.ibm.designer.domino.napi.util.NotesUtils;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.internal.progress.ProgressManager;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class represents main map of design resources that is used to simulate file system for virtual
 * design elements.
 */
@SuppressWarnings("restriction")
public class DesigntimeFileSystem implements NotesConstants {
	/**
	 * Used in three ways: as the title createValidationPrefs looks up and writes, as the file name
	 * handed to FileAccess.saveData, and as one of superTypeFiles, so processSpecialFiles places
	 * this hidden file in the default map.
	 */
	private final static String validationPrefsFileName = ".settings/org.eclipse.wst.validation.prefs"; //$NON-NLS-1$
	/**
	 * Body written by createValidationPrefs, but only when findDesignNote finds no note with that
	 * title; an existing note is never overwritten.
	 */
	private static final String defaultValidationContent = "override=true\nsuspend=true\nvf.version=3";//$NON-NLS-1$
	/**
	 * Source name passed to every logging and perf-trace call in this class.
	 */
	private String clazz = "DesigntimeFileSystem";
	
	/**
	 * Server resource representation
	 */
	public static abstract class NResource {
		/**
		 * resource's path
		 */
		String path;
		/**
		 * Set once by the constructor and never changed by any code shown; getTitle feeds
		 * NsfUtil.isDuplicateTitle in doGetUniqueName and the title checks in the add*Resource
		 * methods.
		 */
		String title;
		/**
		 * Holds milliseconds. Folders and entries whose time is not yet known carry -1, and EFS
		 * placeholders carry 1. processSpecialFiles and processSuperTypeFile compare this field to
		 * decide which of two duplicate files survives.
		 */
		long lastmod;
		
		public long getLastmod() {
			return lastmod;
		}

		public void setLastmod(long l) {
			lastmod = l;
		}

		NResource(String path, String title, long lastmod) {
			this.path = path;
			this.title = title;
			this.lastmod = lastmod;
		}
		
		public String getPath() {
			return path;
		}
		
		/**
		 * Returns the same field as getLastmod; both names are kept for callers.
		 */
		public long getLastModificationDate() {
			return lastmod;
		}
		/**
		 * Only the field changes. The entry stays under its old key in any map until the caller
		 * removes it and puts it back, as doGetUniqueName does when it renames an entry to its
		 * UNID form.
		 */
		public void setPath(String path) {
			this.path = path;
		}
		
		public String getTitle() {
			return title;
		}
		/**
		 * Listing, rename and delete branch on this: NFolder returns true and every NFile subclass
		 * returns false.
		 */
		public abstract boolean isFolder(); 
	}
	/**
	 * Currently we use this structure for design elements
	 *
	 */
	public static class NVirtualResource extends NFile {
		/**
		 * Set only through setLanguage, which processSharedActions calls for shared actions and
		 * their child actions.
		 */
		String language;
		String extendedFlag;
		boolean noRefresh;
		boolean isInherited;
		boolean isPrivate;
		boolean isDesktopPrivate;
		/**
		 * The three lock flags come from case-insensitive "Y" values in loader properties or IPC
		 * attributes; the NotesEntryValue constructor leaves them false.
		 */
		boolean locked;
		boolean lockedByMe;
		boolean IffyLockedByMe;
		
		/**
		 * Taken from the last segment of the element URL in processDesignElementCategory, or from
		 * the entry value. doGetUniqueName uses a non-empty UNID to build the unique name, and
		 * listDesignerUnidPaths reports only entries whose UNID is non-null.
		 */
		String unId;
		
		public String getUnId() {
			return unId;
		}

		public void setUnId(String unid) {
			this.unId = unid;
		}

		/**
		 * Copies what the JNI walk read from the note. Language, the private flags and the lock
		 * flags are not set here and keep their defaults (null or false).
		 */
		NVirtualResource(NotesEntryValue val) {
			super(val.path, val.title, val.noteId, val.date, val.size);
			setAlias(val.alias);
			setAllAlias(val.allAlias);
			setComment(val.comment);
			setUpdatedBy(val.updatedBy);
			setNoRefresh(val.noRefresh);
			setInherited(val.isInherited);
			setFileName(val.fileName);
			setExtendedFlag(val.testExtFlag);
			setItemWriters(val.itemWriters);
			setItemPWriters(val.itemPWriters);
			setUnId(val.unId);
			setDesignFlags(val.testFlag);
		}
		
		/**
		 * Leaves alias, flags and UNID unset; each caller fills in the fields it knows.
		 */
		NVirtualResource(String path, String title, int noteID, long lastmod, long size) {
			super(path, title, noteID, lastmod, size);
		}

		public String getLanguage() {
			return language;
		}
		
		public void setLanguage(String language) {
			this.language = language;
		}
		
		public String getExtendedFlag() {
			return extendedFlag;
		}
		public void setExtendedFlag(String extendedFlag) {
			this.extendedFlag = extendedFlag;
			
		}
		public boolean isNoRefresh() {
			return noRefresh;
		}
		public void setNoRefresh(boolean noRefresh) {
			this.noRefresh = noRefresh;
		}
		
		public boolean isInherited() {
			return isInherited;
		}

		public void setInherited(boolean isInherited) {
			this.isInherited = isInherited;
		}
		
		public boolean isPrivate() {
			return isPrivate;
		}
		
		public boolean isDesktopPrivate() {
			return isDesktopPrivate;
		}

		public void setDesktopPrivate(boolean isDesktopPrivate) {
			this.isDesktopPrivate = isDesktopPrivate;
		}
		
		public boolean isLocked() {
			return locked;
		}

		public boolean isLockedByMe() {
			return lockedByMe;
		}
		
		public boolean isIffyLockedByMe() {
			return IffyLockedByMe;
		}
		
		public void setLocked(boolean locked) {
			this.locked = locked;
		}
		
		public void setLockedByMe(boolean lockedByMe) {
			this.lockedByMe = lockedByMe;
		}
		
		public void setIffyLockedByMe(boolean iffyLockedByMe) {
			IffyLockedByMe = iffyLockedByMe;
		}
		

	}
	
	/**
	 * A file held inside another note, such as a class listed in $ClassIndexItem, the .xsp-config
	 * of a custom control or a jar mirrored under WEB-INF/lib. The constructors are always given
	 * the owner's noteID, so the entry points at the owning note. deleteNestedResources finds
	 * nested entries by that shared noteID.
	 */
	public static class NVirtualNestedResource extends NVirtualResource {
		NVirtualResource parent;
		/**
		 * initClassMap compares this with the category being refreshed, so that only that
		 * category's nested entries are dropped from the copied webcontent map.
		 */
		String parentMetaId; // CC or XSP metamodel
		
		NVirtualNestedResource(NVirtualResource parent, String path, String title, int noteID, long lastmod, long size, String parentMetaId) {
			super(path, title, noteID, lastmod, size);
			this.parent = parent;
			this.parentMetaId = parentMetaId;
		}
		
		public String getParentPath() {
			return parent.path;
		}
	}
	
	/**
	 * One action inside a shared-actions note. noteID is the parent note's id and shareId is the
	 * action's own "SharedID"; together they form the NActionIndexKey that getNewUniqueName uses.
	 */
	public static class NVirtualSharedAction extends NVirtualResource {
		int shareId;
		/**
		 * Display path of the owning shared-actions entry. getNewUniqueName puts it in front of
		 * the action name when the parent has been renamed.
		 */
		String parentPath;
		
		NVirtualSharedAction(String path, String title, int noteID, int shareId, long lastmod, long size) {
			super(path, title, noteID, lastmod, size);
			this.shareId = shareId;
		}
		
		public int getShareID() {
			return shareId;
		}
		
		public String getParentPath() {
			return parentPath;
		}
		
		public void setParentPath(String path) {
			parentPath =  path;
		}
	}
	
	/**
	 * Web content entry. Once marked as deleted, rename, deleteResource and deleteRecursively
	 * leave it in its map.
	 */
	public static class NVirtualWebcontenResource extends NVirtualResource {
		boolean isMarkedAsDeleted;

		public boolean isMarkedAsDeleted() {
			return isMarkedAsDeleted;
		}

		public void setMarkedAsDeleted(boolean isMarkedAsDeleted) {
			this.isMarkedAsDeleted = isMarkedAsDeleted;
		}

		/**
		 * Copies only path, title, noteID, lastmod and size. The UNID, flags and writers of the
		 * source are not carried over, which is why processSpecialFiles sets the extended flag on
		 * the new object itself.
		 */
		NVirtualWebcontenResource(NVirtualResource res) {
			this(res.path, res.title, res.noteID, res.lastmod, res.size);
		}

		NVirtualWebcontenResource(String path, String title, int noteID, long lastmod, long size) {
			super(path, title, noteID, lastmod, size);
		}
	}

	/**
	 * Synthetic entry with no backing note, created by addFolder and createFolder, whose title
	 * equals its path and whose lastmod is -1.
	 */
	public static class NFolder extends NResource {
		NFolder(String path, String title, long lastmod) {
			super(path, title, lastmod);
		}

		public boolean isFolder() {
			return true;
		}
	}
	
	
	/**
	 * Live maps keyed by category ID. A map is swapped in whole by updateDesignMap and never
	 * rebuilt in place, so readers that hold an older map keep a complete snapshot.
	 */
	private ResourceMapMap designMap;
	/**
	 * Guards the swap into designMap and the lookup in getCategoryMap. The contents of a
	 * ResourceMap are then read and written outside this lock.
	 */
	Object designMapLock = new Object();
	/**
	 * Entries that belong to no category; getCategoryMap returns it for a null category ID.
	 */
	private ResourceMap defaultResourceMap = new ResourceMap();
	/**
	 * Filled during a full refresh. refreshCategory sets it to null, and both updateDesignMap
	 * methods skip a null map, so a category refresh keeps the current default map.
	 */
	private ResourceMap refreshDefaultResourceMap = new ResourceMap();
	IDominoDesignerProject project;
	/**
	 * Hidden files always kept in the default map by processSuperTypeFile. isSuperTypeFile matches
	 * them case-insensitively after trimming.
	 */
	private String [] superTypeFiles = new String[]{".settings/org.eclipse.wst.jsdt.ui.superType.container", ".settings/org.eclipse.wst.jsdt.ui.superType.name", ".settings/.jsdtscope", validationPrefsFileName};
	public final static String METADATA_EXT = "metadata"; //$NON-NLS-1$
	
	/** Maps meta model name to map of resources for that meta model */
	private ResourceMapMap refreshMap;
	/**
	 * For each category, the preferred paths whose holder doduring this refresh was moved to a
	 * UNID-based name. getNewUniqueName checks this list to tell whether a known element has to
	 * move.
	 */
	HashMap<String, List<String>> refreshRenamedMap;
	List<String> refreshRenamedDefault;
	/**
	 * Standalone .xsp-config notes found during a refresh. The list is created on first use and
	 * drained by moveXSPConfigInsideXSPCC.
	 */
	ArrayList<NResource> XSPConfigFixup;
	/**
	 * Notes that lost a duplicate check. deleteObsoleteClassFiles deletes them, and the list is
	 * cleared only at the start of a full refresh.
	 */
	ArrayList<NResource> obsoleteFiles;
	/**
	 * When true, views, folders, agents and shared actions are loaded by a background job instead
	 * of inside refresh(monitor).
	 */
	private boolean splitRefreshJob;
	private NResourceUpdateTracker resourceTracker;

	/**
	 *
	 * @param project {@link IDominoDesignerProject}
	 */
	public DesigntimeFileSystem(IDominoDesignerProject project) {
		// refreshMap and the other refresh collections stay null until a refresh creates them, so
		// callback methods work only during a refresh.
		this.project = project;
		//initialize all collections
		designMap = new ResourceMapMap();
		obsoleteFiles = new ArrayList<NResource>();
		// The tracker is a shared singleton; every notification passes this project so listeners
		// can tell which project changed.
		resourceTracker = NResourceUpdateTracker.getInstance();
	}
	
	/**
	 * Replaces the live maps with new empty ones instead of clearing them, so code holding an old
	 * map keeps its contents. The refresh maps are left as they are.
	 */
	public void notifyReplaceDesign() {
		// create new maps instead of clearing the old ones
		designMap = new ResourceMapMap();
		obsoleteFiles = new ArrayList<NResource>();
		defaultResourceMap = new ResourceMap();	
	}
	
	/**
	 * Starts at the registry root, so the recursive overload sends the root's folders and EFS
	 * files to refreshDefaultResourceMap.
	 */
	private void initializeRefreshMap() {
		initializeRefreshMap(MetaModelRegistry.getInstance());
	}

	/**
	 * 
	 * @param category - passes category that is refreshed
	 * All tree is refreshed
	 */
	private void initializeRefreshMap(IMetaModelCategory category) {
		
		// Recursion runs once per child that is not an EFS file; a leaf category returns null
		// children and may get the WEB-INF skeleton.
		IMetaModelCategory [] children = category.getChildren();
		
		Map refreshDefaultsMap = null;
		// Children of the root are registered in the default map; children of a nested category go
		// into that category's own map, which the enclosing loop has already put in refreshMap.
		// Both refreshMap and refreshRenamedMap must be set before this is called.
		if (category == MetaModelRegistry.getInstance()) {
			refreshDefaultsMap = this.refreshDefaultResourceMap;
		} else {
			refreshDefaultsMap = refreshMap.get(category.getID());
		}
		if (children != null) {
    		for (int i=0; i<children.length; ++i) {
    			IMetaModelCategory child = children[i];
    			ResourceMap resourceMap = new ResourceMap();
    			// Every child category gets an empty map and an empty renamed list, so later
    			// callbacks can put into refreshMap.get(id) without a null check.
    			refreshMap.put(child.getID(), resourceMap);
    			   			
    			refreshRenamedMap.put(child.getID(), new ArrayList<String>());
    			
    			// An EFS file descriptor gets a placeholder file entry with noteID 0 and lastmod
    			// 1, so the file shows up before its note is found. updateSpecialNoteResource
    			// later fills in the real noteID and writers in that same object.
    			if (child instanceof IMetaModelDescriptor && ((IMetaModelDescriptor)child).isEfsFile()) {
    				NVirtualResource res = new NVirtualResource(child.getPath(), child.getName(), 0, 1L, 0L);
    				refreshDefaultsMap.put(child.getPath(), res);
    				addFolder(refreshDefaultsMap, EFSUtil.getParentPath(child.getPath()));
    			} else {
    				// it is -not- efs resource - folder
    				addFolder(refreshDefaultsMap, child.getPath());
    				initializeRefreshMap(child);
    			}
    		}
		} else if (category.getID().equals("metamodel.webcontent")) { //$NON-NLS-1$
			addFolder(refreshDefaultsMap, "WEB-INF"); //$NON-NLS-1$
			addFolder(refreshDefaultsMap, "WEB-INF/classes"); //$NON-NLS-1$
			if (category.lookupModel("metamodel.javajar") != null) { //$NON-NLS-1$
				addFolder(refreshDefaultsMap, "WEB-INF/lib"); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Synchronized with the full refresh and with clear. The EFS path is made relative to the
	 * project's EFS path and mapped to a category. Web content and application properties escalate
	 * to a full refresh, other descriptors refresh just their own category, and the project root
	 * itself refreshes everything. Any other path does nothing.
	 */
	public synchronized void refresh(IPath efsPath, IProgressMonitor monitor) throws NotesAPIException {
	    // do not refresh if Notes is not initialized or Designer is shutting down
	    if(!DominoResourcesPlugin.getDefault().isNotesInited() || DominoResourcesPlugin.getDefault().isDesignerShuttingDown()) {
	        return;
	    }
    
		boolean refreshAll = false;
		IPath metaModelPath = project.getProjectEfsPath();
		IPath megaMetaPath = NsfUtil.makeRelative(metaModelPath, efsPath);
		IMetaModelCategory metaCategory = MetaModelRegistry.getInstance().getMetaModelCategoryFor(megaMetaPath);
		if (metaCategory instanceof IMetaModelDescriptor) {
		    // web content and application properties need a full refresh
            if(metaCategory.getID().equals("metamodel.webcontent") || metaCategory.getID().equals("metamodel.applicationproperties")){ //$NON-NLS-1$ //$NON-NLS-2$
                refreshAll = true;
            }
            else{
                refreshCategory(metaCategory, monitor);
            }
		} else if (efsPath.equals(project.getProjectEfsPath())) {
			refreshAll = true;
		}
		if (refreshAll) {
			refresh(monitor);
		}
	}
	
	/**
	 * Builds a refreshMap holding only the affected category. The default map and its renamed list
	 * are set to null, so updateDesignMap replaces only this one category and keeps the live
	 * default map.
	 */
	private void refreshCategory(IMetaModelCategory metaModelCategory, IProgressMonitor monitor) throws NotesAPIException {
		boolean mapUpdated = true;
		refreshMap = new ResourceMapMap();
		refreshRenamedMap = new HashMap<String, List<String>>();
		refreshDefaultResourceMap = null;
		refreshRenamedDefault = null;
		IMetaModelCategory category = metaModelCategory;
		// EFS file descriptors live in their parent's map, so the map built is the parent's while
		// the descriptor still picks the loader below.
		if (metaModelCategory instanceof IMetaModelDescriptor && ((IMetaModelDescriptor)metaModelCategory).isEfsFile()) {
			// EFS file descriptors are kept in their parent category's map
			category = metaModelCategory.getParent();
		}
		// updateDesignMap replaces only the keys present in refreshMap, so every other category
		// keeps its current live map.
		refreshMap.put(category.getID(), new ResourceMap());
		refreshRenamedMap.put(category.getID(), new ArrayList<String>());
		// For categories that own class or jar files, the webcontent map is rebuilt from a copy of
		// the live one without this category's nested entries. Re-adding this category's classes
		// then replaces them, and other categories' classes survive.
		if (StringUtil.equals(metaModelCategory.getID(), "metamodel.xpages") || StringUtil.equals(metaModelCategory.getID(), "metamodel.javafile") || StringUtil.equals(metaModelCategory.getID(), "metamodel.javajar") || StringUtil.equals(metaModelCategory.getID(), "metamodel.customcontrols")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		    initClassMap(metaModelCategory);
		}
		
		if (metaModelCategory.getID().equals("metamodel.views") || metaModelCategory.getID().equals("metamodel.agents") || metaModelCategory.getID().equals("metamodel.folders")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			try {
				// Views, agents and folders come from the design element loader, not from the JNI
				// walk; loader failures are logged and the map stays as created above.
				processDesignElementCategory(metaModelCategory);
			} catch (NsfException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "refresh", e); //$NON-NLS-1$
			}
		} else if (metaModelCategory.getID().equals("metamodel.sharedactions")) { //$NON-NLS-1$
			try {
				processSharedActions(); 
			} catch (NsfException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "refresh", e); //$NON-NLS-1$
			}
		} else {
			// All other categories are read by RefreshJniMethod on the Notes thread. Its Boolean
			// result says whether the category map changed, and only a true result swaps the map
			// in and notifies the tracker.
			BaseNotesMethod m = new RefreshJniMethod(this, project.getProjectEfsPath(), metaModelCategory, monitor);
			
			try {
				project.getNotesMonitor().callNotesMethod(m);
			}
			catch (NotesAPIException nae) {
				// Notes API failures reach the caller unchanged; any other failure is only logged.
				throw nae;
			} catch (Exception e) {
			    ResourcesLoggerUtil.logExceptionError(clazz, "refresh", e); //$NON-NLS-1$
             }
			
			mapUpdated = (Boolean)m.getResult(); 
		}
		if (mapUpdated) {
			updateDesignMap();
			resourceTracker.notifyResourceModified(project);
		}
	}

	/**
	 * Copies the live webcontent map, not the one being refreshed; a nested entry whose
	 * parentMetaId equals the given category ID is left out.
	 */
	private void initClassMap(IMetaModelCategory metaModelCategory) {
        Map<String, NResource> category = getCategoryMap("metamodel.webcontent"); //$NON-NLS-1$
        ResourceMap newCategory = new ResourceMap();
        Collection<NResource> values = category.values();
        for (NResource r : values) {
            if (r instanceof NVirtualNestedResource && StringUtil.equals(((NVirtualNestedResource)r).parentMetaId, metaModelCategory.getID())) {
                // skip nested entries of the category being refreshed
                continue;
            }
            newCategory.put(r.path, r);
        }
        refreshMap.put("metamodel.webcontent", newCategory); //$NON-NLS-1$
    }

    /**
     * Empties the live maps in place, unlike notifyReplaceDesign, so any caller holding these map
     * objects sees them empty too.
     */
    public synchronized void clear() {
		synchronized (designMapLock) {
			designMap.clear();
			defaultResourceMap.clear();
		}
	}
	
	/**
	 * Full rebuild of every category. Nothing in designMap changes until updateDesignMap near the
	 * end, so readers see the previous content for the whole run.
	 */
	public synchronized void refresh(IProgressMonitor monitor) throws NotesAPIException {
	    // do not refresh if Notes is not initialized or Designer is shutting down
	    if(!DominoResourcesPlugin.getDefault().isNotesInited() || DominoResourcesPlugin.getDefault().isDesignerShuttingDown()) {
	        return;
	    }
	    
      	// Callers may pass null; a progress group is created so the sub-monitor below has a
      	// parent.
      	if (monitor == null){
            monitor = ProgressManager.getInstance().createProgressGroup();
        }
		
		if (DesignerLoggerAdapter.EFS_LOG.isInfoEnabled()) {
			DesignerLoggerAdapter.EFS_LOG.info(ResourceHandler.getLoggingString("warn.DesigntimeFileSystem.PerformingDesignTimeFileSystemref"), new Object[] {}); //$NON-NLS-1$
			ResourcesLoggerUtil.perfTrace(clazz, "refresh", "BEGIN full refresh for project {0}", project.getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// initialize types
		refreshMap = new ResourceMapMap();
		// Every refresh collection is recreated here, while obsoleteFiles is cleared in place
		// because it is a long-lived field the JNI callbacks add to.
		refreshRenamedMap = new HashMap<String, List<String>>();
		refreshDefaultResourceMap = new ResourceMap();
		refreshRenamedDefault = new ArrayList<String>();
		obsoleteFiles.clear();
		
		
		List modelDescrs = MetaModelRegistry.getInstance().getMetaModelDescriptors();
		// Must run before the JNI method, whose callbacks put entries into
		// refreshMap.get(categoryId) and refreshDefaultResourceMap.
		initializeRefreshMap();

		// Takes 10 ticks of the caller's monitor and splits them into 10 units; 3 of them are
		// reported once the design element categories are done.
		SubProgressMonitor nmonitor = new SubProgressMonitor(monitor, 10, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
		try {
			nmonitor.beginTask(StringUtil.format(ResourceHandler.getString("DesigntimeFileSystem.Refreshingapplication0"), new Object[]{project.getDatabaseName()}), 10); //$NON-NLS-1$
			RefreshJniMethod m = new RefreshJniMethod(this, project.getProjectEfsPath(), modelDescrs, nmonitor);
			try {
				project.getNotesMonitor().callNotesMethod(m);
			}
			catch (NotesAPIException nae) {
				throw nae;
			} catch (Exception e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "refresh", e); //$NON-NLS-1$
			}

			try {
                // The categories below are read by loaders and an IPC call, not by the JNI walk,
                // and run inline unless splitRefreshJob asks for a background job.
                if (DominoResourcesPlugin.isNotesInited) {
                    nmonitor.setTaskName(StringUtil.format(ResourceHandler.getString("DesigntimeFileSystem.Refreshingviewsagentsfoldersandsh"), new Object[]{project.getDatabaseName()})); //$NON-NLS-1$
                    if (splitRefreshJob) {
                        // do it in background
                        scheduleDesignElementCategoryLoad();
                    } else {
                        processDesignElementCategory(MetaModelRegistry.getInstance().lookupModel("metamodel.views")); //$NON-NLS-1$
                        processDesignElementCategory(MetaModelRegistry.getInstance().lookupModel("metamodel.folders")); //$NON-NLS-1$
                        processDesignElementCategory(MetaModelRegistry.getInstance().lookupModel("metamodel.agents")); //$NON-NLS-1$
                        processSharedActions();  
                    }
                    
                    // process DB icon here
                    nmonitor.worked(3);
                    processDBIcon();
                }
			} catch (NsfException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "refresh", e); //$NON-NLS-1$
			}
            
            // Runs even when the JNI method or a loader failed with a logged exception, so
            // whatever was collected replaces the live maps.
            updateDesignMap();

		} finally {

			// done() runs in the finally block, so the progress group is closed on the exception
			// path too.
			nmonitor.done();
		}
		
		ResourcesLoggerUtil.perfTrace(clazz, "refresh", "END full refresh for project {0}", project.getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Swaps each non-null refresh map into designMap under the lock. A category missing from
	 * refreshMap keeps its old live map, and the default map is replaced only when the refresh
	 * built one, that is on a full refresh.
	 */
	void updateDesignMap() {
		Set<String> keys = refreshMap.keySet();
		synchronized (designMapLock) {
			for (String key : keys) {
				ResourceMap map = refreshMap.get(key);
				if (map != null) {
					designMap.put(key, map);
				}
			}
			if (refreshDefaultResourceMap != null) {
				defaultResourceMap = refreshDefaultResourceMap;
			}
		}
	}
	
	/**
	 * Single-category form. Here the default map assignment happens outside the lock, unlike in
	 * the overload above.
	 */
	void updateDesignMap(IMetaModelCategory category) {
		synchronized (designMapLock) {
			ResourceMap map = refreshMap.get(category.getID());
			if (map != null) {
				designMap.put(category.getID(), map);
			}
		}
		if (refreshDefaultResourceMap != null) {
			defaultResourceMap = refreshDefaultResourceMap;
		}
	}
	
	/**
	 * Turns each loaded design element into an NVirtualResource keyed by its display path.
	 * "notesid" is parsed as a decimal int, so a missing or non-numeric value throws
	 * NumberFormatException, which this method does not catch. The flag properties count as set
	 * only for a case-insensitive "Y".
	 */
	private void processDesignElementCategory(IMetaModelCategory metaModelCategory) throws NsfException {
		// this is IN design category
		List elements = project.getDesignElementListLoader(metaModelCategory).getDesignElementList(null, false);
		// A null list leaves the category's refresh map as initialized, so the swap makes the
		// category show no elements.
		if (elements == null) {
			// category could not be loaded
			return;
		}
		for (int i = 0; i < elements.size(); i++) {
			//process another element
			IDesignElement designElement = (IDesignElement) elements.get(i);
			String name = designElement.getName();
			String title = name;
			String alias = designElement.getAlias();
			String allAlias = designElement.getProperty("allAlias"); //$NON-NLS-1$
			String comment = designElement.getComment();
			String updatedBy = designElement.getProperty("UpdatedBy"); //$NON-NLS-1$
			long lastModificationDate = EFSUtil.safeReadLastModifiedDate(designElement);
			long size = EFSUtil.safeReadSize(designElement);
			int noteID = Integer.parseInt(designElement.getProperty("notesid")); //$NON-NLS-1$
			boolean isNoRefresh = StringUtil.equalsIgnoreCase(designElement.getProperty("noRefresh"), "Y"); //$NON-NLS-1$ //$NON-NLS-2$
			boolean inherited = StringUtil.equalsIgnoreCase(designElement.getProperty("inherited"), "Y"); //$NON-NLS-1$ //$NON-NLS-2$

			NVirtualResource res = new NVirtualResource(name, title, noteID, lastModificationDate, size);
			res.isPrivate = StringUtil.equalsIgnoreCase("Y", designElement.getProperty("private")); //$NON-NLS-1$ //$NON-NLS-2$
			// Desktop-private needs both "desktopPrivate" and "private" to be "Y".
			res.isDesktopPrivate = StringUtil.equalsIgnoreCase(designElement.getProperty("desktopPrivate"), "Y") && StringUtil.equalsIgnoreCase("Y", designElement.getProperty("private")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// the UNID is taken from the last segment of the element's URL
			res.url = designElement.getProperty("url"); //$NON-NLS-1$
			if (StringUtil.isNotEmpty(res.url)) {
				try {
					String urlPath = new URL(res.url).getPath();
					
					if (StringUtil.isNotEmpty(urlPath)) {
						res.setUnId((new Path(urlPath)).lastSegment());
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			res.setAlias(alias);
			res.setAllAlias(allAlias);
			res.setComment(comment);
			res.setUpdatedBy(updatedBy);
			res.setNoRefresh(isNoRefresh);
			res.setInherited(inherited);
			res.setExtendedFlag(designElement.getProperty("hasErrors")); //$NON-NLS-1$
			res.setLocked(StringUtil.equalsIgnoreCase(designElement.getProperty("designLock"), "Y")); //$NON-NLS-1$ //$NON-NLS-2$
			res.setLockedByMe(StringUtil.equalsIgnoreCase(designElement.getProperty("lockedByMe"), "Y")); //$NON-NLS-1$ //$NON-NLS-2$
			res.setIffyLockedByMe(StringUtil.equalsIgnoreCase(designElement.getProperty("iffyLockedByMe"), "Y")); //$NON-NLS-1$ //$NON-NLS-2$
			// NFile defaults readLockState to true; elements from the loader start with false.
			res.setReadLockState(false);
			
			
			// The category extension is added only when the formatted name lacks it. For example,
			// with extension ".ext", "Main" becomes "Main.ext" and "Main.ext" stays as it is.
			String displayPath = NsfUtil.formatResourceName(name);
			String ext = NsfUtil.getFileExt(metaModelCategory, designElement);
			
			if (!StringUtil.isEmpty(ext) && !displayPath.endsWith(ext)) {
				displayPath = displayPath + ext;
			}

			Map<String, NResource> map = refreshMap.get(metaModelCategory.getID());
			// Returns either the element's previous path (same note, same title), a UNID-based
			// name on a title clash, or the preferred path unchanged.
			displayPath = getNewUniqueName(metaModelCategory, res, displayPath);
			res.setPath(displayPath);
			
			map.put(displayPath, res);
			// Names with slashes, such as "A/B.ext", also register their folders "A" in the same
			// map.
			addFolder(map, EFSUtil.getParentPath(displayPath));
			// An agent whose scope changed can come back with a new note ID under the same path,
			// so the store index is moved to the new key.
			if (metaModelCategory.getID().equals("metamodel.agents")) { //$NON-NLS-1$
				processScopeChangedOperationAgents(metaModelCategory, displayPath, res);
			}
		}
	}
	
	/**
	 * Re-keys the indexed agent element when its note id has changed.
	 * 
	 * @param metaModelCategory
	 * @param displayPath
	 * @param res
	 */
	private void processScopeChangedOperationAgents(IMetaModelCategory metaModelCategory, String displayPath, NVirtualResource res) {
		// Looks up the element that already exists at the agent's new path. If its note ID differs
		// from the freshly loaded one, the index entry moves from the old key to (design ID, new
		// note ID). Nothing happens without a store provider or an existing element.
		final IPath containerPath = project.getEfsContainerPath(metaModelCategory);
		IMetaModelDescriptor metaModelDescriptor = null;
		NsfStoreProvider storeProvider = project.getStoreProvider();
		if (storeProvider != null) {
			NotesDesignElement agentElement = storeProvider.getNotesDesignElement(containerPath.append(displayPath), false);
			if (agentElement != null && agentElement.exists()) {
				if (agentElement.getNoteId() != res.noteID) {
					NIndexKey oldKey = agentElement.getIndexKey();
					int dId = NsfUtil.getNotesDesignID(metaModelCategory);
					NIndexKey newKey = new NIndexKey(dId, res.noteID);
					storeProvider.updateIndexedElementForAgent(oldKey, newKey);
				}
			}
		}
	}
	
	/**
	 * Order matters: the cached entry's noteID is updated first, then the store index moves from
	 * the element's old key to its current key.
	 */
	public void updateNoteId(NotesDesignElement nelement, int noteid) {
		NResource resouce = nelement.getResourceValueObject();
		if (resouce instanceof NVirtualResource) {
			((NVirtualResource)resouce).noteID = noteid;
		}
		NsfStoreProvider storeProvider = project.getStoreProvider();
		if (storeProvider != null) {
			storeProvider.updateIndexedElementForAgent(nelement.getOldIndexKey(), nelement.getIndexKey());
		}
	}
	
	/**
	 * The job runs after refresh returns, by which time updateDesignMap has already swapped the
	 * maps it will fill.
	 */
	private void scheduleDesignElementCategoryLoad() throws NsfException {
		new ProcessCategoryJob(StringUtil.format(ResourceHandler.getString("DesigntimeFileSystem.Refreshcategoriesfor0"), new Object[]{project.getDatabaseName()}), project).schedule(); //$NON-NLS-1$
	}


	/**
	 * Registers an XPage or custom control entry, then goes through the class names in
	 * $ClassIndexItem. A class whose page name matches this entry's title becomes a nested
	 * webcontent entry; every other class is stale and is removed from the note during the
	 * refresh.
	 */
	void addXspAndXspCCResource(NotesDatabase notesDatabase, NotesEntryValue val, NVirtualResource res, IMetaModelCategory metaModelCategory) {
		String displayPath = val.path;
		if (displayPath != null) {
			displayPath = NsfUtil.formatResourceName(displayPath);
			Map<String, NResource> map = refreshMap.get(metaModelCategory.getID());
			displayPath = getNewUniqueName(metaModelCategory, res, displayPath);
			res.setPath(displayPath);
			map.put(displayPath, res);
			addFolder(map, EFSUtil.getParentPath(displayPath));
			// A standalone .xsp-config note is queued so moveXSPConfigInsideXSPCC can fold it into
			// its custom control.
			if (displayPath.endsWith(".xsp-config")) { //$NON-NLS-1$
				// move it to XSPCC
				addXSPConfigFixup(res);
			}
			String classList = null;
			// A failure reading the item leaves classList null and skips the class handling; the
			// entry itself is already registered.
			try {
				classList = val.entry.getItemValueAsString("$ClassIndexItem"); //$NON-NLS-1$
			} catch (NotesAPIException e1) {
			}
			String delimiter = ","; //$NON-NLS-1$
			if (classList != null) {
				// '|' and ',' both split, so "a|b,c" gives ["a","b","c"]; empty pieces such as
				// those from "a,,b" are skipped.
				classList = classList.replace('|', ',');//$NON-NLS-1$
				String [] classes = classList.split(delimiter);
				if (classes != null && classes.length > 0) {
					// Created if missing, so class entries can land even when web content was not
					// part of this refresh.
					ResourceMap mapClasses = refreshMap.get("metamodel.webcontent"); //$NON-NLS-1$
					if (mapClasses == null) {
						mapClasses = new ResourceMap();
						refreshMap.put("metamodel.webcontent", mapClasses); //$NON-NLS-1$
					}
					ArrayList<String> staleClasses = new ArrayList<String>();
					for (int i=0; i<classes.length; ++i) {
						String jclass = classes[i];
						if (!StringUtil.isEmpty(jclass)) {
							final Path pClass = new Path(jclass);
							String yClass = NsfUtil.getPageNameFromClass(pClass.lastSegment());
							// A class belongs to this page when the page name from its last path
							// segment equals the entry title, ignoring case.
							if (StringUtil.equalsIgnoreCase(res.title, yClass)) {
								mapClasses.put(jclass, new NVirtualNestedResource(res, jclass, jclass, res.noteID, res.lastmod, 0L, metaModelCategory.getID()));
								addFolder(mapClasses, EFSUtil.getParentPath(jclass));
							} else {
								staleClasses.add(jclass);
							}
						}
					}
					// Stale classes are removed from the database itself, one note.update per
					// class, while the refresh is running.
					if (staleClasses.size() > 0) {
						// there are some classes that should be cleaned up in database
						NotesNote note = null;
						try {
							DesignerLoggerAdapter.EFS_LOG.infop(clazz, "addXspAndXspCCResource", ResourceHandler.getString("DesigntimeFileSystem.cleaningclassitemsfrom0"), new Object[] {res.title}); //$NON-NLS-1$ //$NON-NLS-2$
							note = notesDatabase.openNote(res.noteID, 0);
							for (String className:staleClasses) {
								NotesNoteItem item = null;
								try {
									item = EFSUtil.safeGetItem(note, "$ClassIndexItem"); //$NON-NLS-1$
									if (item != null) {
										
										// Each stale class is removed by position. For a list
										// [A,B,C] with B stale, the index is 1, the list becomes
										// [A,C] and $ClassData1 and $ClassSize1 are deleted.
										// Failed item deletes are ignored, and classes no longer
										// in the list are skipped.
										String currentClasses = item.getValueAsString(',');
										if (currentClasses != null) {
											List<String> removeClasses = Arrays.asList(currentClasses.split(","));
											ArrayList<String> classesList = new ArrayList<String>(removeClasses);
											int classIndex = classesList.indexOf(className);
											if (classIndex != -1) {
												classesList.remove(className);
												note.setItemAsTextList("$ClassIndexItem", classesList); //$NON-NLS-1$
												String classData = "$ClassData" + classIndex;//$NON-NLS-1$
												String classSize = "$ClassSize" + classIndex; //$NON-NLS-1$
												try { note.deleteItem(classData); } catch (NotesAPIException e) {}
												try { note.deleteItem(classSize); } catch (NotesAPIException e) {}
												note.update();
												DesignerLoggerAdapter.EFS_LOG.infop(clazz, "addXspAndXspCCResource", ResourceHandler.getString("DesigntimeFileSystem.cleanedclassitem0from0"), new Object[] {className, res.title}); //$NON-NLS-1$ //$NON-NLS-2$
											}
										}
									}
								} catch (NotesAPIException e) {
									DesignerLoggerAdapter.EFS_LOG.errorp(clazz, "addXspAndXspCCResource", e, ResourceHandler.getString("DesigntimeFileSystem.Errorcleaningitemfrom0"), new Object[] {res.title}); //$NON-NLS-1$ //$NON-NLS-2$
								} finally {
									if (item != null) {
										item.recycle();
									}
								}
							}
						} catch (NotesAPIException e) {
							e.printStackTrace();
						} finally {
							if (note != null) {
								try {
									note.recycle();
								} catch (NotesAPIException e) {
								    ResourcesLoggerUtil.logExceptionError(clazz, "addXspAndXspCCResource", e);
								}
							}
						}
					}
				}
			}
			
			
			// A custom control also gets a nested .xsp-config entry beside its .xsp, with size 0;
			// "cc/Foo.xsp" gives "cc/Foo.xsp-config". That entry goes into the custom control map,
			// not into web content.
			if (metaModelCategory.getID().equals("metamodel.customcontrols")) { //$NON-NLS-1$
				// a custom control carries a nested .xsp-config file
				long configSize = 0;
				if (displayPath.endsWith(".xsp")) {
					String baseName = displayPath.substring(0, displayPath.lastIndexOf(".xsp"));
					String configName = baseName + ".xsp-config";
					map.put(configName, new NVirtualNestedResource(res, configName, configName, res.noteID, res.lastmod, configSize, metaModelCategory.getID()));
				}
			}
		}
	}

	/**
	 * Same flow as addXspAndXspCCResource, with two differences: the display path is not run
	 * through formatResourceName, and a class's owner is found by dropping the first two path
	 * segments before asking for the Java file name.
	 */
	void addJavaClassResource(NotesDatabase notesDatabase, NotesEntryValue val, NVirtualResource res, IMetaModelCategory metaModelCategory) {
		String displayPath = val.path;
		if (displayPath != null) {
			Map<String, NResource> map = refreshMap.get(metaModelCategory.getID());
			displayPath = getNewUniqueName(metaModelCategory, res, displayPath);
			res.setPath(displayPath);
			map.put(displayPath, res);
			addFolder(map, EFSUtil.getParentPath(displayPath));

			String classList = null;
			try {
				classList = val.entry.getItemValueAsString("$ClassIndexItem"); //$NON-NLS-1$
			} catch (NotesAPIException e1) {
			}
			String delimiter = ","; //$NON-NLS-1$
			if (classList != null) {
				classList = classList.replace('|', ',');//$NON-NLS-1$
				String [] classes = classList.split(delimiter);
				if (classes != null && classes.length > 0) {
					ResourceMap mapClasses = refreshMap.get("metamodel.webcontent"); //$NON-NLS-1$
					if (mapClasses == null) {
						mapClasses = new ResourceMap();
						refreshMap.put("metamodel.webcontent", mapClasses); //$NON-NLS-1$
					}
					ArrayList<String> staleClasses = new ArrayList<String>();
					for (int i=0; i<classes.length; ++i) {
						String jclass = classes[i];
						if (!StringUtil.isEmpty(jclass)) {
							final Path pClass = new Path(jclass);
							// For example "WEB-INF/classes/p/Y.class" is passed on as "p/Y.class",
							// and the class is kept only if that resolves to this entry's title.
							String yClass = NsfUtil.getJavaFileNameFromClass(pClass.removeFirstSegments(2).toString());
							if (StringUtil.equalsIgnoreCase(res.title, yClass)) {
								mapClasses.put(jclass, new NVirtualNestedResource(res, jclass, jclass, res.noteID, res.lastmod, 0L, metaModelCategory.getID()));
								addFolder(mapClasses, EFSUtil.getParentPath(jclass));
							} else {
								staleClasses.add(jclass);
							}
						}
					}
					if (staleClasses.size() > 0) {
						// there are some classes that should be cleaned up in database
						NotesNote note = null;
						try {
							DesignerLoggerAdapter.EFS_LOG.infop(clazz, "addXspAndXspCCResource", ResourceHandler.getString("DesigntimeFileSystem.cleaningclassitemsfrom0"), new Object[] {res.title}); //$NON-NLS-1$ //$NON-NLS-2$
							note = notesDatabase.openNote(res.noteID, 0);
							for (String className:staleClasses) {
								NotesNoteItem item = null;
								try {
									item = EFSUtil.safeGetItem(note, "$ClassIndexItem"); //$NON-NLS-1$
									if (item != null) {
										String currentClasses = item.getValueAsString(',');
										if (currentClasses != null) {
											List<String> removeClasses = Arrays.asList(currentClasses.split(","));
											ArrayList<String> classesList = new ArrayList<String>(removeClasses);
											int classIndex = classesList.indexOf(className);
											if (classIndex != -1) {
												classesList.remove(className);
												note.setItemAsTextList("$ClassIndexItem", classesList); //$NON-NLS-1$
												String classData = "$ClassData" + classIndex;//$NON-NLS-1$
												String classSize = "$ClassSize" + classIndex; //$NON-NLS-1$
												try { note.deleteItem(classData); } catch (NotesAPIException e) {}
												try { note.deleteItem(classSize); } catch (NotesAPIException e) {}
												note.update();
												DesignerLoggerAdapter.EFS_LOG.infop(clazz, "addXspAndXspCCResource", ResourceHandler.getString("DesigntimeFileSystem.cleanedclassitem0from0"), new Object[] {className, res.title}); //$NON-NLS-1$ //$NON-NLS-2$
											}
										}
									}
								} catch (NotesAPIException e) {
									DesignerLoggerAdapter.EFS_LOG.errorp(clazz, "addXspAndXspCCResource", e, ResourceHandler.getString("DesigntimeFileSystem.Errorcleaningitemfrom0"), new Object[] {res.title}); //$NON-NLS-1$ //$NON-NLS-2$
								} finally {
									if (item != null) {
										item.recycle();
									}
								}
							}
						} catch (NotesAPIException e) {
							e.printStackTrace();
						} finally {
							if (note != null) {
								try {
									note.recycle();
								} catch (NotesAPIException e) {
                                    ResourcesLoggerUtil.logExceptionError(clazz, "addXspAndXspCCResource", e);
								}
							}
						}
					}
				}
			}
			
			
		}
	}
	
	/**
	 * Registers the jar in its own category and mirrors it as a nested webcontent entry at
	 * "WEB-INF/lib/" plus the entry's original path. The mirror uses val.path, not the unique
	 * display path.
	 */
	public void addJavaJarResources(NotesDatabase notesDatabase, NotesEntryValue val, NVirtualResource res,IMetaModelCategory metaModelCategory) {
		String displayPath = val.path;
		if (displayPath != null) {
			Map<String, NResource> map = refreshMap.get(metaModelCategory.getID());
			displayPath = getNewUniqueName(metaModelCategory, res, displayPath);
			res.setPath(displayPath);
			map.put(displayPath, res);
			addFolder(map, EFSUtil.getParentPath(displayPath));
			
			//also add corresponding webContent resource
			ResourceMap mapClasses = refreshMap.get("metamodel.webcontent"); //$NON-NLS-1$
			if (mapClasses == null) {
				mapClasses = new ResourceMap();
				refreshMap.put("metamodel.webcontent", mapClasses); //$NON-NLS-1$
			}
			String fileName = val.path;
			IPath filePath = new Path("WEB-INF/lib/"); //$NON-NLS-1$
			addFolder(mapClasses, EFSUtil.getParentPath(filePath.toString()));
			fileName = filePath.append(fileName).toString();
			mapClasses.put(fileName, new NVirtualNestedResource(res, fileName, fileName, res.noteID, res.lastmod, 0L, metaModelCategory.getID()));
			
		}
	}
	
	
	
	/**
	 * The list exists only once a standalone .xsp-config has been seen.
	 */
	private void addXSPConfigFixup(NVirtualResource res) {
		if (XSPConfigFixup == null)
			XSPConfigFixup = new ArrayList<NResource>();
		XSPConfigFixup.add(res);
	}

	/**
	 * Walks the list backwards because each entry is removed during the loop. Each config's
	 * content is copied into the owning custom control's $ConfigData and $ConfigSize, and then, in
	 * a finally block, the standalone note and its refresh entry are deleted even if the copy
	 * failed. A Notes API failure stops the loop and is logged.
	 */
	void moveXSPConfigInsideXSPCC(NotesDatabase notesDatabase) {
		try {
			ResourceMap xspccMap = refreshMap.get("metamodel.customcontrols"); //$NON-NLS-1$
			for (int i = XSPConfigFixup.size()-1; i>=0; --i) {
				NVirtualResource virtFile = (NVirtualResource)XSPConfigFixup.get(i);
				ByteStreamCache cache = new ByteStreamCache();
				NotesNote note = notesDatabase.openNote(virtFile.noteID, 0);
				try {
					FileAccess.readFileContent(note, cache.getOutputStream());
					// For example "cc/Foo.xsp-config" gives the owner name "cc/Foo.xsp", which
					// writeNestedFileContent looks up in the live custom control map.
					String xspName = virtFile.path.substring(0, virtFile.path.lastIndexOf(".xsp-config"));
					xspName = xspName + ".xsp";
					try {
						writeNestedFileContent(notesDatabase, xspName, virtFile.path, cache.toByteArray(), "$ConfigData", "$ConfigSize", true, false); //$NON-NLS-1$ //$NON-NLS-2$
					} finally {
						notesDatabase.deleteNote(virtFile.noteID);
						xspccMap.remove(virtFile.path);
						XSPConfigFixup.remove(virtFile);
					}
				} finally {
					note.recycle();
				}
			}
		} catch (NotesAPIException e) {
           ResourcesLoggerUtil.logExceptionError(clazz, "moveXSPConfigInsideXSPCC", e);
		}
	}

	/**
	 * Deletes the note behind each obsolete file entry; a failed delete is logged and the loop
	 * goes on. Folder entries are skipped.
	 */
	void deleteObsoleteClassFiles(NotesDatabase notesDatabase) {
		for (NResource res: obsoleteFiles) {
			if (res instanceof NFile) {
				try {
					notesDatabase.deleteNote(((NFile)res).noteID);
				} catch (NotesAPIException e) {
				    ResourcesLoggerUtil.logExceptionError(clazz, "deleteObsoleteClassFiles", e);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param notesDatabase
	 * @throws NotesAPIException
	 */
	void processDbScriptNote(NotesDatabase notesDatabase, boolean processingRefreshMap) throws NotesAPIException {
		try {
			int dbScriptNoteID = notesDatabase.findDBScriptNote();
			NotesNote note = null;
			if (dbScriptNoteID != 0) {
				try {
					note = notesDatabase.openNote(dbScriptNoteID, 0);
					long lmod = EFSUtil.readLastModifiedDate(note);
					updateSpecialNoteResource("metamodel.databasescript", dbScriptNoteID, lmod, EFSUtil.safeReadStringItem(note, "$Writers"), EFSUtil.safeReadStringItem(note, "$PWriters"), processingRefreshMap);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ 
				} finally {
					if (note != null)
						note.recycle();
				}
			}
		} catch (NotesAPIException e) {
		}
	}
	
	/**
	 * Like processDbScriptNote, but it also sets the entry's no-refresh flag from $Flags.
	 */
	void processAboutDocNote(NotesDatabase notesDatabase, boolean processingRefreshMap) throws NotesAPIException {
		try {
			int noteID = notesDatabase.getSpecialNoteID(2);
			NotesNote note = null;
			if (noteID != 0) {
				try {
					note = notesDatabase.openNote(noteID, 0);
					long lmod = EFSUtil.readLastModifiedDate(note);
					String flags = EFSUtil.safeReadStringItem(note, "$Flags");
					NVirtualResource resourceProxy = updateSpecialNoteResource("metamodel.aboutdocument", noteID, lmod, EFSUtil.safeReadStringItem(note, "$Writers"), EFSUtil.safeReadStringItem(note, "$PWriters"), processingRefreshMap);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ 
					updateNoRefreshFlagForSpecialNote(flags, resourceProxy);
				} finally {
					if (note != null)
						note.recycle();
				}
			}
		} catch (NotesAPIException e) {
		}
	}
	
	void processUsingDocNote(NotesDatabase notesDatabase, boolean processingRefreshMap) throws NotesAPIException {
		try {
			int noteID = notesDatabase.getSpecialNoteID(1);
			NotesNote note = null;
			if (noteID != 0) {
				try {
					note = notesDatabase.openNote(noteID, 0);
					long lmod = EFSUtil.readLastModifiedDate(note);
					String flags = EFSUtil.safeReadStringItem(note, "$Flags");
					NVirtualResource resourceProxy = updateSpecialNoteResource("metamodel.usingdocument", noteID, lmod, EFSUtil.safeReadStringItem(note, "$Writers"), EFSUtil.safeReadStringItem(note, "$PWriters"), processingRefreshMap);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ 
					updateNoRefreshFlagForSpecialNote(flags, resourceProxy);
				} finally {
					if (note != null)
						note.recycle();
				}
			}
		} catch (NotesAPIException e) {
		}
	}
	
	/**
	 * Empty flags mean no refresh; otherwise an 'R' anywhere in the flags allows refresh. For
	 * example "R3" gives noRefresh false and "3" gives true.
	 */
	void updateNoRefreshFlagForSpecialNote(String flags, NVirtualResource resourceProxy) {
		if (StringUtil.isEmpty(flags)) {
			resourceProxy.noRefresh = true;
			return;
		}
		if (flags.indexOf('R') != -1) {
			resourceProxy.noRefresh = false;
		} else {
			resourceProxy.noRefresh = true;
		}
	}
	
	/**
	 * The icon note also supplies project flags. iconFound becomes true only after readFlags
	 * succeeds, so a missing note or any failure before that point resets the flags by calling
	 * readFlags with null.
	 */
	void processIconNote(NotesDatabase notesDatabase, boolean processingRefreshMap) throws NotesAPIException {
		boolean iconFound = false;
		try {
			int iconNoteId = notesDatabase.getSpecialNoteID(0);
			NotesNote note = null;
			if (iconNoteId != 0) {
				try {
					note = notesDatabase.openNote(iconNoteId, 50331648);
					
					project.readFlags(notesDatabase, note); // read flags necessary for further processing
					iconFound = true;
					long lmod = EFSUtil.readLastModifiedDate(note);
					updateSpecialNoteResource("metamodel.icon", iconNoteId, lmod, EFSUtil.safeReadStringItem(note, "$Writers"), EFSUtil.safeReadStringItem(note, "$PWriters"), processingRefreshMap);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ 
				} finally {
					if (note != null)
						note.recycle();
				}
			}
		} catch (NotesAPIException e) {
		}
		if (!iconFound) {
			project.readFlags(notesDatabase, null); // reset flags as no icon note is present
		}
	}
	
	/**
	 * Keeps a "$DBIcon" entry in the dbconfig category. An existing entry is updated in place, so
	 * its object identity is kept; otherwise one is built from the entry value. A category not
	 * found in the registry is skipped.
	 */
	void processPrettyIconNote(NotesDatabase notesDatabase, NotesEntryValue iconEntry, boolean processingRefreshMap) throws NotesAPIException {
		IMetaModelCategory pIcon = MetaModelRegistry.getInstance().lookupCategory("com.ibm.designer.domino.ide.metamodel.dbconfig"); //$NON-NLS-1$
		IMetaModelCategory[] pIcons = new IMetaModelCategory[]{pIcon};
		for (IMetaModelCategory metaModelCategory:pIcons) {
			if (metaModelCategory != null) {
				Map<String, NResource> map = processingRefreshMap?refreshMap.get(metaModelCategory.getID()):getCategoryMap(metaModelCategory.getID());
				
				NResource resource = map.get("$DBIcon"); //$NON-NLS-1$
				if (resource instanceof NVirtualResource) {
					((NVirtualResource)resource).noteID = iconEntry.noteId;
					((NVirtualResource)resource).lastmod = iconEntry.date;
				} else {
					map.put("$DBIcon", new NVirtualResource(iconEntry)); //$NON-NLS-1$
					// Registers the parent folder of the category path, not of "$DBIcon".
					addFolder(map, EFSUtil.getParentPath(metaModelCategory.getPath()));
				}
			}
		}
	}
	
	/**
	 * The entry lives in the descriptor's parent category map under the descriptor path, normally
	 * the placeholder created by initializeRefreshMap. An existing entry is updated in place so
	 * references to it stay valid. Returns null when the meta model is not registered.
	 */
	private NVirtualResource updateSpecialNoteResource(String metaModelType, int noteID, long lmod, String writers, String pWriters, boolean processingRefreshMap) {
		IMetaModelDescriptor metaModelDescr = MetaModelRegistry.getInstance().lookupModel(metaModelType);
		if (metaModelDescr != null) {
			IMetaModelCategory category = metaModelDescr.getParent();
			Map<String, NResource> resourceMap = processingRefreshMap?refreshMap.get(category.getID()):getCategoryMap(category.getID());
			
			NResource resource = resourceMap.get(metaModelDescr.getPath());
			if (resource instanceof NVirtualResource) {
				((NVirtualResource)resource).noteID = noteID;
				((NVirtualResource)resource).lastmod = lmod;
				((NVirtualResource)resource).setItemWriters(writers);
				((NVirtualResource)resource).setItemPWriters(pWriters);
				return (NVirtualResource)resource;
			} else {
				NVirtualResource val = new NVirtualResource(metaModelDescr.getPath(),  metaModelDescr.getName(), noteID, lmod, 0L);
				val.setItemWriters(writers);
				val.setItemPWriters(pWriters);
				
				resourceMap.put(metaModelDescr.getPath(), val);
				addFolder(resourceMap, EFSUtil.getParentPath(metaModelDescr.getPath()));
				return val;
			}
		} else
			return null;
	}

	/**
	 * Default handler for note entries. The category extension is added unless the name already
	 * has it; composite applications also accept ".xml", so "App.xml" is kept even when the
	 * category extension differs.
	 */
	void addResource(NotesEntryValue val, NVirtualResource res, IMetaModelCategory metaModelCategory) {
		String displayPath = val.path;
		if (displayPath != null) {
			displayPath = NsfUtil.formatResourceName(displayPath);
			
			String ext2 = null;
			
			if (metaModelCategory.getID().equals("metamodel.compositeapplications")) { //$NON-NLS-1$
				ext2 = ".xml"; //$NON-NLS-1$
			}
			
			String ext = NsfUtil.getFileExt(metaModelCategory);
			if (!StringUtil.isEmpty(ext) && !displayPath.endsWith(ext)) {
				if (ext2==null || !displayPath.endsWith(ext2)) {
					displayPath = displayPath + ext;
				}
			}
			// The path is set before getNewUniqueName because that method looks for
			// nResource.getPath() in the renamed list.
			res.setPath(displayPath);
			
			Map<String, NResource> map = refreshMap.get(metaModelCategory.getID());
			displayPath = getNewUniqueName(metaModelCategory, res, displayPath);
			res.setPath(displayPath);
			map.put(displayPath, res);
			addFolder(map, EFSUtil.getParentPath(displayPath));
		}
	}

	/**
	 * Returns true when the entry is a hidden design file and has been placed or marked obsolete,
	 * and false so the caller treats the entry normally. A design file needs '~' and none of 'K',
	 * ';' or '`' in its flags.
	 */
	boolean processSpecialFiles(NotesEntryValue val, NVirtualResource res) {
		
		if (val.testFlag == null) {
			return false;
		}
		
		boolean hiddenFile = NotesUtils.CmemflagTestMultiple(val.testFlag, "+g-K;`"); //$NON-NLS-1$
		boolean designFile = val.testFlag.indexOf('~') != -1;
		if ((val.testFlag.indexOf('K') != -1) || (val.testFlag.indexOf(';') != -1) || (val.testFlag.indexOf('`') != -1)) {
			designFile = false;
		}
		
		boolean isClassFileOrWebfile = false;
		
		if (hiddenFile && designFile) {
			if (!StringUtil.isEmpty(val.testExtFlag)) {
				// A 'w' in the extended flags sends the file to web content as a class or web
				// file.
				if (val.testExtFlag.indexOf('w') != -1) {
					isClassFileOrWebfile = true;
				}
			}
			Map<String, NResource> map = null;
			if (!isClassFileOrWebfile) {
				if (isSuperTypeFile(res.path)) {
					processSuperTypeFile(val, res);
				} else {
					IPath rpath = new Path(res.path);
					// A multi-segment path is matched to the category containing its folder and
					// made relative to it. For example "Code/Scripts/a.js" in a category at
					// "Code/Scripts" becomes "a.js". An unmatched path goes through
					// getNewUniqueName with no category; a single-segment path keeps its name and
					// lands in the default map.
					if (rpath.segmentCount() > 1) {
						IPath parentPath = rpath.removeLastSegments(1);
						IMetaModelCategory metaModelCategory = MetaModelRegistry.getInstance().getContainedMetaModelCategory(parentPath);
						if (metaModelCategory != null) {
							IPath justName = NsfUtil.makeRelative(MetaModelRegistry.getInstance().getMetaModelCategoryPath(metaModelCategory), rpath);
							res.path = getNewUniqueName(metaModelCategory, res, justName.toString());
							res.title = justName.lastSegment();
							map = refreshMap.get(metaModelCategory.getID());
						} else {
							
							// not in EFS - move to default category
							res.path = getNewUniqueName(null, res, res.path);
						}
					}
    				if (map == null) {
    					map = refreshDefaultResourceMap;
    				}
    				NResource obsoleteHiddenFile = null;
    				NResource fileRes = map.get(res.path);
    				// Duplicates are settled by date. With an existing lastmod of 200 and an
    				// incoming one of 100, the incoming note is obsolete. With equal dates, or a
    				// newer incoming note, the incoming one replaces the map entry and the old
    				// note is obsolete.
    				if (fileRes != null && fileRes.getLastmod() > res.getLastmod()) {
    					obsoleteHiddenFile = res;
    					if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
        					DesignerLoggerAdapter.EFS_LOG.warnp(this, "processSpecialFiles", ResourceHandler.getLoggingString("warn.DesigntimeFileSystem.Foundduplicatehiddenfile0.1"), new Object[]{res.title}); //$NON-NLS-1$ //$NON-NLS-2$
    					}
    				} else {
    					res.setExtendedFlag(val.testExtFlag);
    					map.put(res.path, res);
    					addFolder(map, EFSUtil.getParentPath(res.path));
    					if (fileRes != null) {
    						obsoleteHiddenFile = fileRes;
	    					if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
	        					DesignerLoggerAdapter.EFS_LOG.warnp(this, "processSpecialFiles", ResourceHandler.getLoggingString("warn.DesigntimeFileSystem.Foundduplicatehiddenfile0"), new Object[]{fileRes.title}); //$NON-NLS-1$ //$NON-NLS-2$
	        				}
    					}
    				}
    				if (obsoleteHiddenFile != null) {
    					obsoleteFiles.add(obsoleteHiddenFile);
    				}
				}    			
			} else {
				map = refreshMap.get("metamodel.webcontent"); //$NON-NLS-1$
				IMetaModelCategory webcontentMetamodelCategory = MetaModelRegistry.getInstance().lookupCategory("metamodel.webcontent"); //$NON-NLS-1$
				NVirtualWebcontenResource resProxy = new NVirtualWebcontenResource(res);
				resProxy.path =  getNewUniqueName(webcontentMetamodelCategory, res, res.path);
				resProxy.setExtendedFlag(val.testExtFlag);
				NResource classRes = map.get(resProxy.path);				
				// A nested entry already at this path, such as a class listed in a page's
				// $ClassIndexItem, wins over a standalone class file, which is marked obsolete
				// whatever its date.
				if (classRes instanceof NVirtualNestedResource) {
					obsoleteFiles.add(resProxy);
				} else if (classRes != null && classRes.getLastmod() > resProxy.getLastmod()) {
					obsoleteFiles.add(resProxy);
					if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
    					DesignerLoggerAdapter.EFS_LOG.warnp(this, "processSpecialFiles", ResourceHandler.getLoggingString("warn.DesigntimeFileSystem.Foundduplicateclassfile0.1"), new Object[]{resProxy.title}); //$NON-NLS-1$ //$NON-NLS-2$
    				}
				} else {
					map.put(resProxy.path, resProxy);
					addFolder(map, EFSUtil.getParentPath(resProxy.path));
					if (classRes != null) {
    					obsoleteFiles.add(classRes);
    					if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
        					DesignerLoggerAdapter.EFS_LOG.warnp(this, "processSpecialFiles", ResourceHandler.getLoggingString("warn.DesigntimeFileSystem.Foundduplicateclassfile0"), new Object[]{classRes.title}); //$NON-NLS-1$ //$NON-NLS-2$
        				}
    				}
				}
			}
			return true;
		} else {		
			return false;
		}
	}
	
	private boolean isSuperTypeFile(String path) {
		for (String s: superTypeFiles) {
			if (StringUtil.equalsIgnoreCase(s.trim(), path.trim()))
				return true;
		}
		return false;
	}
	
	/**
	 * Applies the same date rule as processSpecialFiles against refreshDefaultResourceMap. That
	 * map is non-null only during a full refresh, so this runs only then.
	 */
	private void processSuperTypeFile(NotesEntryValue val, NVirtualResource res) {
		NResource obsoleteHiddenFile = null;
		NResource fileRes = refreshDefaultResourceMap.get(res.path);
		if (fileRes != null && fileRes.getLastmod() > res.getLastmod()) {
			obsoleteHiddenFile = res; // a newer entry is already present, this one is obsolete
			if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.warnp(this, "processSuperTypeFile", ResourceHandler.getLoggingString("warn.DesigntimeFileSystem.Foundduplicatehiddenfile0.1"), new Object[]{res.title}); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			res.setExtendedFlag(val.testExtFlag);
			refreshDefaultResourceMap.put(res.path, res);
			addFolder(refreshDefaultResourceMap,EFSUtil.getParentPath(res.path));
			if (fileRes != null) {
				obsoleteHiddenFile = fileRes;
				if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled()) {
					DesignerLoggerAdapter.EFS_LOG.warnp(this, "processSuperTypeFile", ResourceHandler.getLoggingString("warn.DesigntimeFileSystem.Foundduplicatehiddenfile0"), new Object[]{fileRes.title}); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		if (obsoleteHiddenFile != null) {
			obsoleteFiles.add(obsoleteHiddenFile);
		}
	}
		
	/**
	 * Registers a virtual database.properties entry backed by the same special note ID that
	 * processIconNote opens, with size 0.
	 */
	public void processDbProperties(NotesDatabase notesDatabase, boolean processingRefreshMap){
		try {
			IMetaModelCategory metaModelCategory = MetaModelRegistry.getInstance().lookupCategory("metamodel.applicationproperties"); //$NON-NLS-1$
			
			int noteId = notesDatabase.getSpecialNoteID(0);

			//add database.properties
			if(metaModelCategory != null){
				Map<String, NResource> map = processingRefreshMap?refreshMap.get(metaModelCategory.getID()):getCategoryMap(metaModelCategory.getID());
				
				String path = "database.properties"; //$NON-NLS-1$
				
				int size = 0;
				
					
				// An existing entry's date is reused, so the file does not look modified on each
				// refresh. Otherwise the database's last non-data change, in seconds, is turned
				// into milliseconds: 1,700,000 s gives 1,700,000,000 ms.
				long lmod = getExistingLastModified(path, notesDatabase, metaModelCategory.getID(), processingRefreshMap);
				if (lmod < 0) {
					lmod = notesDatabase.getLastNonDataModificationDate() * 1000L;
				}

				NVirtualResource res = new NVirtualResource(path, "dbprops", noteId, lmod, size); //$NON-NLS-1$
				res.setPath(path);
				map.put(path, res);
				addFolder(map, EFSUtil.getParentPath(path));
			}
		} catch (NotesAPIException e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "processDbProperties", e);
		}
	
	}

	/**
	 * Looks in the refresh map first and then in the live map, and returns -1 when neither has the
	 * path. Any exception, such as the refresh map lacking the category, is swallowed and also
	 * gives -1, without trying the live map.
	 */
	private long getExistingLastModified(String path, NotesDatabase notesDatabase, String categoryID, boolean processingRefreshMap) throws NotesAPIException {
		long lastmod = -1;
		NResource resPrefs = null;
		try {
			if (processingRefreshMap) {
				Map map = refreshMap.get(categoryID);
				resPrefs = (NResource) map.get(path);
			}
			if (resPrefs == null) {
				Map map = getCategoryMap(categoryID);
				if (map != null) {
					resPrefs = (NResource) map.get(path);
				}
			}
			if (resPrefs != null) {
				lastmod = resPrefs.getLastmod();
			} 
		} catch (Exception e) {}
		
		return lastmod;
	}
	
	private void processDBIcon() throws NsfException {
	    project.resetDBIcon();
	}

	int sharedActionsCount = 0;
	
	/**
     * Get data out of the server sharedActions(Reusable).
     */
    @SuppressWarnings("restriction")
	private void processSharedActions() throws NsfException {
	    // do not refresh if Notes is not initialized or Designer is shutting down
	    if(!DominoResourcesPlugin.getDefault().isNotesInited() || DominoResourcesPlugin.getDefault().isDesignerShuttingDown()) {
	        return;
	    }
    
		ResourcesLoggerUtil.perfTrace(clazz, "processSharedActions", "BEGIN process Shared Actions for project {0}", project.getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		final IMetaModelCategory actionCat = MetaModelRegistry.getInstance().lookupModel("metamodel.sharedactions"); //$NON-NLS-1$
		final Map<String, NResource> actionMap = refreshMap.get(actionCat.getID());
		sharedActionsCount = 0;
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText doc = null;
					XMLText list = null;
					XMLText parent = new XMLText("request"); //$NON-NLS-1$
					XMLElement sharedActionElement = parent.addChild("sharedActionElement"); //$NON-NLS-1$
					sharedActionElement.addAttr("pDesignSubprogram", project.getDesignSubprogram()); //$NON-NLS-1$
					sharedActionElement.addAttr("actionState", "getSharedActionsInBackground"); //$NON-NLS-1$ //$NON-NLS-2$
					return parent.toString();
				}

				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					try {
						ResourcesLoggerUtil.perfTrace(clazz, "processXmlResponse", "BEGIN processXmlResponse for process Shared Actions for project {0}", project.getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
						new SAXReader(new ByteArrayInputStream(response.getResponseBytes())) {
							NVirtualResource r;
							String parentPath;
							long date; // last modification timestamp for all shared actions

							public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
								if (qName.equals("SharedActions")) { //$NON-NLS-1$
									// Note IDs arrive as hex strings.
									int noteID = NsfUtil.safeHexParse(attrs.getValue("noteId")); //$NON-NLS-1$
									String name = EFSUtil.safeReadTitle(IPCResponse.getASCIIfromXML(attrs.getValue("name"))); //$NON-NLS-1$
									String language = attrs.getValue("language"); //$NON-NLS-1$
									String updatedBy = attrs.getValue("modifiedBy"); //$NON-NLS-1$
									String namesec = attrs.getValue("modifiedAtSeconds"); //$NON-NLS-1$
									boolean isNoRefresh = StringUtil.equalsIgnoreCase(attrs.getValue("noRefresh"), "Y"); //$NON-NLS-1$ //$NON-NLS-2$
									boolean isInherited = StringUtil.equalsIgnoreCase(attrs.getValue("inherited"), "Y"); //$NON-NLS-1$ //$NON-NLS-2$
									date = 0;
									String displayPath = name;
									displayPath = NsfUtil.formatResourceName(displayPath);
									if (!StringUtil.isEmpty(namesec)) {
										// All actions under this parent share this date; it stays
										// 0 when the attribute is missing or empty.
										date = NsfUtil.parseNotesDate(namesec);
									}
									r = new NVirtualResource(displayPath, name, noteID, date, 0L);
									r.setUpdatedBy(updatedBy);
									r.setLanguage(language);
									r.setNoRefresh(isNoRefresh);
									r.setInherited(isInherited);
									r.setLocked(StringUtil.equalsIgnoreCase(attrs.getValue("designLock"), "Y")); //$NON-NLS-1$ //$NON-NLS-2$
									r.setLockedByMe(StringUtil.equalsIgnoreCase(attrs.getValue("lockedByMe"), "Y")); //$NON-NLS-1$ //$NON-NLS-2$
									r.setIffyLockedByMe(StringUtil.equalsIgnoreCase(attrs.getValue("iffyLockedByMe"), "Y")); //$NON-NLS-1$ //$NON-NLS-2$
									r.setReadLockState(false);
									displayPath = getNewUniqueName(actionCat, r, displayPath);
									r.setPath(displayPath);
									actionMap.put(displayPath, r);
									addFolder(actionMap, EFSUtil.getParentPath(displayPath));
									parentPath = displayPath;
								} else if (qName.equals("Action")){ //$NON-NLS-1$
									int noteID = NsfUtil.safeHexParse(attrs.getValue("SharedID")); //$NON-NLS-1$
									String entryName = IPCResponse.getASCIIfromXML(attrs.getValue("EntryName")); //$NON-NLS-1$
									// For example parent "P" and entry "Save" with extension
									// ".ext" give "P/Save.ext".
									String displayPath = parentPath + '/' + NsfUtil.formatResourceName(entryName);

									String ext = NsfUtil.getFileExt(actionCat);
									if (!StringUtil.isEmpty(ext) && !displayPath.endsWith(ext)) {
										displayPath = displayPath + ext;
									}
									// The action keeps the parent note's ID as its noteID and its
									// own hex SharedID as shareId.
									NVirtualSharedAction action = new NVirtualSharedAction(displayPath, entryName, r.noteID, noteID, date, 0L);
									action.setLanguage(r.getLanguage());
									action.setParentPath(parentPath);
									displayPath = getNewUniqueName(actionCat, action, displayPath);
									action.setPath(displayPath);
									// No folder entry is added: the children list under the
									// parent's path, which is the file entry r itself.
									actionMap.put(displayPath, action);
								}
							}

							public Object getResultObject() {
								return null;
							}
						}.Parse();
						ResourcesLoggerUtil.perfTrace(clazz, "processXmlResponse", "END processXmlResponse for process Shared Actions for project {0}", project.getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
					} catch (ParserException pe) {
	                    // A parse error is only logged, so the actions read before it stay in the
	                    // map.
	                    ResourcesLoggerUtil.logExceptionError(clazz, "processSharedActions", pe); //$NON-NLS-1$
					}
					
					return null;
				}
			};
			ResourcesLoggerUtil.perfTrace(clazz, "processSharedActions", "BEGIN process Shared Action IPC call for project {0}", project.getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			handler.performIPCSendOperationInSameThread();
		} catch (IPCException ipce) {
			// IPC failures become an NsfException naming the project; the finally block still
			// closes the perf trace.
			throw new NsfException(StringUtil.format(ResourceHandler.getString("DesigntimeFileSystem.ExceptioninIPCoperationwhileretri"), new Object[]{project.getProject().getName()}), ipce); //$NON-NLS-1$
		} finally {
			ResourcesLoggerUtil.perfTrace(clazz, "processSharedActions", "END process Shared Action IPC call for project {0}", project.getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Rewrites each child path from the old prefix to the new one. With oldPath "A/" and newPath
	 * "B/", "A/x" becomes "B/x" and "C/y" is unchanged. A null list gives null.
	 */
	private List<String> getNewChildPathList(String oldPath, String newPath,
			List<NResource> children) {
		List<String> list = null;
		if (children != null) {
			list = new ArrayList<String>();
			for (int i = 0; i < children.size(); ++i) {
				if (children.get(i).path.startsWith(oldPath)) {
					String tmp = children.get(i).path.substring(oldPath.length());
					list.add(newPath + tmp);
				} else {
					list.add(children.get(i).path);
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * UNID to project-relative path of every design element that has a UNID.
	 */
	public HashMap<String, String> listAllDesignerResources() {
		HashMap<String, String> result = new HashMap<String, String>();
		for (String[] pair : listDesignerUnidPaths()) {
			result.put(pair[0], pair[1]);
		}
		return result;
	}

	/**
	 * Project-relative path to UNID of every design element that has a UNID.
	 */
	public HashMap<String, String> listAllDesignerUNIDS() {
		// Inverse of listAllDesignerResources; if two entries share a path, the last one seen
		// wins.
		HashMap<String, String> result = new HashMap<String, String>();
		for (String[] pair : listDesignerUnidPaths()) {
			result.put(pair[1], pair[0]);
		}
		return result;
	}

	/**
	 * Copies designMap under the lock and adds the default map under the null key. Each path is
	 * prefixed with its category's registry path, and a category the registry cannot find gives
	 * the bare path. Only virtual resources with a UNID are listed.
	 */
	private List<String[]> listDesignerUnidPaths() {
		List<String[]> pairs = new ArrayList<String[]>();
		MetaModelRegistry registry = MetaModelRegistry.getInstance();
		synchronized (designMapLock) {
			Map<String, Map<String, NResource>> maps = new HashMap<String, Map<String, NResource>>(designMap);
			maps.put(null, defaultResourceMap);
			for (Map.Entry<String, Map<String, NResource>> cat : maps.entrySet()) {
				IMetaModelCategory category = cat.getKey() == null ? null : registry.lookupCategory(cat.getKey());
				IPath categoryPath = category == null ? null : registry.getMetaModelCategoryPath(category);
				for (NResource res : cat.getValue().values()) {
					if (res instanceof NVirtualResource && ((NVirtualResource) res).getUnId() != null) {
						IPath path = categoryPath == null ? new Path(res.getPath()) : categoryPath.append(res.getPath());
						pairs.add(new String[] { ((NVirtualResource) res).getUnId(), path.toString() });
					}
				}
			}
		}
		return pairs;
	}

	/**
	 * Names of the entries listResources reports for the empty path, dropping a folder whose path
	 * is empty and any duplicates. Returns null when the category has no live map.
	 */
	public List<String> getChildNElementNames(IMetaModelCategory parentFolder) {
		Map<String, NResource> map = getCategoryMap(parentFolder!=null?parentFolder.getID():null);

		if (map != null) {

			List<NResource> list = listResources(map, ""); //$NON-NLS-1$
			ArrayList<String> resultList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				NResource next = list.get(i);
				if (!next.isFolder() || !StringUtil.isEmpty(next.getPath())) {
					if (!resultList.contains(next.getPath())) {
						resultList.add(next.getPath());
					}
				}
			}
			return resultList;
		}

		return null;
	}
	
	/**
	 * An entry belongs to a category only if its class ID matches and its flags pass the category
	 * pattern; a class ID of 0 never matches. Design file resources also obey extension ownership,
	 * and web service entries are split by the 'W' extended flag.
	 */
	boolean doesBelongTo(IMetaModelCategory metaModelCategory, NotesEntryValue entry) {
		int classId = NsfUtil.getNotesClass(metaModelCategory);
		String flags = NsfUtil.getNotesDesignFlagPattern(metaModelCategory);
		if (classId != 0) {
			boolean flagCondition = false;
			if (entry.testFlag == null) {
				flagCondition = false;
			} else if (flags != null) {
				flagCondition = NotesUtils.CmemflagTestMultiple(entry.testFlag, flags);
			} 
			if (flagCondition) {
				if (FileAccess.isDesignFileResource(entry.testFlag)) {
				    // a custom category accepts only registered extensions; a registered extension belongs only to its own category
					int index = entry.title.lastIndexOf(".")+1; //$NON-NLS-1$
					if (index>0 && index != entry.title.length()) {
						String ext = entry.title.substring(index);

                        String metaModelName = MetaModelRegistry.getInstance().getCustomMetaModelForExt(ext);
                        if (MetaModelRegistry.getInstance().isMetaModelCustom(metaModelCategory.getID())) {
                            if (metaModelName == null) {
                                flagCondition = false;
                            }
                        }
                        if (metaModelName != null && !metaModelName.equalsIgnoreCase(metaModelCategory.getID())) {
                                flagCondition = false;
                        }
                    }
				} else if (entry.testFlag != null && NotesUtils.CmemflagTestMultiple(entry.testFlag, "+sh.")) { //$NON-NLS-1$ //extensions 
					boolean serviceConsumer = false;
					boolean wsClass = false;
					boolean wsService = false;
					
					boolean webSrviceExt = false;
					String id = metaModelCategory.getID();
					
					if (id.equalsIgnoreCase("metamodel.webserviceconsumers")) { //$NON-NLS-1$
						serviceConsumer = true;
					}
					
					if (entry.testExtFlag != null) {
						if (entry.testExtFlag.indexOf('W') != -1) {
							webSrviceExt = true;
						}
					}
					
					if (webSrviceExt) { //consumer classes
						if (serviceConsumer) {
							wsClass = true;
						}
					} else {
						if (!serviceConsumer) {
							wsService = true;
						}
					}
					if (wsClass) {
					} else if (wsService) {
					} else {
						flagCondition = false;
					}
				}
			}
			if (flagCondition && entry.testClass == classId) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * True only for an entry titled "$DBIcon" whose flags pass the given pattern.
	 */
	boolean isNewIconNote(NotesEntryValue entry) {
		boolean isNewIconNote = false;
		if (entry.testFlag != null && NotesUtils.CmemflagTestMultiple(entry.testFlag, "(+-*i~") && StringUtil.equals(entry.title, "$DBIcon")) { //$NON-NLS-1$ //$NON-NLS-2$
			isNewIconNote = true;
		}
		return isNewIconNote;
	}
	
	/**
	 * Base for entries backed by a note: noteID is what every read and write opens.
	 */
	public static abstract class NFile extends NResource {
		int noteID;
		long size;
		String alias;
		String allAlias;
		String comment;
		String updatedBy;
		String fileName;
		/**
		 * Cached Notes URL; getNotesUrl fills it on first use and returns it afterwards without
		 * asking the database.
		 */
		String url;
		String designFlags;
		String itemWriters;
		String itemPWriters;
		/**
		 * True by default; the loader and IPC paths set it to false.
		 */
		boolean readLockState = true;
		
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		
		NFile(String path, String title, int noteID, long lastmod, long size) {
			super(path, title, lastmod);
			this.noteID = noteID;
			this.size = size;
		}
		public int getNoteID() {
			return noteID;
		}
		public long getSize() {
			return size;
		}
		public String getAlias() {
			return alias;
		}
		public String getAllAlias() {
			return allAlias;
		}
		public String getComment() {
			return comment;
		}
		public String getUpdatedBy() {
			return updatedBy;
		}
		
		public String getItemWriters() {
			return itemWriters;
		}
		
		public String getItemPWriters() {
			return itemPWriters;
		}
		public void setSize(long s) {
			size = s;
		}
		public boolean isFolder() {
			return false;
		}
		public void setAlias(String alias) {
			this.alias = alias;
		}
		public void setAllAlias(String allAlias) {
			this.allAlias = allAlias;
		}
		public void setUpdatedBy(String updatedBy) {
			this.updatedBy = updatedBy;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public void setItemWriters(String writers) {
			itemWriters = writers;
		}
		public void setItemPWriters(String pwriters) {
			itemPWriters = pwriters;
		}
		
		public boolean isReadLockState() {
			return readLockState;
		}

		public void setReadLockState(boolean readLockState) {
			this.readLockState = readLockState;
		}
		public void setDesignFlags(String flags) {
			designFlags = flags;
		}
		
		public String getDesignFlags() {
			return designFlags;
		}
	}	
	
	/**
	 * Returns the cached URL of a file entry, or reads it on the Notes thread and caches it. Any
	 * failure is wrapped in NsfException. A folder or a missing entry gives null.
	 */
	public String getNotesUrl(String path, IMetaModelCategory metaModelCategory) throws NsfException {
		NResource nresource = getResource(path, metaModelCategory);
		if (nresource instanceof NFile) {
			final NFile nFile = (NFile) nresource;
			String url = ((NFile)nresource).url;
			if (StringUtil.isEmpty(url)) {
				BaseNotesMethod m = new BaseNotesMethod(project .getProjectEfsPath(), false) {
					public void execute() throws Exception {
						try {
							NotesDatabase database = requestNotesDatabase();
							nFile.url = database.getNotesURL(nFile.noteID);
						} finally {
							releaseNotesDatabase();
						}
					}
				};

				try {
					project.getNotesMonitor().callNotesMethod(m);
				} catch (Exception e) {
					ResourcesLoggerUtil.logExceptionWarning(clazz,
							"getNotesUrl", e); //$NON-NLS-1$
					throw new NsfException(
							StringUtil.format(
									ResourceHandler
											.getString("NotesDesignElement.ErrorreadingthenotesURLfor0"), new Object[] { nresource.getTitle() }), e); //$NON-NLS-1$
				}
			}
			return nFile.url;
		}
		return null;
	}
	
	/*
	 * Get note URL by noteId
	 * 
	 */
	public String getNotesUrl(final int noteid, IMetaModelCategory metaModelCategory) throws NsfException {
		final StringBuffer notesUrlBuffer = new StringBuffer();
		if (noteid != 0) {
			BaseNotesMethod m = new BaseNotesMethod(project.getProjectEfsPath(), false) {
				public void execute() throws Exception {
					try {
						NotesDatabase database = requestNotesDatabase();
						notesUrlBuffer.append(database.getNotesURL(noteid));
					} finally {
						releaseNotesDatabase();
					}
				}
			};

			try {
				project.getNotesMonitor().callNotesMethod(m);
			} catch (Exception e) {
				ResourcesLoggerUtil.logExceptionWarning(clazz,
						"getNotesUrl", e); //$NON-NLS-1$
				throw new NsfException(
						StringUtil.format(
								ResourceHandler
										.getString("NotesDesignElement.ErrorreadingthenotesURLfor0"), new Object[] { metaModelCategory.getName() }), e); //$NON-NLS-1$
			}
		}
		String url = notesUrlBuffer.toString();
		return StringUtil.isEmpty(url) ? null : url;
	}

	/**
	 * Adds the folder and then each missing ancestor. "a/b/c" adds "a/b/c", "a/b" and "a", and
	 * stops at the first path already present, whether folder or file, assuming its ancestors are
	 * there.
	 */
	public void addFolder(Map<String, NResource> map, String path) {
		if (path != null && !map.containsKey(path)) {
			map.put(path, new NFolder(path, path, -1L));
			addFolder(map, EFSUtil.getParentPath(path));
		}
	}
	
	/**
	 * The path is normalized before lookup; a category with no live map gives null.
	 */
	public NResource getResource(String path, IMetaModelCategory metaModelCategory) {
		Map<String, NResource> map = getCategoryMap( metaModelCategory!=null?metaModelCategory.getID():null);
		if (map != null) {
			NResource r = map.get(normalizePath(path));
			return r;
		}
		return null;
	}

	public boolean exists(String name, IMetaModelCategory  metaModelCategory) {
		NResource res = getResource(name, metaModelCategory);
		if (res != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public List<NResource> listResources(String path, IMetaModelCategory metaModelCategory) {
		String id = metaModelCategory!=null?metaModelCategory.getID():null;
		Map<String, NResource> map = getCategoryMap(id);
		
	
		return listResources(map, path);
	}
	
	public List<String> listResourceTitles(String path, IMetaModelCategory key) {
		return makeTitleList(listResources(getCategoryMap(key!=null?key.getID():null), path));
	}
	
	/**
	 * Last segments of the listed paths with duplicates removed; entries with an empty path are
	 * skipped.
	 */
	private List<String> makeTitleList(List<NResource> list) {
		List<String> result = new ArrayList<String>();
		for (int i=0; i<list.size(); ++i) {
			NResource res = list.get(i);
			IPath path = new Path(res.getPath());
			if (path.segmentCount() > 0) {
				if (!result.contains(path.lastSegment())) {
					result.add(path.lastSegment());
				}
			}
		}
		return result;
	}

	/**
	 * Returns direct children only: entries whose parent path equals the normalized path, ignoring
	 * case. It scans every value, so "/a/" matches "a/x" but not "a/x/y".
	 */
	private List<NResource> listResources(Map<String, NResource> map, String path) {
		ArrayList<NResource> list = new ArrayList<NResource>();
		if (map != null) {
			String normalizedPath = normalizePath(path);
			Iterator<NResource> it = map.values().iterator();
			while (it.hasNext()) {
				NResource res = it.next();
				String resPath = EFSUtil.getParentPath(res.getPath());
				if (resPath != null && StringUtil.equalsIgnoreCase(resPath, normalizedPath)) {
					list.add(res);
				}
			}
		}
		return list;
	}

	
	/**
	 * Strips at most one leading and one trailing '/'. "/a/b/" becomes "a/b", while "//a" becomes
	 * "/a".
	 */
	private static String normalizePath(String path) {
		if (JavaUtils.startsWith(path, '/'))
			path = path.substring(1);
		if (JavaUtils.endsWith(path, '/'))
			path = path.substring(0, path.length()-1);
		return path;
	}
	
	/**
	 * Works only on the live custom control map, and reads only the named nested item of the
	 * entry's note. Nothing is written when the entry is missing.
	 */
	public void getNestedFileContent(NotesDatabase notesDatabase, String virtualFile, OutputStream os, String contentItemName) throws NotesAPIException {
		Map<String, NResource> map = getCategoryMap("metamodel.customcontrols"); //$NON-NLS-1$
		if (map != null) {
			NFile fileRes = (NFile)map.get(normalizePath(virtualFile));
			if (fileRes instanceof NVirtualResource) {
				NotesNote note = notesDatabase.openNote(fileRes.noteID, 0);
				try {
					FileAccess.readNestedFileContent(note, contentItemName, os);
				} finally {
					note.recycle();
				}
			}
		}
	}
	
	/**
	 * Finds the root custom control by file name, opens its note and delegates. A missing root
	 * does nothing, and the note is recycled in the finally block.
	 */
	public void writeNestedFileContent(NotesDatabase notesDatabase, String rootFileName, String fileName, byte[] bs, String fileDataItemName, String fileSizeItemName, boolean startFileCommunication, boolean endFileCommunication) throws NotesAPIException {
		Map<String, NResource> ccMap = getCategoryMap("metamodel.customcontrols"); //$NON-NLS-1$
		NFile fileRes = (NFile)ccMap.get(normalizePath(rootFileName));
		NotesNote note = null;
		if (fileRes instanceof NVirtualResource) {
			note = notesDatabase.openNote(fileRes.noteID, 0);
			try {
				writeNestedFileContent(note, (NVirtualResource)fileRes, MetaModelRegistry.getInstance().lookupModel("metamodel.customcontrols"), fileName, bs, fileDataItemName, fileSizeItemName, "metamodel.customcontrols"); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				if (note != null) {
					note.recycle();
				}
			}
		}

	}
	
	public void writeNestedFileContent(NotesNote note, NVirtualResource root, IMetaModelCategory metaModelCategory, String fileName, byte[] bs, String fileDataItemName, String fileSizeItemName, String parentMetaModelName) throws NotesAPIException {
		writeNestedFileContent(note, root, metaModelCategory, fileName, bs, fileDataItemName, fileSizeItemName, parentMetaModelName, false);
	}
	
	/**
	 * Creates the nested entry on first write with the note's ID and lastmod -1. With
	 * checkForChange the stored bytes are read and compared, and content that cannot be read is
	 * left as an empty array for that comparison. Date and size are updated, and the owner is
	 * notified, even when nothing was written.
	 */
	public void writeNestedFileContent(NotesNote note, NVirtualResource root, IMetaModelCategory metaModelCategory, String fileName, byte[] bs, String fileDataItemName, String fileSizeItemName, String parentMetaModelName, boolean checkForChange) throws NotesAPIException {
		Map<String, NResource> map = getCategoryMap(metaModelCategory!=null?metaModelCategory.getID():null);
		if (map != null && bs != null) {
			String unxPath = normalizePath(fileName);
			NResource fileRes = map.get(unxPath);
			if (fileRes == null) {
				fileRes = new NVirtualNestedResource(root, unxPath, unxPath, note.getNoteId(), -1L, bs.length, parentMetaModelName);
				map.put(fileRes.path, fileRes);
				addFolder(map, EFSUtil.getParentPath(unxPath));
			}
			if (fileRes instanceof NFile) {
				boolean writeContent = true;
				if (checkForChange) {
					ByteArrayOutputStream bytesOld = new ByteArrayOutputStream();
					try {
						FileAccess.readNestedFileContent(note, fileDataItemName, bytesOld);
					} catch (Exception e) {
						//overide content
					}
					writeContent = NsfUtil.hasContentChanged(bs, bytesOld.toByteArray());
				}
				if (writeContent) {
					FileAccess.saveNestedByteData(note, bs, fileDataItemName, fileSizeItemName);
				}
				long lastmod = EFSUtil.readLastModifiedDate(note);
                fileRes.setLastmod(lastmod);
                ((NFile)fileRes).setSize(bs.length);
                notifyNestedResourceUpdate(root, metaModelCategory, lastmod);
			}
		}
	}

	/**
	 * The owning element is found by (design ID, root note ID); the tracker is told only if its
	 * workspace resource exists.
	 */
	private void notifyNestedResourceUpdate(NVirtualResource root, IMetaModelCategory metaModelCategory, long lastmod) {
		NotesDesignElement ne = project.getNotesDesignElement(new NIndexKey(NsfUtil.getNotesDesignID(metaModelCategory),root.getNoteID()));

        if (ne != null) {
			IResource resourceWithoutRefresh = ne.getResourceWithoutRefresh();
			if(resourceWithoutRefresh != null && resourceWithoutRefresh.exists()) {
				resourceTracker.notifyNestedResourceUpdate(project, resourceWithoutRefresh, lastmod);
			}
        }
	}
	
	/**
	 * Deletes one item, ignoring a missing one, saves the note and refreshes the entry's date.
	 * Failures are logged, and the note is recycled in any case.
	 */
	public void removeNoteItem(NotesDatabase notesDatabase, String fileName, IMetaModelCategory  metaModelCategory, String itemName) {
		Map<String, NResource> map = getCategoryMap(metaModelCategory!=null?metaModelCategory.getID():null);
		if (map != null) {
			NFile fileRes = (NFile)map.get(normalizePath(fileName));
			NotesNote note = null;
			if (fileRes instanceof NFile) {
				try {
					note = notesDatabase.openNote(fileRes.noteID, 0);
					note.deleteItemIgnoreMissing(itemName);
					note.update();
					fileRes.setLastmod(EFSUtil.readLastModifiedDate(note));
				} catch (NotesAPIException e) {
	                ResourcesLoggerUtil.logExceptionError(clazz, "removeNoteItem", e);
				}
			}
			if (note != null) {
				try {
					note.recycle();
				} catch (NotesAPIException e) {
				    ResourcesLoggerUtil.logExceptionWarning(clazz, "addTextItemToNote", e); //$NON-NLS-1$
				}
			}
		}
	}
	
	
	public void addTextItemToNote(NotesDatabase notesDatabase, String fileName,IMetaModelCategory  metaModelCategory, String itemName,String content) {
		addTextItemToNote(notesDatabase, fileName, metaModelCategory, itemName, content, false);
	}
	
	/**
	 * With replace set, the item is deleted first, and a failed delete is ignored; the note is
	 * then saved and the entry's date refreshed.
	 */
	public void addTextItemToNote(NotesDatabase notesDatabase, String fileName,IMetaModelCategory  metaModelCategory, String itemName,String content, boolean replace) {
		Map<String, NResource> map = getCategoryMap(metaModelCategory!=null?metaModelCategory.getID():null);
		if (map != null) {
			NFile fileRes = (NFile)map.get(normalizePath(fileName));
			NotesNote note = null;
			if (fileRes instanceof NFile) {
				try {
					note = notesDatabase.openNote(fileRes.noteID, 0);
					if (replace) {
    					try {
                            note.deleteItem(itemName);
    					} catch (NotesAPIException e) {
    					    // ignore
                        }
					}
					note.setItemText(itemName, content);
					note.update();
					fileRes.setLastmod(EFSUtil.readLastModifiedDate(note));
				} catch (NotesAPIException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "addTextItemToNote", e);
				}
			}
			if (note != null) {
				try {
					note.recycle();
				} catch (NotesAPIException e) {
				    ResourcesLoggerUtil.logExceptionWarning(clazz, "addTextItemToNote", e); //$NON-NLS-1$
				}
			}
		}
	}
	
	/**
	 * Same flow as addTextItemToNote, but the item is written as a text list and never deleted
	 * first.
	 */
	public void addTextListItemToNote(NotesDatabase notesDatabase, String fileName,IMetaModelCategory  metaModelCategory, String itemName,ArrayList<String> content) {
		Map<String, NResource> map = getCategoryMap(metaModelCategory!=null?metaModelCategory.getID():null);
		if (map != null) {
			NFile fileRes = (NFile)map.get(normalizePath(fileName));
			NotesNote note = null;
			if (fileRes instanceof NFile) {
				try {
					note = notesDatabase.openNote(fileRes.noteID, 0);
					note.setItemAsTextList(itemName, content);
					note.update();
					fileRes.setLastmod(EFSUtil.readLastModifiedDate(note));
				} catch (NotesAPIException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "addTextListItemToNote", e);
				}
			}
			if (note != null) {
				try {
					note.recycle();
				} catch (NotesAPIException e) {
				    ResourcesLoggerUtil.logExceptionWarning(clazz, "addTextListItemToNote", e); //$NON-NLS-1$
				}
			}
		}
	}
	
	
	/**
	 * Folders and missing paths write nothing to the stream.
	 */
	public void getFileContent(NotesDatabase notesDatabase, String fileName, OutputStream os, IMetaModelCategory metaModelCategory) throws NotesAPIException {
		NResource fileRes = getResource(fileName, metaModelCategory);
		if (fileRes instanceof NVirtualResource) {
			NotesNote note = notesDatabase.openNote(((NVirtualResource)fileRes).noteID, 0);
			try {
				FileAccess.readFileContent(note, os);
			} finally {
				note.recycle();
			}
		}
	}

	/**
	 * Writes content only when the note has a $FileData item; otherwise the stream gets nothing.
	 */
	public void getWebFileContent(NotesDatabase notesDatabase, String fileName, OutputStream os, IMetaModelCategory metaModelCategory) throws NotesAPIException {
		NResource fileRes = getResource(fileName, metaModelCategory);
		if (fileRes instanceof NVirtualResource) {
			NotesNote note = notesDatabase.openNote(((NVirtualResource)fileRes).noteID, 0);

			try {
				if (EFSUtil.safeIsItemPresent(note, "$FileData")){ //$NON-NLS-1$
					FileAccess.readFileContent(note, os);
				}
			} finally {
				note.recycle();
			}
		}
	}
	
	/**
	 * The lock covers only the lookup. A null ID gives the default map, and an ID with no live map
	 * gives null.
	 */
	private Map<String, NResource> getCategoryMap(String metaModelCategory) {
		synchronized (designMapLock) {
			if (metaModelCategory != null) {
				return designMap.get(metaModelCategory);
			} else {
				return defaultResourceMap;
			}
		}
	}
	
	/**
	 * Returns false only when a non-folder entry already sits at the path. Missing parents are not
	 * added, and a category without a map returns true without doing anything.
	 */
	public boolean createFolder(String path, IMetaModelCategory metaCategory) {
		Map<String, NResource> map = getCategoryMap(metaCategory!=null?metaCategory.getID():null);
		if (map != null) {
			path = normalizePath(path);
			NResource fileRes = map.get(path);
			if (fileRes == null) {
				map.put(path, new NFolder(path, path, -1L));
			} else {
				if (!(fileRes instanceof NFolder)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * For ordinary categories, when the given ID contains '~', the title gets the category path in
	 * front. For example "x.js" in a category at "Code/Scripts" becomes "Code/Scripts/x.js". The
	 * UNID is then stripped by NsfUtil.
	 */
	public String createFileTitle(String path,IMetaModelCategory metaCategory, String unid) {
		// design files of ordinary categories get the category path prepended to the title
		if (metaCategory != null && !metaCategory.getID().equals("metamodel.webcontent") && !NsfUtil.isFileVariantElement(metaCategory.getID()) && unid != null && unid.indexOf('~') != -1) { //$NON-NLS-1$
			Path filePath = new Path(path);
			IPath filePathWithMetamodel = MetaModelRegistry.getInstance().getMetaModelCategoryPath(metaCategory);
			filePathWithMetamodel = filePathWithMetamodel.append(filePath);
			path = filePathWithMetamodel.toString();
		} 
			
		return NsfUtil.stripUnidFromPath(path);
	}



	/**
	 * Creates a file note when none is mapped and create is set, or opens the mapped one; with
	 * neither, nothing happens. The lock check and flag fix apply only to existing notes. Images
	 * are saved through saveImageContent. A new entry is marked no-refresh, and web content gets
	 * the web content subclass. The tracker is notified after each write.
	 */
	public void writeFileContent(NotesDatabase notesDatabase, String fileName, byte []content, boolean create, IMetaModelCategory metaModelCategory, String fileNamesItem, String ext, String designerVersion, boolean checkLock) throws NotesAPIException {
		Map<String, NResource> map = getCategoryMap(metaModelCategory!=null?metaModelCategory.getID():null);
		if (map != null) {
			String unxPath = normalizePath(fileName);
			NFile fileRes = (NFile)map.get(unxPath);
			NotesNote note = null;
			boolean isNew = false;
			if (fileRes == null && create) {
				note = notesDatabase.createNote();
				note.initAsFile(fileNamesItem, ext);
				note.setItemText("$TITLE", createFileTitle(unxPath, metaModelCategory, fileNamesItem)); //$NON-NLS-1$
				note.setItemText("$MimeType", NsfUtil.getMimeType(unxPath)); //$NON-NLS-1$
				isNew = true;
			} else if (fileRes instanceof NFile) {
				note = notesDatabase.openNote(fileRes.noteID, 0);
			}
			if (note != null) {
				try {
					// lock is checked only for existing notes
					if (checkLock && !isNew) {
						notesDatabase.checkLockBeforeNoteUpdate(note);
					}
					if (fileRes != null)
						adjustFlag(notesDatabase, note, fileRes);
					if (designerVersion != null) {
						note.deleteItemIgnoreMissing("$DesignerVersion"); //$NON-NLS-1$
						note.setItemText("$DesignerVersion", designerVersion); //$NON-NLS-1$
					}
					if (metaModelCategory != null && StringUtil.equals(metaModelCategory.getID(), "metamodel.images")) { //$NON-NLS-1$
						FileAccess.saveImageContent(note, content, unxPath);
					} else{ 
						FileAccess.saveData(note, unxPath, content);
					}
					long lastmod = EFSUtil.readLastModifiedDate(note);
					
					if (fileRes == null) {
				        fileRes = new NVirtualResource(unxPath, unxPath, note.getNoteId(), lastmod, content.length);

						if (metaModelCategory != null && StringUtil.equals(metaModelCategory.getID(), "metamodel.webcontent")) { //$NON-NLS-1$
							fileRes = new NVirtualWebcontenResource(fileRes.path, fileRes.title, fileRes.noteID, fileRes.lastmod, fileRes.size);
						}
						((NVirtualResource)fileRes).setNoRefresh(true);
						// normalizePath strips one '/', so this strips a second one: "//a" becomes
						// "/a" and then "a".
						if (JavaUtils.startsWith(unxPath, '/'))
							unxPath = unxPath.substring(1);
						map.put(unxPath, fileRes);
						addFolder(map, EFSUtil.getParentPath(unxPath));
					}
                    fileRes.setLastmod(lastmod);
                    fileRes.setSize(content.length);
     
					resourceTracker.notifyResourceModified(project);
				} finally {
					if (note != null) {
					    note.recycle();
					}
				}
			}
		}
	}
	
	/**
	 * Imports the DXL over the note it describes and updates, or creates, the mapped entry with
	 * the imported note's date and the content length. The method returns null in every path.
	 */
	public String writeDxlContent(NotesDatabase notesDatabase, String fileName, byte []content, IMetaModelCategory metaModelCategory) throws NotesAPIException {
		
		IMetaModelCategory loadMetaModelCategory = metaModelCategory;
		if (metaModelCategory instanceof IMetaModelDescriptor && ((IMetaModelDescriptor)metaModelCategory).isEfsFile()) {
			// EFS file descriptors are kept in their parent category's map
			loadMetaModelCategory = metaModelCategory.getParent();
		}
		

		String metaModelCategoryID = loadMetaModelCategory!=null?loadMetaModelCategory.getID():null;
		String categoryName = null;
		Map<String, NResource> map = getCategoryMap(metaModelCategoryID);

		if (map != null) {		
			String unxPath = normalizePath(fileName);
			NFile fileRes = (NFile)map.get(unxPath);
			NotesNote note = null;
			DXLImporter importer = null;
			try {					
				importer = new DXLImporter(notesDatabase);
				importer.open();
				
				note = importer.importNote(content, DXLImporter.DXLIMPORTOPTION_REPLACE_ELSE_IGNORE, true, DXLImporter.DXLIMPORTOPTION_REPLACE_ELSE_IGNORE, false, true);
				
				if (note != null) {
					long lastmod = EFSUtil.readLastModifiedDate(note); //should be time stamp importing DXL file
					if (fileRes == null) {
						fileRes = new NVirtualResource(unxPath, unxPath, note.getNoteId(), lastmod, content.length);
						((NVirtualResource)fileRes).setNoRefresh(true);
						if (JavaUtils.startsWith(unxPath, '/'))
							unxPath = unxPath.substring(1);
						map.put(unxPath, fileRes);
						addFolder(map, EFSUtil.getParentPath(unxPath));
					} 	
					fileRes.setLastmod(lastmod);
					fileRes.setSize(content.length);
				}
			}finally{
				if(importer != null)
					importer.recycle();
				if (note != null)
					note.recycle();
				
			}		
		}
		return categoryName;
	}
	
	/**
	 * Imports in create mode, except for the single-instance notes listed below, which are
	 * replaced. A new entry takes a fixed localized title for shared actions and the parsed $TITLE
	 * otherwise. The noteID is updated even for an existing entry, while its date is not.
	 */
	public void createDxlContent(NotesDatabase notesDatabase, String fileName, byte []content, IMetaModelCategory metaModelCategory) throws NotesAPIException {

        IMetaModelCategory loadMetaModelCategory = metaModelCategory;
		if (metaModelCategory instanceof IMetaModelDescriptor && ((IMetaModelDescriptor)metaModelCategory).isEfsFile()) {
			// EFS file descriptors are kept in their parent category's map
			loadMetaModelCategory = metaModelCategory.getParent();
		}
		
		Map<String, NResource> map = getCategoryMap(loadMetaModelCategory!=null?loadMetaModelCategory.getID():null);
		if (map != null) {		
			String unxPath = normalizePath(fileName);
			NFile fileRes = (NFile)map.get(unxPath);
			NotesNote note = null;
			DXLImporter importer = null;
			try {					
				importer = new DXLImporter(notesDatabase);
				importer.open();
				int mode = DXLImporter.DXLIMPORTOPTION_CREATE;

				// single-instance notes are replaced if they already exist
				if (metaModelCategory.getID().equals("metamodel.applicationproperties") ||  //$NON-NLS-1$
						metaModelCategory.getID().equals("metamodel.icon") || //$NON-NLS-1$
						metaModelCategory.getID().equals("metamodel.aboutdocument") || //$NON-NLS-1$
						metaModelCategory.getID().equals("metamodel.usingdocument")) { //$NON-NLS-1$
					
						mode = DXLImporter.DXLIMPORTOPTION_REPLACE_ELSE_CREATE;					
				}				
			
				

				note = importer.importNote(content, mode, true, DXLImporter.DXLIMPORTOPTION_REPLACE_ELSE_IGNORE, false, true);
				
				if (note != null) {
					if(fileRes == null) {
						String title = null;
						
						if (metaModelCategory.getID().equals("metamodel.sharedactions")) { //$NON-NLS-1$
							title = ResourceHandler.getString("DesigntimeFileSystem.SharedActions"); //$NON-NLS-1$
						} else {
						
					    	title = NsfUtil.parseTitle(EFSUtil.safeReadStringItem(note,"$TITLE")); //$NON-NLS-1$
						}
						long lastmod = EFSUtil.readLastModifiedDate(note); //should be time stamp importing DXL file
						fileRes = new NVirtualResource(unxPath, title, note.getNoteId(), lastmod, content.length);
						((NVirtualResource)fileRes).setNoRefresh(true);
						if (JavaUtils.startsWith(unxPath, '/'))
							unxPath = unxPath.substring(1);
						map.put(unxPath, fileRes);
						addFolder(map, EFSUtil.getParentPath(unxPath));
					}
					fileRes.noteID = note.getNoteId();
					fileRes.setSize(content.length);
				}
			}finally{
				if (note != null)
					note.recycle();
				if(importer != null)
					importer.recycle();
			}		
		}
	}
	
	/**
	 * Registers an entry without touching the database, with lastmod -1 and size 0, and leaves an
	 * existing entry alone. Returns null in every path.
	 */
	public String createFileResource(String entryName, String path, int noteId, IMetaModelCategory metaModelCategory) {
		Map<String, NResource> map = getCategoryMap(metaModelCategory!=null?metaModelCategory.getID():null);
		if (map != null) {
			String unxPath = normalizePath(path);
			NFile fileRes = (NFile)map.get(unxPath);
			if (fileRes == null) {
			    NVirtualResource vres = new NVirtualResource(unxPath, entryName, noteId, -1L, 0L);
                vres.setNoRefresh(true);
                if (JavaUtils.startsWith(unxPath, '/'))
                    unxPath = unxPath.substring(1);

                map.put(unxPath, vres);
                addFolder(map, EFSUtil.getParentPath(unxPath));
			}
		}
		return null;
	}
	
	/**
	 * Changes only the in-memory $Flags item of a hidden file whose flags pass the pattern; the
	 * caller's later save persists it. A missing '4' is added. For a design file that is not
	 * special, an inheriting database adds 'P' to build.properties, plugin.xml or .project, and a
	 * non-inheriting one removes every 'P' from any other file.
	 */
	private void adjustFlag(NotesDatabase notesDatabase, NotesNote note, NFile fileRes) throws NotesAPIException {
		String flags = note.getItemValueAsString("$Flags"); //$NON-NLS-1$
		if (StringUtil.isNotEmpty(flags) && NotesUtils.CmemflagTestMultiple(flags, "+g-K;`")) { //$NON-NLS-1$
			String newFlags = flags;
			if (flags.indexOf('4') == -1) {
				newFlags = newFlags + '4';
			}
			
			boolean shouldBeDesignFile = flags.indexOf('~') != -1;
			boolean isSpecialFile =  flags.indexOf('K') != -1 || flags.indexOf(';') != -1|| flags.indexOf('[') != -1|| flags.indexOf(',') != -1|| flags.indexOf(']') != -1|| flags.indexOf('`') != -1;
			if (shouldBeDesignFile && !isSpecialFile) {			
				if (notesDatabase.IsDBInheritsFromTemplate()) {
					boolean isImplicit = flags.indexOf('P') != -1;
					if (!isImplicit && isSpecialProjectFile(fileRes.title))  {
						if (!isImplicit && isSpecialProjectFile(fileRes.title)) {
							newFlags = newFlags + 'P';
						}
					}
				}
				else {
					if ((flags.indexOf('P') != -1) && !isSpecialProjectFile(fileRes.title))  {
						String P = String.valueOf('P');
						newFlags = StringUtil.replace(newFlags, P, "");
					}
				}
			}
			
			if (!flags.equals(newFlags)) {
				note.setItemText("$Flags", newFlags); //$NON-NLS-1$
			}		
		}
	}
	
	/**
	 * Null-safe and case-insensitive.
	 */
	private boolean isSpecialProjectFile(String title) {
		return title != null && (title.equalsIgnoreCase("build.properties") || title.equalsIgnoreCase("plugin.xml") || title.equalsIgnoreCase(".project")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Nested entries are collected first and removed afterwards, so the map is not changed while
	 * it is being iterated. Each removal also drops the parent folder if it becomes empty.
	 */
	public void deleteNestedResources(int noteid, IMetaModelCategory metaModelCategory) {
		ArrayList<NFile> hiddenRes = new ArrayList<NFile>();
		Map<String, NResource> map = getCategoryMap(metaModelCategory!=null?metaModelCategory.getID():null);
		if (map != null) {
			Collection<NResource> values = map.values();
			for (Object res:values) {
				if (res instanceof NVirtualNestedResource) {
					NVirtualNestedResource nres = (NVirtualNestedResource)res;
					if (nres.noteID == noteid)
						hiddenRes.add(nres);
				}
			}
		}
		for (NFile file:hiddenRes) {
			map.remove(file.getPath());
			deleteParentIfNecessary(map, file);
		}
	}
	
	/**
	 * Moves a file entry to a new key; folders, missing paths and web content marked as deleted
	 * are left in place.
	 */
	public void rename(String path1, String path2, IMetaModelCategory metaCategory) {
		Map<String, NResource> map = getCategoryMap(metaCategory!=null?metaCategory.getID():null);
		if (map != null) {
			NResource resource = map.get(path1);
			if (resource == null)
				return;
			if (!resource.isFolder()) {
				if (!isWebContentResourceMarkedForDeletion(resource)) {
					map.remove(path1);
					map.put(path2, resource);
				}
			}
		}
	}
	/**
	 * A folder is removed with all its contents; a file is removed along with its parent if that
	 * becomes empty. The tracker is notified even when nothing was found.
	 */
	public void deleteResource(String resource, IMetaModelCategory metaCategory) {
		Map<String, NResource> map = getCategoryMap(metaCategory!=null?metaCategory.getID():null);
		if (map != null) {
			NResource r = map.get(resource);
			if (r == null)
				return;
			if (r.isFolder()) {
				deleteRecursively(map, (NFolder)r);
			} else {
				if (!isWebContentResourceMarkedForDeletion(r)) {
					map.remove(r.getPath());
					deleteParentIfNecessary(map, r);
				}
			}
		}
		resourceTracker.notifyResourceModified(project);
	}
	
	private boolean isWebContentResourceMarkedForDeletion(NResource resource) {
		return (resource instanceof NVirtualWebcontenResource) && ((NVirtualWebcontenResource) resource).isMarkedAsDeleted();
	}

	/**
	 * Web content files marked as deleted are kept, but the folder entry itself is removed in any
	 * case.
	 */
	private void deleteRecursively(Map<String, NResource> map, NFolder folder) {
		List<NResource> children = listResources(map, folder.getPath());
		for (int i=0; i<children.size(); ++i) {
			NResource kid = children.get(i);
			if (kid.isFolder()) {
				deleteRecursively(map, (NFolder)kid);
			} else {
				NFile file = (NFile)kid;
				if (!isWebContentResourceMarkedForDeletion(file)) {
					map.remove(file.getPath());
				}
			}
		}
		map.remove(folder.getPath());
	}
	
	/**
	 * Checks only the immediate parent; grandparents that become empty stay.
	 */
	private void deleteParentIfNecessary(Map<String, NResource> map, NResource resource) {
		String parentPath = EFSUtil.getParentPath(resource.getPath());
		List<NResource> parentChildren = listResources(map, parentPath);
		if (parentChildren.size() == 0)
			map.remove(parentPath);
	}
	
	/**
	 * Decides the display path of an element seen during a refresh. A known element (same index
	 * key) with an unchanged title keeps its previous design-time path, unless that path is in the
	 * renamed list. A new element whose path already holds the same note also stays. Otherwise
	 * doGetUniqueName checks the live map and then the refresh map, and a title change is reported
	 * as a rename.
	 */
	String getNewUniqueName(IMetaModelCategory metaModelCategory, NVirtualResource nResource, String preferredPath) {
		String result = preferredPath;
		NIndexKey oldKey = null;
		String metaID = metaModelCategory!=null?metaModelCategory.getID():null;
		Map<String, NResource> map = getCategoryMap(metaID);
		if (map != null) {
			Collection<String> uniqueNamesSet = map.keySet();
			
			if (nResource instanceof NVirtualSharedAction) {
				NVirtualSharedAction sharedAction = (NVirtualSharedAction)nResource; 
				// A shared action is keyed by (parent note ID, share ID). When its parent is
				// known, the clash set becomes the parent's children with their paths moved to the
				// new parent path.
				oldKey = new NActionIndexKey(sharedAction.getNoteID(), sharedAction.getShareID());
				int dId = NsfUtil.getNotesDesignID(metaModelCategory);
				NIndexKey parentOldKey = new NIndexKey(dId,sharedAction.getNoteID());
				NotesDesignElement oldElementAction = project.getNotesDesignElement(parentOldKey);
				if (oldElementAction instanceof NotesParentAction) {
					NotesParentAction parentAction = (NotesParentAction)oldElementAction;
					List<NResource> varActionsList = listResources(map, parentAction.getDesignTimeFilePath());
					uniqueNamesSet = getNewChildPathList(parentAction.getDesignTimeFilePath() + '/', sharedAction.getParentPath() + '/', varActionsList);
				}
			} else {
				if (metaModelCategory != null)
					oldKey = new NIndexKey(NsfUtil.getNotesDesignID(metaModelCategory),nResource.noteID);
			}
			boolean resourceMoved = true;
			boolean hasTitelBeenRenamed = false;
			NotesDesignElement oldElement = null;
			IPath oldPath = null;
			IResource oldResource = null;
			if (oldKey != null) {
				oldElement = project.getNotesDesignElement(oldKey);
			}
			if (oldElement != null) {
				oldPath = oldElement.getProjectRelativePath();
				oldResource = oldElement.getResourceWithoutRefresh();
				if (!isTitleRenamed(metaModelCategory, oldElement, nResource)) {
					if (metaModelCategory != null && StringUtil.equals(metaModelCategory.getID(), "metamodel.sharedactions")) { //$NON-NLS-1$
						if (oldElement instanceof NotesParentAction) {
							result = oldElement.getDesignTimeFilePath();
							resourceMoved = false;
						} else if (nResource instanceof NVirtualSharedAction) {
							NVirtualSharedAction nSharedAction = (NVirtualSharedAction)nResource;
							result = oldElement.getDesignTimeFilePath();
							// For an action, only the part after the first '/' is kept and put
							// under the current parent. Old "P/Save.ext" with parent "Q" gives
							// "Q/Save.ext".
							int index = result.indexOf('/');
							if ( index != -1) {
								result = nSharedAction.getParentPath() + '/' + result.substring(index + 1);
							}
							resourceMoved = false;
						}
					} else {
						List<String> renamed = (metaModelCategory!=null?refreshRenamedMap.get(metaModelCategory.getID()):refreshRenamedDefault);
						if (renamed.contains(nResource.getPath())) {
							resourceMoved = true;
						} else {
							resourceMoved = false;
							result = oldElement.getDesignTimeFilePath();
						}
					}	
				} else {
					hasTitelBeenRenamed = true;
				}
			} else {
				// new items are ALWAYS moved
				NResource currentPath = map.get(result);
				// may be it is the same file?
				if (currentPath != null && currentPath instanceof NFile && !(currentPath instanceof NVirtualSharedAction)) {
					if (((NFile)currentPath).noteID == nResource.noteID) {
						resourceMoved = false;
					}
				}
			}
			
			if (resourceMoved) {						
				// Checked twice: once against the live map and once against the map being built,
				// so clashes with entries added earlier in this refresh are caught too.
				result = doGetUniqueName(map.values(), metaModelCategory, nResource, uniqueNamesSet, map, preferredPath, result);
				
				Map libMap = metaModelCategory!=null?refreshMap.get(metaModelCategory.getID()):refreshDefaultResourceMap;
				
				if (libMap != null) {
					result = doGetUniqueName(libMap.values(), metaModelCategory, nResource, libMap.keySet(), libMap, preferredPath, result);
				}
				//the title has been renamed. so rename resource as it no longer reflects the renamed title
				if(hasTitelBeenRenamed && oldPath != null && oldResource != null) {
					IPath connectedPath =oldPath.removeLastSegments(1);
					IPath newpath = connectedPath.append(result);
					notifyResourceRenamed(oldResource,  (oldResource instanceof IFile)?project.getProject().getFile(newpath):project.getProject().getFolder(newpath));
				}
			} 
		} else {
			Map libMap = metaModelCategory!=null?refreshMap.get(metaModelCategory.getID()):refreshDefaultResourceMap;
			if (libMap != null) {
    			result = doGetUniqueName(libMap.values(), metaModelCategory, nResource, libMap.keySet(), libMap, preferredPath, result);
    		}
		}
		
		return result;
	}

	
	/**
	 * Does anything only when another entry in nameSet has the same title. The new element gets a
	 * UNID-based name, or a generated unique name when it has no UNID. The entry already holding
	 * the preferred path is also moved to its UNID form, recorded in the renamed list and reported
	 * as renamed, so both clashing elements end up with distinct names.
	 */
	private String doGetUniqueName(Collection<NResource> nameSet, IMetaModelCategory metaModelCategory,  NVirtualResource nResource, Collection<String>uniqueNamesSet, Map<String, NResource> map, String preferredPath, String result) {
		if (NsfUtil.isDuplicateTitle(nameSet, nResource.getTitle())) {
			if (StringUtil.isNotEmpty(nResource.getUnId())) {
				result = NsfUtil.constructUniqueName(preferredPath, nResource.getUnId());
			} else {
				result = NsfUtil.uniqueResourceName(uniqueNamesSet, preferredPath);
			}
			List<String> renamedMap = (metaModelCategory!=null?refreshRenamedMap.get(metaModelCategory.getID()):refreshRenamedDefault);
			NResource libRes = map.get(preferredPath);
			if (libRes instanceof NVirtualResource) {
				String unid = ((NVirtualResource)libRes).getUnId();
				if (StringUtil.isNotEmpty(unid)) {
					unid = NsfUtil.constructUniqueName(preferredPath, unid);
					libRes.setPath(unid);
					map.remove(preferredPath);
					map.put(unid, libRes);
					renamedMap.add(preferredPath);
					if (metaModelCategory != null) {
						NIndexKey libKey = new NIndexKey(NsfUtil.getNotesDesignID(metaModelCategory),((NVirtualResource)libRes).noteID);
						NotesDesignElement libElement = null;
						if (libKey != null) {
							libElement = project.getNotesDesignElement(libKey);
						}
						if (libElement != null) {
						    IResource oldRes = libElement.getResourceWithoutRefresh();
						    IPath oldPath = oldRes.getProjectRelativePath(); 
							IPath connectedPath = oldPath.removeLastSegments(1);
							IPath newpath = connectedPath.append(unid);
							notifyResourceRenamed(oldRes,  (oldRes instanceof IFile)?project.getProject().getFile(newpath):project.getProject().getFolder(newpath));
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Renames are reported only once the project is initialized; earlier ones are dropped.
	 */
	public void notifyResourceRenamed(IResource oldRes, IResource newRes) {
		if(project.isProjectInitialized()) {
		    resourceTracker.notifyResourceRenamed(project,oldRes, newRes);
	    }
	}
	
	/**
	 * For agents, adding or removing surrounding parentheses, such as "Foo" versus "(Foo)", does
	 * not count as a rename but still fires a property change. A shared-actions parent entry never
	 * counts as renamed. Otherwise any title difference counts.
	 */
	private boolean isTitleRenamed(IMetaModelCategory metaModelCategory, NotesDesignElement oldElement, NVirtualResource nResource) {
		String title = nResource.getTitle();
		String oldTitle = oldElement.getName();
		if (metaModelCategory != null && metaModelCategory.getID().equals("metamodel.agents")) { //$NON-NLS-1$
			if (StringUtil.equals(oldTitle, title)) {
				return false;
			}
			if (StringUtil.equals("(" + oldTitle + ")", title)) { //$NON-NLS-1$ //$NON-NLS-2$
				oldElement.notifyPropertyChange();
				return false;
			}
			if (StringUtil.equals(oldTitle, "(" + title + ")")) { //$NON-NLS-1$ //$NON-NLS-2$
				oldElement.notifyPropertyChange();
				return false;
			}
			return true;
		} else if (metaModelCategory != null && StringUtil.equals(metaModelCategory.getID(), "metamodel.sharedactions")) { //$NON-NLS-1$
			if (!(nResource instanceof NVirtualSharedAction)) {
				return false;
			}
		}
		return !StringUtil.equals(oldTitle, title);
	}
	
	public void setSplitRefreshJob(boolean splitRefreshJob) {
		this.splitRefreshJob = splitRefreshJob;
	}
	
	/**
	 * Passes this project to the shared tracker's initialization notice.
	 */
	public void notifyProjectInitialized() {
	    resourceTracker.notifyDesignerProjectInitialized(project);
	}
	
	/**
	 * Creates the validation preferences file note with the default content, but only when
	 * findDesignNote finds none. Any failure is logged, and the note is recycled in the finally
	 * block.
	 */
	void createValidationPrefs(NotesDatabase notesDatabase) throws NotesAPIException
	{
		NotesNote note = null;		
		try {
			int id = notesDatabase.findDesignNote(validationPrefsFileName, 4);		
			if (id == 0) {
				note = notesDatabase.createNote();
	
				note.setItemText("$TITLE", validationPrefsFileName); //$NON-NLS-1$
				note.initAsFile("~C4g", null); //$NON-NLS-1$
				note.setItemText("$DesignerVersion", "8.5.3"); //$NON-NLS-1$ //$NON-NLS-2$
				FileAccess.saveData(note, validationPrefsFileName, defaultValidationContent.getBytes());
			}
		} catch (Exception e) {
			ResourcesLoggerUtil.logExceptionError(clazz, "createValidationPrefs", e);  //$NON-NLS-1$
		} finally {
			if (note != null) {
				note.recycle();
			}	
		}
	}
}
