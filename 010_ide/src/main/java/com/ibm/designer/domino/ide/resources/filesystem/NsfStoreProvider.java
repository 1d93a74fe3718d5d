/*
 * Maps paths in an Eclipse file-store tree onto Notes design elements for one designer project.
 * Lookups check a path-keyed cache first; a miss goes either to fixed handling for the project
 * metafiles or to the first registered path handler that accepts the path. Elements that exist are
 * cached by path and by index key. Listing, directory creation and deletion are dispatched to the
 * same handlers, while the project's design-time file system is refreshed, cleared, or told about
 * deletions and renames. The designer project is resolved lazily, and resolving it is what
 * registers the default handlers, so handler-based operations see an empty list until
 * getDesignerProject has run.
 */
package com.ibm.designer.domino.ide.resources.filesystem;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElementFactory;
import com.ibm.designer.domino.ide.resources.jni.NotesFile;
import com.ibm.designer.domino.ide.resources.jni.NotesPrjMetafile;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DBConfigPathHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IPathHandler;
import com.ibm.designer.domino.ide.resources.project.LocalPathHandler;
import com.ibm.designer.domino.ide.resources.project.MetaInfPathHandler;
import com.ibm.designer.domino.ide.resources.project.MetaModelPathHandler;
import com.ibm.designer.domino.ide.resources.project.WebContentPathHandler;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class NsfStoreProvider {

	/**
	 * Class name passed to the logging helper when exceptions are logged.
	 */
	private String clazz = "NsfStoreProvider"; //$NON-NLS-1$
	private IPath rootPath;
	private List<IPathHandler> pathHandlers;
	/**
	 * Holds only elements that reported exists() when created or were added through resourceAdded;
	 * removed again on delete, rename and clearCache.
	 */
	private HashMap<IPath, NotesDesignElement> nElementMap;
	/**
	 * Secondary index over the same elements, keyed by index key; resourceDeleted may leave
	 * entries here while the project is inaccessible.
	 */
	private HashMap<NIndexKey, NotesDesignElement> nElementIndexMap;
	private IDominoDesignerProject desProject;
	/**
	 * When true, getChildrenNames hides .classpath and build.properties in the listing of the
	 * project root only.
	 */
	private boolean isSuppressPrjMetaFiles = false;
	/**
	 * When false, getChildrenNames never refreshes the design-time file system, whatever refresh
	 * flag it is given.
	 */
	private boolean canRefreshDtfs = true;
	/**
	 * Copied into the design-time file system as its split-refresh flag for the duration of a
	 * refresh in getNotesFileSystem.
	 */
	private boolean isRefreshForCreate;
	
	/**
	 * Created lazily by getNotesPrjMetaFileElement and dropped by clearCache; never stored in
	 * nElementMap.
	 */
	private NotesDesignElement notesPrjMetaFile = null;
	private IPath localStorePath;
	
	/**
	 * The local store path is derived once here, and it stays equal to rootPath when the root has
	 * fewer than two segments or the URI cannot be built. For example, with a three-segment root
	 * /a b/c%d/e, the two kept segments are /a b/c%d. The URI path quoting turns the space into
	 * %20 and the % into %25, and replacing each % then gives /a_20b/c_25d.
	 */
	NsfStoreProvider(IPath rootPath) {
		this.rootPath = rootPath;
		this.localStorePath = this.rootPath;

		// the local store path keeps the first two segments, with '%' replaced by '_'
		int count = this.rootPath.segmentCount();
		if (count > 1) {
			// Let's handle special characters in the path string
			try {
                String portableString = this.rootPath.removeLastSegments(count - 2).toString();
                URI uri = new URI(null, null, 
                        portableString, null, null);
                this.localStorePath = Path.fromPortableString(uri.getRawSchemeSpecificPart() 
                        .replaceAll("%", "_")); //$NON-NLS-1$ //$NON-NLS-2$

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

		}
		this.nElementMap = new HashMap<IPath, NotesDesignElement>();
		this.pathHandlers = new ArrayList<IPathHandler>();
		this.nElementIndexMap = new HashMap<NIndexKey, NotesDesignElement>();
	}

	/**
	 * The list is rebuilt in a fixed order, and dispatch elsewhere takes the first handler whose
	 * canHandle accepts a path, so LocalPathHandler is consulted only after the other four. A null
	 * project leaves the list as it was.
	 */
	private void registerPathHandlers(IDominoDesignerProject desProject) {
		if (desProject != null) {
			if (pathHandlers == null) {
				pathHandlers = new ArrayList<IPathHandler>();
			} else {
				pathHandlers.clear();
			}

			pathHandlers.add(new DBConfigPathHandler(desProject));
			pathHandlers.add(new MetaModelPathHandler(desProject));
			pathHandlers.add(new WebContentPathHandler(desProject));
			pathHandlers.add(new MetaInfPathHandler(desProject));
			pathHandlers.add(new LocalPathHandler(desProject));
		}
	}

	private IPath getProjectEfsPath() {
		return rootPath;
	}

	/**
	 * Resolves the container project on first use and registers the default handlers as a side
	 * effect. If no project is found, the field stays null and the lookup is retried on the next
	 * call.
	 */
	protected IDominoDesignerProject getDesignerProject() {
		if (desProject == null) {
			desProject = NsfUtil.getContainerProject(rootPath);
			registerPathHandlers(desProject);
		}
		return desProject;
	}

	private IPath getBuildPropertiesPath() {
		return getProjectEfsPath().append("build.properties");
	}

	private IPath getCpPath() {
		return getProjectEfsPath().append(".classpath");
	}

	private IPath getPluginXmlPath() {
		return getProjectEfsPath().append("plugin.xml");
	}

	private IPath getProjectDescrPath() {
		return getProjectEfsPath().append(".project");
	}

	/**
	 * Resolves the category's directory through the registry and looks the file up beneath the
	 * project root; the element is created on a cache miss.
	 */
	public NotesDesignElement getNotesDesignElement(IMetaModelCategory metaModel, String fileName) {
		IPath metaModelCategoryPath = MetaModelRegistry.getInstance().getMetaModelCategoryPath(metaModel);
		NotesDesignElement nElement = getNotesDesignElement(getProjectEfsPath().append(metaModelCategoryPath)
				.append(fileName));
		return nElement;
	}

	/**
	 * Reads only the path cache. A miss with createIfNotExists set builds a new element, which may
	 * not exist and is then returned without being cached.
	 */
	public NotesDesignElement getNotesDesignElement(IPath path, boolean createIfNotExists) {
		NotesDesignElement nElement = null;

		if (nElementMap.containsKey(path)) {
			nElement = nElementMap.get(path);
		}

		if (nElement == null && createIfNotExists) {
			nElement = createNotesDesignElement(path);
		}
		return nElement;
	}

	public NotesDesignElement getNotesDesignElement(IPath path) {
		return getNotesDesignElement(path, true);
	}

	/**
	 * The .project path returns the shared metafile element directly, skipping the caching step
	 * below. The plugin.xml, MANIFEST.MF, .classpath and build.properties paths use factory
	 * methods, and every other path goes to the first accepting handler. No element is made if the
	 * handler list is still empty.
	 */
	private synchronized NotesDesignElement createNotesDesignElement(IPath path) {
		NotesDesignElement nElement = null;

		if (path.equals(getProjectDescrPath())) {
			return getNotesPrjMetaFileElement();
		} else if (path.equals(getPluginXmlPath()) || path.equals(getProjectEfsPath().append("META-INF/MANIFEST.MF"))) {
			nElement = NotesDesignElementFactory.createPluginMetaFileInstance(path, getDesignerProject());
		} else if (path.equals(getCpPath())) {
			nElement = NotesDesignElementFactory.createCPFileElementInstance(path, getDesignerProject());
		} else if (path.equals(getBuildPropertiesPath())) {
			nElement = NotesDesignElementFactory.createBuildPropFileInstance(path, getDesignerProject());
		} else {
			for (int i = 0; i < pathHandlers.size(); i++) {
				IPathHandler pathHandler = pathHandlers.get(i);
				if (pathHandler.canHandle(path)) {
					nElement = pathHandler.createNotesDesignElement(path);
					break;
				}
			}
		}

		// Caching only existing elements means a missing file is rebuilt on every lookup until it
		// appears.
		if (nElement != null && nElement.exists()) {
			nElementMap.put(path, nElement);
			NIndexKey nIndexKey = nElement.getIndexKey();
			if (nIndexKey != null) {
				nElementIndexMap.put(nIndexKey, nElement);
			}
		}
		return nElement;
	}

	/**
	 * Inserting at index 0 lets a custom handler win over the defaults; a handler equal to one
	 * already present is ignored. The list is cleared whenever registerPathHandlers runs again,
	 * for example after clearCache.
	 */
	public void addPathHandler(IPathHandler pathHandler) {
		if (!pathHandlers.contains(pathHandler)) {
			pathHandlers.add(0, pathHandler);
		}
	}

	public NotesDesignElement getNotesDesignElement(NIndexKey nIndexKey) {
		return nElementIndexMap.get(nIndexKey);
	}

	/**
	 * Returns null when the key is unknown, the element no longer exists, or conversion fails; a
	 * failure is logged.
	 */
	public IDesignElement getDesignElement(NIndexKey nIndexKey) {
		NotesDesignElement notesDesignElement = getNotesDesignElement(nIndexKey);
		if (notesDesignElement != null && notesDesignElement.exists()) {
			try {
				return DominoResourcesPlugin.getDesignElement(notesDesignElement);
			} catch (CoreException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, ResourceHandler
						.getLoggingString("err.NsfStoreProvider.getDesignElement"), e); //$NON-NLS-1$
				return null;
			}
		}
		return null;
	}

	/**
	 * The project root always reports as an existing, writable directory. Any other path is looked
	 * up with creation, and a path no element resolves to reports as non-existent, named after its
	 * last segment.
	 */
	public IFileInfo getFileInfo(IPath path) {

		if (path.equals(getProjectEfsPath())) {
			return createDefaultDirectoryInfo(path);
		}

		NotesDesignElement nElement = getNotesDesignElement(path);
		if (nElement != null) {
			return nElement.getFileInfo();
		} else {
			return createUnhandledFileInfo(path);
		}
	}

	private IFileInfo createUnhandledFileInfo(IPath path) {
		FileInfo fileInfo;
		fileInfo = new FileInfo(path.lastSegment());
		fileInfo.setExists(false);
		return fileInfo;
	}

	protected IFileInfo createDefaultDirectoryInfo(IPath path) {
		FileInfo fileInfo = new FileInfo(path.lastSegment());
		fileInfo.setExists(true);
		fileInfo.setDirectory(true);
		fileInfo.setAttribute(EFS.ATTRIBUTE_READ_ONLY, false); // not read-only
		return fileInfo;
	}

	/**
	 * Only the first accepting handler is asked. Single-segment paths, and paths no handler
	 * accepts, return false.
	 */
	public boolean createDirectory(IPath path) {

		if (path.segmentCount() > 1) {
			for (int i = 0; i < pathHandlers.size(); i++) {
				IPathHandler pathHandler = pathHandlers.get(i);
				if (pathHandler.canHandle(path)) {
					return pathHandler.createDirectory(path);
				}
			}
		}

		return false;
	}

	/**
	 * Returns null or an empty string on success and a message otherwise. For a root of /p, the
	 * path /p/.classpath has exactly one segment more than the root and is refused outright.
	 */
	public String delete(IPath path) {

		if (DesignerLoggerAdapter.EFS_LOG.isTraceEventEnabled())
			DesignerLoggerAdapter.EFS_LOG.traceEventp(this, "delete(IPath path)", ResourceHandler //$NON-NLS-1$
					.getLoggingString("warn.DominoDesignerProject.deletingresourceat0"), new Object[] { path }); //$NON-NLS-1$

		String msg = null;
		if (path.segmentCount() > 1) {
			if (StringUtil.isEmpty(msg) && path.segmentCount() == getProjectEfsPath().segmentCount() + 1) {
				if (path.equals(getCpPath())) { // Cannot delete .classpath
					IFile file = getDesignerProject().getProject().getFile(".classpath");
					msg = StringUtil.format(ResourceHandler.getString("NsfProjectFileStore.CannotdeletethisResource0"), //$NON-NLS-1$
							new Object[] { file });
					return msg;
				}
			}

			// Only the first accepting handler performs the delete, and its message stops the
			// remaining steps.
			if (StringUtil.isEmpty(msg)) {
				for (int i = 0; i < pathHandlers.size(); i++) {
					IPathHandler handler = pathHandlers.get(i);
					if (handler.canHandle(path)) {
						msg = handler.delete(path);
						break;
					}
				}
			}

			// For direct children of the root, a cached element is also deleted. The lookup passes
			// false so that deletion never builds a new element.
			if (StringUtil.isEmpty(msg) && path.segmentCount() == getProjectEfsPath().segmentCount() + 1) {
				NotesDesignElement nDesignElement = getNotesDesignElement(path, false);

				if (nDesignElement != null) {
					try {
						nDesignElement.delete();
					} catch (NsfException e) {
						msg = e.getMessage();
					}
				}
			}
		}

		// Cache entries under the path are purged only on success, so a refused delete keeps its
		// elements cached.
		if (StringUtil.isEmpty(msg)) {
			deleteNotesElementsAt(path);
		}
		return msg;
	}

	/**
	 * Applies the same .classpath rule as delete and asks the first accepting handler, without
	 * changing anything.
	 */
	public String canDelete(IPath path) {
		String msg = null;
		if (path.segmentCount() > 1) {

			if (StringUtil.isEmpty(msg) && path.segmentCount() == getProjectEfsPath().segmentCount() + 1) {
				if (path.equals(getCpPath())) { // Cannot delete .classpath
					IFile file = getDesignerProject().getProject().getFile(".classpath");
					msg = StringUtil.format(ResourceHandler.getString("NsfProjectFileStore.CannotdeletethisResource0"), //$NON-NLS-1$
							new Object[] { file });
					return msg;
				}
			}

			for (int i = 0; i < pathHandlers.size(); i++) {
				IPathHandler handler = pathHandlers.get(i);
				if (handler.canHandle(path)) {
					msg = handler.canDelete(path);
					break;
				}
			}

		}
		return msg;
	}

	/**
	 * Unlike the other dispatching methods, this merges the children of every accepting handler,
	 * not just the first. It returns null if none accepted the path.
	 */
	public String[] getChildrenNames(IPath path, boolean refresh, IProgressMonitor monitor) throws NsfException {
		
		List<String> resultsList = null;

		// The design-time file system is refreshed before the handlers are asked, so that they
		// list current content.
		getNotesFileSystem(path, isCanRefreshDtfs() ? refresh : false, monitor);
		
		for (int i = 0; i < pathHandlers.size(); i++) {
			IPathHandler handler = pathHandlers.get(i);
			if (handler.canHandle(path)) {
				resultsList = mergeLists(resultsList, handler.children(path, refresh,
						monitor));
			}
		}

		if (path.equals(getProjectEfsPath())) {
			if (isSuppressProjectMetaFiles()) {
				// Filters in place and ignores the return value. Because mergeLists may hand back
				// a handler's own list, this and the plugin.xml addition below can modify that
				// list.
				filterMetaFiles(resultsList);
			}
		}

		// For an inaccessible project, plugin.xml is always listed at the root and the design
		// element is refreshed. A refresh failure is only logged, and the names are still
		// returned.
		if (!getDesignerProject().isProjectAccessible()) {
			if (path.equals(getProjectEfsPath())) { // project not accessible: list plugin.xml

				if (resultsList == null)
					resultsList = new ArrayList<String>();

				if (!resultsList.contains("plugin.xml"))
					resultsList.add("plugin.xml");
			}

			try {
				getDesignerProject().refreshDesigneElement();
			} catch (DesignerProjectException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "getChildrenNames", e); //$NON-NLS-1$
			}
		}

		return resultsList == null ? null : resultsList.toArray(new String[0]);
	}

	private List<String> filterMetaFiles(List<String> resultsList) {
		if (resultsList != null) {
			if (resultsList.contains(".classpath"))
				resultsList.remove(".classpath");

			if (resultsList.contains("build.properties"))
				resultsList.remove("build.properties");
		}
		return resultsList;
	}

	/**
	 * The first non-null list is reused and appended to, skipping duplicates and keeping order, so
	 * [a, b] and [b, c] give [a, b, c]. Two null lists give null.
	 */
	private List<String> mergeLists(List<String> resultLst, List<String> subLst) {
		if (resultLst == null) {
			return subLst;
		} else if (subLst == null) {
			return resultLst;
		}

		for (String sub : subLst) {
			if (!resultLst.contains(sub)) {
				resultLst.add(sub);
			}
		}

		return resultLst;
	}

	public DesigntimeFileSystem getNotesFileSystem(boolean refreshNDtfs, IProgressMonitor monitor) {
		return getNotesFileSystem(getProjectEfsPath(), refreshNDtfs, monitor);
	}

	/**
	 * Returns null without a project. The file system is fetched without a forced refresh, and the
	 * path is refreshed only when the project is accessible and a refresh was requested. The
	 * split-refresh flag is always reset in the finally block, and a NotesAPIException is logged
	 * while the file system is still returned.
	 */
	public DesigntimeFileSystem getNotesFileSystem(IPath path, boolean refreshNDtfs, IProgressMonitor monitor) {
		IDominoDesignerProject project = getDesignerProject();
		if (project == null)
			return null;

		DesigntimeFileSystem dtfs = project.getNotesFileSystem(false, monitor);

		if (project.isProjectAccessible()) {
			if (refreshNDtfs) {
				try {
					dtfs.setSplitRefreshJob(isFirstRefresh());
					dtfs.refresh(path, monitor);
				} catch (NotesAPIException e) {
					ResourcesLoggerUtil.logExceptionError(clazz, "getNotesFileSystem", e); //$NON-NLS-1$
				} finally {
					dtfs.setSplitRefreshJob(false);
				}
			}
		}

		return dtfs;
	}

	/**
	 * The file system is fetched while desProject is still set, so the current project's file
	 * system is cleared. Resetting desProject makes the next getDesignerProject re-resolve it and
	 * re-register the default handlers.
	 */
	public void clearCache() {
		nElementMap.clear();
		nElementIndexMap.clear();

		DesigntimeFileSystem dtfs = getNotesFileSystem(false, new NullProgressMonitor());
		if (dtfs != null) {
			dtfs.clear();
		}

		if (notesPrjMetaFile instanceof NotesPrjMetafile) {
			((NotesPrjMetafile) notesPrjMetaFile).markInAccessible();
		}

		notesPrjMetaFile = null;
		desProject = null;
	}

	/**
	 * Keys are collected first so the map is not modified while its key set is being iterated. The
	 * prefix test removes the path itself and everything beneath it.
	 */
	public synchronized void deleteNotesElementsAt(IPath dPath) {
		List<IPath> removeList = new ArrayList<IPath>();
		for (IPath key : nElementMap.keySet()) {
			if (dPath.isPrefixOf(key)) {
				removeList.add(key);
			}
		}

		for (int i = 0; i < removeList.size(); i++) {
			NotesDesignElement nElement = nElementMap.get(removeList.get(i));
			// Web content elements stay cached, and are kept in the file system, while the project
			// ignores its initial delta.
			if (nElement != null
					&& !(StringUtil.equals(nElement.getMetaModelID(), "metamodel.webcontent") && (getDesignerProject()
							.isIgnoreInitialDelta()))) {
				nElementMap.remove(removeList.get(i));
				NIndexKey nIndexKey = nElement.getIndexKey();
				nElementIndexMap.remove(nIndexKey);
				IMetaModelCategory metaModel = nElement.getMetaModel();
				// Special design elements are removed under their parent category rather than
				// their own.
				if(nElement instanceof NotesSpecialDesignElement){
					metaModel = metaModel.getParent();
				}
				getNotesFileSystem(false, new NullProgressMonitor()).deleteResource(nElement.getDesignTimeFilePath(),
						metaModel);
			}
		}
	}

	/**
	 * The element is created on demand from the resource location. Its index key is added only
	 * when unmapped, so an existing mapping for that key wins.
	 */
	public void resourceAdded(IResource resource) throws CoreException {
		if (resource != null) {
			NotesDesignElement nElement = getNotesDesignElement(NsfUtil.toEfsPath(resource.getLocationURI()));
			if (nElement != null) {
				nElement.resourceCreated();
				NIndexKey nIndexKey = nElement.getIndexKey();
				if (nIndexKey != null && !nElementIndexMap.containsKey(nIndexKey)) {
					nElementIndexMap.put(nIndexKey, nElement);
				}
			}
		}
	}

	/**
	 * Looks up without creation; the element is removed from the path cache and disposed before
	 * the accessibility check.
	 */
	public void resourceDeleted(IResource resource) {
		IPath path = NsfUtil.toEfsPath(resource.getLocationURI());
		NotesDesignElement nElement = getNotesDesignElement(path, false);
		if (nElement != null) {
			nElementMap.remove(path);
			nElement.dispose();

			if (!getDesignerProject().isProjectAccessible()) {
				// project not accessible: keep the NIndexKey entry in the map
				return;
			}

			// The old index key is removed only when it still maps to this very instance, so an
			// element that has since taken over the key stays indexed.
			NIndexKey nIndexKey = nElement.getOldIndexKey();

			if (nIndexKey != null && nElementIndexMap.containsKey(nIndexKey)
					&& nElement == nElementIndexMap.get(nIndexKey)) {
				nElementIndexMap.remove(nIndexKey);
			}
		}
	}

	/**
	 * Only NotesFile elements are moved; any other element is ignored without error. Cache entries
	 * are dropped rather than re-keyed, so the target is looked up afresh later.
	 */
	public void rename(NotesDesignElement nDesignElement, NotesDesignElement toElement) throws NsfException {
		if (nDesignElement instanceof NotesFile) {
			nDesignElement.move(toElement);
			nElementMap.remove(nDesignElement.getEfsPath());
			NIndexKey nIndexKey = nDesignElement.getIndexKey();
			nElementIndexMap.remove(nIndexKey);

			IMetaModelDescriptor metaModel = nDesignElement.getMetaModel();

			getNotesFileSystem(false, new NullProgressMonitor()).rename(
					nDesignElement.getDesignTimeFilePath(), toElement.getDesignTimeFilePath(), metaModel);

		}
	}

	/**
	 * Moves one index entry to a new key and overwrites any element already under it. An unknown
	 * old key does nothing.
	 */
	public void updateIndexedElementForAgent(NIndexKey oldNIndexKey, NIndexKey newNIndexKey) {
		NotesDesignElement notesDesignElement = nElementIndexMap.get(oldNIndexKey);
		if (notesDesignElement != null) {
			nElementIndexMap.remove(oldNIndexKey);
			nElementIndexMap.put(newNIndexKey, notesDesignElement);
		}
	}

	public boolean isSuppressProjectMetaFiles() {
		return isSuppressPrjMetaFiles;
	}

	public void setSuppressProjectMetaFiles(boolean isSuppressPrjMetaFiles) {
		this.isSuppressPrjMetaFiles = isSuppressPrjMetaFiles;
	}

	public NotesDesignElement getNotesPrjMetaFileElement() {
		if (notesPrjMetaFile == null) {
			notesPrjMetaFile = NotesDesignElementFactory.createProjectMetaFileInstance(getProjectDescrPath());
		}
		return notesPrjMetaFile;
	}

	public boolean isCanRefreshDtfs() {
		return canRefreshDtfs;
	}

	public void setCanRefreshDtfs(boolean canRefreshDtfs) {
		this.canRefreshDtfs = canRefreshDtfs;
	}

	public void setIsFirstRefresh(boolean isRefreshForCreate) {
		this.isRefreshForCreate = isRefreshForCreate;
	}

	public boolean isFirstRefresh() {
		return isRefreshForCreate;
	}
	
	/**
	 * Location of the workspace root on disk, prefixed by mapToLocalLocation when a full path is
	 * wanted.
	 */
	public IPath getDiskRootLocation(){
		return ResourcesPlugin.getWorkspace().getRoot().getLocation();
	}
	
	public IPath getLocalStoreRoot(){
		return this.localStorePath;
	}
	
	/**
	 * The first two segments of the input are replaced by the local store path. With a local store
	 * of /a_20b/c_25d, /x/y/f/g becomes /a_20b/c_25d/f/g, then is prefixed by the workspace
	 * location when fullPath is set. Paths of fewer than two segments are not rewritten.
	 */
	public IPath mapToLocalLocation(IPath nFsPath, boolean fullPath) {
		IPath p = nFsPath;
		if (nFsPath.segmentCount() > 1) {
			p = nFsPath.removeFirstSegments(2);
			
			if(localStorePath!=null){
				p = localStorePath.append(p);
			}
		}
		
		if(fullPath){
			p = getDiskRootLocation().append(p);
		}
		
		return p;
	}

}
