/*
 * Exposes design elements of a Notes database (NSF) as an Eclipse EFS file store tree, with each
 * store identified by a path and backed by an NsfStoreProvider found through the owning designer
 * project or, failing that, through NsfUtil. Child stores are created on demand and cached in the
 * parent's map, so repeated lookups of the same path return the same instance and carry state such
 * as the refreshed flag and a remembered move timestamp. Reads, writes, info and deletes go
 * through the provider or the NotesDesignElement it returns for the path. A move sets a static
 * flag that putInfo checks, so timestamps written during the move are remembered instead of
 * stored.
 */
package com.ibm.designer.domino.ide.resources.filesystem;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.LocalTempfile;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesFile;
import com.ibm.designer.domino.ide.resources.jni.NotesHiddenFile;
import com.ibm.designer.domino.ide.resources.jni.NotesPluginMetafile;
import com.ibm.designer.domino.ide.resources.jni.NotesXSPCC;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.filesystem.provider.FileStore;
import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;

public class NsfFileStore extends FileStore {

	/**
	 * Identity of the store: equals compares only this path, and the parent's childStoreMap uses
	 * it as the key.
	 */
	protected IPath _storePath;
	/**
	 * Cache of child stores keyed by full child path (this path plus the child name); getChild
	 * fills it and deleteChildStores and deleteCachedStore prune it.
	 */
	private HashMap<IPath, NsfFileStore> childStoreMap = new HashMap<IPath, NsfFileStore>();
	private NsfFileStore parent;
	/**
	 * Set on each child returned by childStores, so that child's next childStores call asks the
	 * provider not to refresh; that call then clears it again.
	 */
	private boolean refreshed;
	/**
	 * Copied from the parent when there is one, otherwise resolved lazily from the path in
	 * getDesignerProject.
	 */
	private IDominoDesignerProject desProject;
	/**
	 * One-shot flag shared by all stores; isCreatingProject consumes it.
	 */
	private static boolean _creatingProject = false;
	public static void setCreatingProject(boolean isCreating) {
		_creatingProject = isCreating;
	}
	/**
	 * Returns true at most once per setCreatingProject(true), clearing the flag as it reports it,
	 * so only the next childStores call skips the provider refresh.
	 */
	public static boolean isCreatingProject() {
		if(_creatingProject) {
			_creatingProject = false;
			return true;
		}
		return false;
	}
	public NsfFileStore(IPath newPath, NsfFileStore newParent) {
		_storePath = newPath;
		parent = newParent;
		if(newParent != null && newParent.desProject != null)
			desProject = newParent.desProject;
	}

	/**
	 * Only the path is recorded; the element argument is not kept, and with no parent or project,
	 * getDesignerProject later resolves the project from the path.
	 */
	public NsfFileStore(IPath path, NotesDesignElement elem) {
		_storePath = path;
	}

	public NsfFileStore(IPath newPath) {
		_storePath = newPath;
	}

	/**
	 * Asks the provider for child names and maps each one to a cached child store through
	 * getChild, marking each child as refreshed; returns null, not an empty array, when no
	 * provider is found.
	 */
	@Override
	public IFileStore[] childStores(int options, IProgressMonitor monitor) throws CoreException {
		IFileStore[] result = null;
		String[] childNames = null;

		NsfStoreProvider provider = getStoreProvider();
		if (provider != null) {
			try {
				// Refresh is requested unless the one-shot creation flag is set or this store was
				// just listed by its parent; for example, a child returned by its parent's listing
				// has refreshed true, so its first listing passes false.
				boolean refresh = isCreatingProject() ? false : !this.refreshed;
				childNames = provider.getChildrenNames(_storePath, refresh, monitor);
				// A null result from the provider is treated as having no children.
				if (childNames == null) {
					childNames = EMPTY_STRING_ARRAY;
				}
				result = new IFileStore[childNames.length];
				for (int i = 0; i < childNames.length; i++) {
					NsfFileStore child = (NsfFileStore) getChild(childNames[i]);
					child.setRefreshed(true);
					result[i] = child;
				}
				// Cleared after use so the following listing of this store refreshes again.
				this.refreshed = false;
			} catch (Exception e) {
				if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.EFS_LOG.errorp(this, "childStores(int options, IProgressMonitor monitor)",
							e, ResourceHandler.getLoggingString("err.NsfFileStore.Encounterederrorwhengettingchildn"),
							NsfUtil.parseDatabaseName(_storePath));
				}
				// Any failure, including one from the provider, is logged and rethrown as a
				// CoreException carrying the original cause.
				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", e.getLocalizedMessage(), e)); //$NON-NLS-1$
			}
		}
		return result;
	}

	/**
	 * Always empty; the children are listed through childStores instead.
	 */
	@Override
	public String[] childNames(int options, IProgressMonitor monitor) throws CoreException {
		// not supported
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public IFileInfo fetchInfo(int options, IProgressMonitor monitor) throws CoreException {
		NsfStoreProvider storeProvider = getStoreProvider();
		if (storeProvider == null) {
			// Without a provider, the store reports a non-existent directory named after the last
			// path segment.
			FileInfo parentInfo = new FileInfo(getName());
			parentInfo.setExists(false);
			// assume it's a folder
			parentInfo.setDirectory(true);
			return parentInfo;
		}

		IFileInfo info = storeProvider.getFileInfo(_storePath);
		// use the timestamp recorded during a move, if any
		if ((lastModifiedTimestamp > 0) && !info.isDirectory())
			info.setLastModified(lastModifiedTimestamp);
		return info;
	}

	/**
	 * Returns null when no provider can be found for the path.
	 */
	protected NotesDesignElement getNotesDesignElement() {
		NotesDesignElement result = null;
		NsfStoreProvider storeProvider = getStoreProvider();
		if (storeProvider != null) {
			result = storeProvider.getNotesDesignElement(_storePath);
		}
		return result;
	}

	@Override
	public InputStream openInputStream(int options, IProgressMonitor monitor) throws CoreException {

		String errMsg = ResourceHandler.getString("NsfFileStore.ErrorgettingcontentsfromNSF");
		try {
			NotesDesignElement notesDesignElement = getNotesDesignElement();
			// Plugin metafiles are readable without an initialized Notes runtime; other elements
			// fail here when the plugin or Notes is not ready.
			if (!(notesDesignElement instanceof NotesPluginMetafile) && (DominoResourcesPlugin.getDefault() == null || !DominoResourcesPlugin.getDefault().isNotesInited())) {
				Status status = new Status(
						IStatus.ERROR,
						"com.ibm.designer.domino.ide.resources", //$NON-NLS-1$
						errMsg);
				throw new CoreException(status);
			}
			notesDesignElement.getMetaModel();
			return notesDesignElement.getInputStream(options, monitor);
		} catch (Exception e) {
			Status status = new Status(
					IStatus.ERROR,
					"com.ibm.designer.domino.ide.resources", //$NON-NLS-1$
					-1,
					errMsg,
					e);
			throw new CoreException(status);
		}
	}

	@Override
	protected void copyFile(IFileInfo sourceInfo, IFileStore destination, int options, IProgressMonitor monitor) throws CoreException {
		// Elements without content access are copied as design elements, which needs an NSF
		// destination; all other cases fall through to the byte-level copy of the superclass.
		NotesDesignElement notesDesignElement = getNotesDesignElement();
		// if there's no content access
		if (!notesDesignElement.supportsContentAccess() && destination instanceof NsfFileStore) {
			try {
				if (!(destination instanceof NsfFileStore)) {
					throw new NsfException(ResourceHandler.getString("NsfFileStore.Destinationforcopyneedstobewithin")); //$NON-NLS-1$
				}
				notesDesignElement.copyDesignElement((NsfFileStore)destination, monitor);
			} catch (NsfException e) {
				Status status = new Status(
					IStatus.ERROR,
					"com.ibm.designer.domino.ide.resources", //$NON-NLS-1$
					-1,
					ResourceHandler.getString("NsfFileStore.Errorcopyingdesignelements"), //$NON-NLS-1$
					e);
				throw new CoreException(status);
			}
		} else {
			// An append request also sets OVERWRITE before delegating to the superclass copy.
			if ((options & EFS.APPEND) != 0) {
				options |= EFS.OVERWRITE;
			}
			super.copyFile(sourceInfo, destination, options, monitor);
		}
	}

	@Override
	protected void copyDirectory(IFileInfo sourceInfo, IFileStore destination, int options, IProgressMonitor monitor) throws CoreException {
		try {
			NotesDesignElement notesDesignElement = getNotesDesignElement();
			// Only expandable elements can be copied as directories; any other element fails with
			// an NsfException that becomes a CoreException below.
			if (!notesDesignElement.isExpandable()) {
				throw new NsfException(ResourceHandler.getString("NsfFileStore.Youhavetoselectadesignelementtoco")); //$NON-NLS-1$
			}
			// if a content provider
			if (notesDesignElement.supportsContentAccess() || !(destination instanceof NsfFileStore)) {
				if ((options & EFS.APPEND) != 0) {
					options |= EFS.OVERWRITE;
				}
				super.copyDirectory(sourceInfo, destination, options, monitor);
			} else {
				if (!(destination instanceof NsfFileStore)) {
					throw new NsfException(ResourceHandler.getString("NsfFileStore.Destinationforcopyneedstobewithin.1"));	//$NON-NLS-1$
				}
				notesDesignElement.copyDesignElement((NsfFileStore) destination, monitor);
			}
		} catch (NsfException e) {
			Status status = new Status(
				IStatus.ERROR,
				"com.ibm.designer.domino.ide.resources", //$NON-NLS-1$
				-1,
				ResourceHandler.getString("NsfFileStore.Errorcopyingdesignelements.1"), //$NON-NLS-1$
				e);
			throw new CoreException(status);
		}
	}

	@Override
	public void move(IFileStore destination, int options, IProgressMonitor monitor) throws CoreException {
		IFileInfo info = fetchInfo();
		// Moving removes the source, so the same veto as delete applies. A non-empty message
		// aborts with EFS.ERROR_DELETE.
		String message = canDeleteStore();
		if (StringUtil.isNotEmpty(message)) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", EFS.ERROR_DELETE, message, null));
		}
		try {
			// Static and shared with every store, so putInfo calls on the destination during
			// super.move only record timestamps; the finally block clears it even on failure.
			NsfFileStore.isMoveInProgress = true;
			NotesDesignElement designElement = getNotesDesignElement();
			IResource sourceResource = designElement.getResource();
			// Plain NotesFile elements, excluding hidden files and XSPCC elements, moved within
			// the same parent folder are renamed through the provider instead of copied and
			// deleted.
			if (designElement instanceof NotesFile && !(designElement instanceof NotesHiddenFile) && !(designElement instanceof NotesXSPCC) && (destination instanceof NsfFileStore) && isRenameOperation(destination)) {
				// must have a rename operation
				try {
					// The destination's design element is looked up by its path and handed to the
					// provider together with the source element.
					NotesDesignElement elem = getStoreProvider().getNotesDesignElement(
							((NsfFileStore) destination)._storePath);
					getStoreProvider().rename(designElement, elem);
				} catch (Exception e) {
					throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", EFS.ERROR_WRITE, e.getMessage(), e));
				}
			} else {
				super.move(destination, options, monitor);
			}

			// For renames inside the NSF, the workspace file system is told which resource became
			// which, using a file or folder handle matching the source kind.
			if (destination instanceof NsfFileStore) {
				NotesDesignElement destInfo = ((NsfFileStore) destination).getNotesDesignElement();
				if (destInfo != null) {
					IResource destResource = null;
					if (sourceResource instanceof IFile) {
						destResource = getDesignerProject().getProject().getFile(destInfo.getProjectRelativePath());
					}
					if(sourceResource instanceof IFolder) {
						destResource = getDesignerProject().getProject().getFolder(destInfo.getProjectRelativePath());
					}
					
					if (isRenameOperation(destination)) {
						getDesignerProject().getNotesFileSystem(false, monitor).notifyResourceRenamed(sourceResource, destResource);
					}
				}
			}
			// The rest applies only to directories moved into an NSF store: it schedules a refresh
			// of the destination's parent container.
			if (!info.isDirectory() || !(destination instanceof NsfFileStore)) {
				return;
			}
			NotesDesignElement srcInfo = ((NsfFileStore) destination).getNotesDesignElement();
			IDominoDesignerProject project = srcInfo.getDesignerProject();
			IPath path = NsfUtil.makeRelative(project.getProjectEfsPath(), srcInfo.getEfsPath());
			IProject iProject = project.getProject();
			final IContainer parent;
			// A project-relative path with one segment has the project itself as parent; deeper
			// paths use the folder above the last segment.
			if (path.segmentCount() > 1) {
				parent = iProject.getFolder(path.removeLastSegments(1));
			} else {
				parent = iProject;
			}
			if (parent.exists()) {
				final String message1 = ResourceHandler.getString("NsfFileStore.Refreshingfiles");
				// Each file under the parent has its remembered move timestamp reset to 0 and is
				// refreshed, so fetchInfo reports the provider's timestamp again.
				WorkspaceJob job = new WorkspaceJob(message1) {

					@Override
					public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
						parent.accept(new IResourceVisitor() {
							public boolean visit(IResource proxy) throws CoreException {
								if (proxy.getType() == IResource.FILE) {
									File file = (File) proxy;
									IFileStore i = file.getStore();
									if (i instanceof NsfFileStore) {
										((NsfFileStore) i).lastModifiedTimestamp =0; //set it to 0, so that it will fetch the latest store again.
									}
									file.refreshLocal(IResource.DEPTH_ONE, monitor);
								}
								return true;
							}
						});
						return Status.OK_STATUS;
					}
				};
				// The job is scheduled with the parent as its scheduling rule, so it does not run
				// alongside other workspace changes to that container.
				job.setRule(parent);
				job.schedule();
			} else {
				// the destination's parent folder does not exist in the resource tree
				DesignerLoggerAdapter.EFS_LOG.errorp("NsfFileStore", "move", StringUtil.format(ResourceHandler.getString("NsfFileStore.ErrorinMoveDestinationfolder0does"), destination.getName()));	//$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$
			}
		}
		finally {
			isMoveInProgress = false;
		}
	}

	/**
	 * True when both paths have the same depth and the same parent path; for example
	 * /db/Pages/a.xsp to /db/Pages/b.xsp is a rename, while a move to /db/Other/a.xsp is not.
	 */
	private boolean isRenameOperation(IFileStore destination) {
		if ((destination instanceof NsfFileStore)) {
			IPath destPath = ((NsfFileStore) destination).getStorePath();
			if ((destPath.segmentCount() == getStorePath().segmentCount()) && destPath.removeLastSegments(1).equals(getStorePath().removeLastSegments(1))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Caches the project found from the path, so the lookup is only repeated while it returns
	 * null.
	 */
	protected IDominoDesignerProject getDesignerProject() {
		if(desProject == null) {
			desProject = NsfUtil.getContainerProject(this._storePath);
		}
		return desProject;
	}

	@Override
	public IFileStore mkdir(int options, IProgressMonitor monitor) throws CoreException {
		IFileStore result = null;
		boolean action = false;
		NsfStoreProvider storeProvider = getStoreProvider();
		// Without a provider, or when the provider reports failure, mkdir throws a CoreException
		// naming this store.
		if (storeProvider != null) {
			action = storeProvider.createDirectory(_storePath);
		}
		if (action) {
			result = this;
		} else {
			String message = StringUtil.format(ResourceHandler.getString("NsfFileStore.CannotcreateaResourceatthelocatio"), toString()); //$NON-NLS-1$
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", 277, message, null));
		}
		return result;
	}

	@Override
	public void delete(int options, IProgressMonitor monitor) throws CoreException {
		IDominoDesignerProject pDesignerProject = getDesignerProject();
		// An inaccessible project makes delete return without doing anything.
		if(pDesignerProject != null && !pDesignerProject.isProjectAccessible()) {
			return;
		}
		// When the whole NSF is about to be deleted, only the in-memory cache entry is dropped,
		// unless the user has cancelled that delete.
		if(pDesignerProject != null && pDesignerProject.isNsfAboutToBeDeleted()) {
			if(pDesignerProject.isDeleteCancelled()) {
				throw new OperationCanceledException(ResourceHandler.getString("NsfFileStore.Usercancelleddelete")); //$NON-NLS-1$
			}
			deleteCachedStore();
			return;
		}
		// A non-empty message from the provider vetoes the delete before anything is removed.
		String result = canDeleteStore();
		if (StringUtil.isNotEmpty(result)) {

			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", EFS.ERROR_DELETE, result, null));
		}
		// keep the notes database cached while deleting the children,
		// and release it when done
		boolean release = false;
		// The Notes database stays cached for the duration of the child deletions and is released
		// in the finally block only if it was cached here.
		try {
			if(pDesignerProject != null) {
				pDesignerProject.cacheNotesDatabase(true);
				release = true;
			}
			// Cached children go first, depth first; this store is deleted only if every child
			// deletion returned no message.
			result = deleteChildStores(this, monitor);
			if (StringUtil.isEmpty(result)) {
				result = doDelete();
			}
			if (StringUtil.isEmpty(result)) {
				// update folder contents so that the UI updates
				deleteCachedStore();
			} else {
				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", EFS.ERROR_DELETE, result, new NsfException(result)));
			}
		} catch (NsfException e) {
			DesignerLoggerAdapter.EFS_LOG.errorp(this, "delete(int options, IProgressMonitor monitor)", e,
					ResourceHandler.getLoggingString("err.NsfFileStore.Encounterederrordeleting0children"),
					pDesignerProject.getDatabaseName());
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", EFS.ERROR_DELETE, e.getMessage(), e));
		} finally {
			if(release)
				pDesignerProject.recycleNotesDatabase();
		}
	}

	/**
	 * Null or empty means the provider allows deletion; null is also returned when there is no
	 * provider.
	 */
	protected String canDeleteStore() {
		NsfStoreProvider provider = getStoreProvider();
		String result = null;
		if (provider != null) {
			result = provider.canDelete(_storePath);
		}
		return result;
	}

	/**
	 * Returns the provider's error message, null or empty on success, and null when no provider
	 * exists.
	 */
	protected String doDelete() {
		String result = null;
		NsfStoreProvider storeProvider = getStoreProvider();
		if (storeProvider != null) {
			result = storeProvider.delete(_storePath);
		}
		return result;
	}

	/**
	 * Walks only children already cached in childStoreMap, deleting grandchildren before each
	 * child and its local copy; stops at the first non-empty message and returns it.
	 */
	protected String deleteChildStores(NsfFileStore store, IProgressMonitor monitor) throws CoreException {
		String result = null;
		Collection<NsfFileStore> cStores = store.childStoreMap.values();
		ArrayList<IPath> emptyCaches = new ArrayList<IPath>();
		for (NsfFileStore cStore : cStores) {
			result = deleteChildStores(cStore, monitor);
			if (StringUtil.isEmpty(result)) {
				result = cStore.doDelete();
				if (StringUtil.isEmpty(result)) {
					// remove the local copy
					java.io.File localFile = cStore.toLocalFile(EFS.NONE, monitor);
					if (localFile.exists()) {
						localFile.delete();
					}
					// delete the empty cache
					emptyCaches.add(cStore._storePath);
				} else {
					break;
				}
			} else {
				break;
			}
		}
		// Successful entries are removed after the loop because removing from the map while
		// iterating its values view would throw ConcurrentModificationException.
		for (IPath path : emptyCaches) {
			store.childStoreMap.remove(path);
		}
		return result;
	}

	/**
	 * A root store is dropped from the file system's root cache; any other store is dropped from
	 * its parent's child map, so the next getChild creates a fresh instance.
	 */
	protected void deleteCachedStore() {
		NsfFileStore parentStore = (NsfFileStore)getParent();
		if(parentStore == null) {
			((NsfFileSystem)getFileSystem()).removeRootStore(_storePath);
		} else {
			if(parentStore.childStoreMap.containsKey(_storePath)) {
				parentStore.childStoreMap.remove(this._storePath);
			}
		}
	}

	@Override
	public OutputStream openOutputStream(final int options, final IProgressMonitor monitor) throws CoreException {
		NotesDesignElement notesDesignElement = getNotesDesignElement();
		try {
			// Any failure from the element is logged with the element's name and rethrown as a
			// write error.
			return notesDesignElement.getOutputStream(options, monitor);
		} catch (Exception e) {
			DesignerLoggerAdapter.EFS_LOG.errorp(this, "openOutputStream(final int options, final IProgressMonitor monitor)", e, ResourceHandler.getLoggingString("err.NsfFileStore.Encounterederrorwhengettingoutput"), notesDesignElement.getName());
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", EFS.ERROR_WRITE, e.getLocalizedMessage(), e));
		}
	}

	/**
	 * Zero means no timestamp was remembered; fetchInfo ignores it then.
	 */
	private long lastModifiedTimestamp=0;
	private static boolean isMoveInProgress = false;
	
	/**
	 * During a move, a non-zero timestamp for a file is only remembered locally; all other info,
	 * including timestamps outside a move, goes to the design element.
	 */
	@Override
	public void putInfo(IFileInfo info, int options, IProgressMonitor monitor) throws CoreException {
		// during a move, only remember the timestamp for files
		if ((info.getLastModified() != 0) && isMoveInProgress) {
			if (!fetchInfo().isDirectory()) {
				lastModifiedTimestamp = info.getLastModified();
			}
		} else {
			NotesDesignElement designElement = getNotesDesignElement();
			designElement.putFileInfo(info);
		}
	}

	/**
	 * Maps the store to a file under the provider's local location and fills it from the workspace
	 * copy of the resource when one exists.
	 */
	@Override
	public java.io.File toLocalFile(int options, IProgressMonitor monitor) throws CoreException {
		// cache requests use the default implementation
		if (options == EFS.CACHE)
			return super.toLocalFile(options, monitor);

		NsfStoreProvider provider = getStoreProvider();
		// if there is no store provider, there can be no local match - use default EFS code
		if (provider == null) {
			return super.toLocalFile(options, monitor);
		}

		java.io.File localFile = provider.mapToLocalLocation(_storePath, true).toFile();
		NotesDesignElement designElement = getNotesDesignElement();

		// if there is already a local file for a local source,
		// don't go to the platform
		if (localFile.exists() && (designElement instanceof LocalTempfile || designElement instanceof NotesPluginMetafile)) {
			return localFile;
		}

		// the workspace cannot be queried while the tree is locked
		if (ResourcesPlugin.getWorkspace().isTreeLocked()) {
			return null;
		}

		// The workspace copy is used only when exactly one existing workspace file maps to this
		// store's URI.
		IFile files[] = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(toURI());
		// if the file exists, get the contents from the platform
		if (files.length == 1 && files[0].exists()) {
			// An earlier call may have left the file read-only (see the end of this method), so it
			// is made writable before being deleted and rewritten.
			if (localFile.exists()) {
				localFile.setWritable(true);
				localFile.delete();
			}
			FileOutputStream localOS = null;
			InputStream platformStream = files[0].getContents();
			try {
				java.io.File parentFile = localFile.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				localFile.createNewFile();
				localOS = new FileOutputStream(localFile);
				StreamUtil.copyStream(platformStream, localOS);
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", ResourceHandler.getString("NsfFileStore.Errorcreatinglocalfile"), fnfe)); //$NON-NLS-1$
			} catch (IOException e) {
				e.printStackTrace();
				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", ResourceHandler.getString("NsfFileStore.Errorcreatinglocalfile.1"), e)); //$NON-NLS-1$
			} finally {
				if (platformStream != null) {
					StreamUtil.close(platformStream);
				}
				if (localOS != null) {
					StreamUtil.close(localOS);
				}
			}
		}
		// The local copy is handed out read-only, whether it was just written or already there.
		if (localFile.exists()) {
			localFile.setReadOnly();
		}
		return localFile;
	}

	@Override
	public URI toURI() {
		return NsfUtil.toEfsURI(_storePath);
	}

	/**
	 * Returns the cached child for this path plus the name, creating and caching one on first
	 * request.
	 */
	@Override
	public IFileStore getChild(String name) {
		if (name == null) {
			System.out.println("null child for " + _storePath); //$NON-NLS-1$
		}
		NsfFileStore result = null;
		if (childStoreMap.containsKey(_storePath.append(name))) {
			result = childStoreMap.get(_storePath.append(name));
		} else {
			result = createChild(name);
			childStoreMap.put(_storePath.append(name), result);
		}
		return result;
	}

	/**
	 * Only a file named .project directly under the database root path is the project descriptor.
	 */
	private boolean isProjectDescriptorPath(String name) {
		return isRootPath() && name.equals(".project"); //$NON-NLS-1$
	}

	/**
	 * A root path equals the root path NsfUtil derives from it; a syntax error is logged and
	 * counts as not root.
	 */
	private boolean isRootPath() {
		try {
			IPath calcRootPath = NsfUtil.getRootPath(_storePath);
			if (!_storePath.equals(calcRootPath)) {
				return false;
			}
		} catch (URISyntaxException e) {
			DesignerLoggerAdapter.EFS_LOG.errorp(this, "isRootPath()", e, ResourceHandler.getLoggingString("err.NsfFileStore.Encounteredsyntaxerrorwithpath0"), _storePath.toOSString());
			return false;
		}
		return true;
	}
	/**
	 * The .project file at the root gets a NsfProjectFileStore; every other name gets a plain
	 * store with this one as parent.
	 */
	protected NsfFileStore createChild(String name) {
		NsfFileStore result;
		// handle the .project file specially
		if (isProjectDescriptorPath(name)) {
			result = new NsfProjectFileStore(_storePath.append(name), this);
		} else {
			result = new NsfFileStore(_storePath.append(name), this);
		}
		return result;
	}

	@Override
	public IFileStore getParent() {
		return parent;
	}

	@Override
	public String getName() {
		// A path without segments has no last segment, so the name falls back to the empty string.
		String result = _storePath.lastSegment();
		// a path without segments has no name
		if (result == null)
			result = "";
		return result;
	}

	public IPath getStorePath() {
		return _storePath;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NsfFileStore) {
			NsfFileStore that = (NsfFileStore) obj;
			return this._storePath.equals(that.getStorePath());
		}
		return false;
	}

	/**
	 * Walks up the parent chain of the other store until it reaches this one; since an ancestor's
	 * string form must be shorter, a string of equal or greater length ends the walk early with
	 * false.
	 */
	@Override
	public boolean isParentOf(IFileStore that) {
		IFileStore savedStore = that;
		do {
			if (this.toString().length() >= savedStore.toString().length())
				return false;
			savedStore = savedStore.getParent();
			if (savedStore == null)
				return false;
		} while (!this.equals(savedStore));
		return true;
	}

	public void setRefreshed(boolean refreshed) {
		this.refreshed = refreshed;
	}

	/**
	 * Prefers the designer project's provider and falls back to NsfUtil's lookup by path when no
	 * project is found; may return null.
	 */
	private NsfStoreProvider getStoreProvider() {
		IDominoDesignerProject designerProject = getDesignerProject();
		if (designerProject != null) {
			return designerProject.getStoreProvider();
		}
		return NsfUtil.getStoreProvider(_storePath);
	}
}
