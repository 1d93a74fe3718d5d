/*
 * Keeps an in-memory index of a project's design elements, grouped by parent ID, and exposes
 * project properties, a virtual file system and a file object cache. updateDesignElements fills
 * the index by visiting every resource, and resourceChanged updates it from workspace deltas. Both
 * paths share designElementMap and expandableElements, and a full rebuild clears both first. To
 * map a resource to an element, the code first uses the element the plugin has stored for it.
 * Failing that, it walks the metamodel tree, starting with a preferred descriptor found from the
 * parent path. Last, it asks the expandable elements already registered.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.icu.StringSorter;
import com.ibm.commons.util.BooleanAttribute;
import com.ibm.commons.vfs.VFS;
import com.ibm.commons.vfs.eclipse.EclipseVFS;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.ProjectInfoSerializer;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;
import com.ibm.designer.prj.resources.commons.IDesignerProjectMetadata;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IFileObjectCache;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.workplace.designer.emfutil.EMFUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IActionFilter;

@SuppressWarnings("deprecation")
public abstract class CommonDesignerProject implements ICommonDesignerProject,
		IProjectNature, IResourceChangeListener, IAdaptable {

	/**
	 * Reads the trace/configureBuilders debug option and turns its string into a boolean through
	 * BooleanAttribute.
	 */
	protected boolean isTraceLoadBuilder() {
		String strTest = Platform
				.getDebugOption("com.ibm.designer.domino.ide.resources/trace/configureBuilders"); //$NON-NLS-1$;
		BooleanAttribute booleanAttr = new BooleanAttribute(strTest);
		return booleanAttr.booleanValue();
	}

	/**
	 * Collects builder IDs from the design-time controller of each leaf descriptor, in depth-first
	 * tree order. Duplicate IDs are kept.
	 */
	public String[] computeBuilderList() {
		List<String> list = new Vector<String>();
		computeMetaModel(getMetadata().getRootMetaModel(),
				list);
		return list.toArray(new String[0]);
	}

	private void computeMetaModel(IMetaModelCategory root, List<String> list) {
		// The instanceof test holds for any non-null root, so any category whose children array is
		// non-null, even an empty one, is treated as a branch and never examined as a descriptor.
		// A null root falls through both tests and adds nothing.
		if (root instanceof IMetaModelCategory
				&& root.getChildren() != null) {
			IMetaModelCategory[] children = root.getChildren();
			for (int i = 0; i < children.length; i++) {
				computeMetaModel(children[i], list);
			}
		} else {
			// if the category is a leaf, we expect a meta model
			if (root instanceof IMetaModelDescriptor) { // really a meta model
														// descriptor
				IMetaModelDescriptor desc = (IMetaModelDescriptor) root;
				// Descriptors without a controller are skipped, and a null builders array adds
				// nothing.
				if (desc.getDesignTimeModelController() != null) {
					String[] bld = desc.getDesignTimeModelController()
							.getBuilders();
					for (int j = 0; bld != null && j < bld.length; j++)
						list.add(bld[j]);
				}

			}
		}
	}

	public void deconfigure() throws CoreException {
	}

	private VFS _vfs;

	/**
	 * The first call builds an EclipseVFS over the project, turns off its entry cache and opens
	 * it. Later calls reuse that instance.
	 */
	public VFS getVfs() {
		if (_vfs == null) {
			_vfs = new EclipseVFS(getProject());
			_vfs.setEntryCache(false);
			_vfs.open();
		}
		return _vfs;
	}

	public IProject getProject() {
		return project;
	}

	public String getId() {
		// For a project named X this yields "/X", the project's full workspace path.
		return project == null ? "" : project.getFullPath().toString(); //$NON-NLS-1$
	}

	public IDesignElement[] getDesignElements(String parent, String category,
			boolean recursive, IDesignElementFilter filter)
			throws DesignerProjectException {
		List<IDesignElement> list = null;

		// A null parent returns the union of every parent's list. Otherwise only the list stored
		// under that parent ID is used, and an unknown ID gives an empty array.
		if (parent == null) {
			// all resources
			list = new ArrayList<IDesignElement>();
			for (List<IDesignElement> listInMap : designElementMap.values()) {
				list.addAll(listInMap);
			}
		} else
			list = designElementMap.get(parent);

		if (filter != null && list != null) {
			// Filtering builds a new list, so the sort below never reorders the list held in the
			// map.
			List<IDesignElement> filteredList = new ArrayList<IDesignElement>(
					list.size());
			for (int i = 0; i < list.size(); i++) {
				IDesignElement element = list.get(i);

				if (filter.accept(element))
					filteredList.add(element);

			}
			list = filteredList;
			if (filter.getSortOrder() != null) {
				final SortOrder sortOrder = filter.getSortOrder();
				// Orders by name with StringSorter and negates the result for DESCENDING. A pair
				// containing a null compares as equal.
				Collections.sort(list, new Comparator() {

					public int compare(Object o1, Object o2) {
						IDesignElement ele1, ele2;
						int toReturn = 0;
						ele1 = (IDesignElement) o1;
						ele2 = (IDesignElement) o2;
						if (ele1 != null && ele2 != null) {

							toReturn = StringSorter.compare(ele1.getName(),
									ele2.getName());
							if (sortOrder == SortOrder.DESCENDING) {
								toReturn = -toReturn;
							}
						}
						return toReturn;
					}
				});
			}
		}

		return list == null ? new IDesignElement[0] : list
				.toArray(new IDesignElement[0]);
	}

	protected void updateDesignElements() throws DesignerProjectException {
		// Both structures are emptied first so a rebuild never keeps stale entries. If the project
		// is inaccessible, the index stays empty.
		designElementMap.clear();
		expandableElements.clear();
		if (project != null) {
			if (isProjectAccessible()) {
				try {
					// Resource visiting reaches a container before its members, so a folder
					// registered as expandable here can claim its children later in the same walk.
					project.accept(resourceVisitor);
				} catch (CoreException e) {
					e.printStackTrace();
					// The index may be partly filled when this is thrown.
					throw new DesignerProjectException(e);
				}
			}
		}
	}

	public IDesignerProjectMetadata getMetadata() {
		return projectMetaData;
	}

	/**
	 * Static, so every project instance shares one metadata object.
	 */
	private static final IDesignerProjectMetadata projectMetaData = new DesignerProjectMetadata();

	/**
	 * Maps a parent ID to the elements under it. An expandable element's own ID keys the list of
	 * its children.
	 */
	protected Map<String, List<IDesignElement>> designElementMap = new HashMap<String, List<IDesignElement>>();

	protected ProjectInfoSerializer projectInfo = null;

	// store all expandable elements
	protected List<IExpandableDesignElement> expandableElements = new ArrayList<IExpandableDesignElement>();

	protected void doHandlerFolderResource(IFolder folder) throws CoreException {
		// The expandable element already stored on the folder wins. A mapped element that is not
		// expandable is dropped for folders.
		IExpandableDesignElement el = DominoResourcesPlugin
				.getExpandableDesignElement(folder);
		if (el == null) {

			IDesignElement elem = mapToDesignElement(folder);
			if (elem instanceof IExpandableDesignElement)
				el = (IExpandableDesignElement) elem;
		}

		if (el != null)
			addDesignElement(el);
	}

	protected void doHandleFileResource(IResource r) throws CoreException {
		// The element stored for the resource comes first, and mapping is used only when none is
		// stored.
		IDesignElement el = DominoResourcesPlugin.getDesignElement(r);
		if (el == null)
			el = mapToDesignElement(r);

		if (el != null)
			addDesignElement(el);
	}

	protected void removeDesignElement(IDesignElement designElement) {
		// Elements without a parent ID are never indexed, so nothing needs removing.
		if (designElement == null || designElement.getParentID() == null)
			return;

		List<IDesignElement> list = designElementMap
				.get(designElement.getParentID());
		if (list != null) {
			// Removal uses the element's equals.
			list.remove(designElement);
			designElementMap.put(designElement.getParentID(), list);
		}

		// Removing an expandable element also drops the whole list keyed by its ID, so its
		// children leave the index without being removed one by one.
		if (designElement instanceof IExpandableDesignElement) {
			expandableElements.remove(designElement);
			if (designElementMap
					.containsKey(((IExpandableDesignElement) designElement)
							.getID())) {
				designElementMap
						.remove(((IExpandableDesignElement) designElement)
								.getID());
			}
		}
	}

	protected void addDesignElement(IDesignElement designElement)
			throws CoreException {
		// Elements without a parent ID cannot be placed under any key and are ignored.
		if (designElement == null || designElement.getParentID() == null) {
			return;
		}
		// Stores the element on its resource first, so later getDesignElement lookups for that
		// resource return it.
		DominoResourcesPlugin.setDesignElement(designElement.getResource(),
				designElement);

		List<IDesignElement> list = designElementMap
				.get(designElement.getParentID());
		if (list == null) {
			list = new ArrayList<IDesignElement>();
			designElementMap.put(designElement.getParentID(), list);
		}
		// The parent list skips elements equal to one already present, but expandableElements
		// below is appended to on every call.
		if (!list.contains(designElement)) {
			list.add(designElement);

		}

		if (designElement instanceof IExpandableDesignElement) {
			expandableElements.add((IExpandableDesignElement) designElement);
		}
	}

	protected IDesignElement mapToDesignElement(IResource res) {
		// Tries the metamodel tree first and the registered expandable elements second. The result
		// is null if neither matches.
		IDesignElement el = notifyMetaModelCategory(
				projectMetaData.getRootMetaModel(), res);
		if (el == null) {
			// try to check if the resource matches the expandable design
			// elements

			el = notifyExpandableDesignElement(res);
		}

		return el;
	}

	private IDesignElement notifyExpandableDesignElement(IResource res) {

		// Checked in insertion order, and the first element that claims the resource wins.
		for (int i = 0; i < expandableElements.size(); i++) {
			IExpandableDesignElement expandableElement;

			IDesignElement element;
			expandableElement = expandableElements
					.get(i);
			element = expandableElement
					.getDesignElement(res);
			if (element != null)
				return element;
		}
		return null;
	}
	
	private IDesignElement notifyMetaModelCategory(IMetaModelCategory mmc,
			IResource res) {
		if (mmc == null)
			return null;

		IDesignElement el = null;
		
		
		
		// Only at the root is the preferred-descriptor shortcut tried before the depth-first walk.
		if (mmc == projectMetaData.getRootMetaModel()) {
			if ((el=checkWithPreferredDescriptor(res))!=null)
				return el;
		}
		
		// A descriptor node returns its controller's answer as is. A null answer lets the parent's
		// loop go on to the next sibling.
		if (mmc instanceof IMetaModelDescriptor) {
			el = ((IMetaModelDescriptor) mmc).getDesignTimeModelController()
					.getDesignElement(res);
			 return el;
		}

		if (mmc.hasChildren()) {
			IMetaModelCategory[] children = mmc.getChildren();
			for (int i = 0; i < children.length; i++) {
				el = notifyMetaModelCategory(children[i], res);
				if (el != null)
					return el;
			}
		}

		return el;
	}

	/**
	 * try to match the element to design element against the preferred
	 * descriptor
	 */
	private IDesignElement checkWithPreferredDescriptor(IResource res) {
		// try to check if the resource is compatible to the parent
		IPath parentPath = res.getParent().getProjectRelativePath();
		// Three checks run in order: the category registered for the parent's path, the expandable
		// element stored on the parent folder, and, for folders, the category registered for the
		// folder's own path. If a check finds a descriptor or expandable element, its answer is
		// returned even when null, so the later checks are skipped.
		IMetaModelCategory parentCategory = MetaModelRegistry
				.getInstance().getMetaModelCategoryFor(parentPath);
		if (parentCategory instanceof IMetaModelDescriptor) {
			return ((IMetaModelDescriptor) parentCategory)
					.getDesignTimeModelController().getDesignElement(res);
		}

		// check the design element from the parent
		IContainer parent = res.getParent();
		// The stored-element check applies only when the parent is a folder, not the project
		// itself.
		if (parent.getType() == IResource.FOLDER) {
			IDesignElement parentDesignElement = DominoResourcesPlugin
					.getDesignElement1((IFolder) parent);
			if (parentDesignElement instanceof IExpandableDesignElement) {
				return ((IExpandableDesignElement) parentDesignElement)
						.getDesignElement(res);
			}
		}
		

		if (res.getType() == IResource.FOLDER) {
			// try to match the folder name to the metamodel
			IPath projectRel = res.getProjectRelativePath();

			IMetaModelCategory metaModelFor = MetaModelRegistry.getInstance().getMetaModelCategoryFor(projectRel);
			if (metaModelFor instanceof IMetaModelDescriptor) {
				return ((IMetaModelDescriptor) metaModelFor)
						.getDesignTimeModelController().getDesignElement(res);
			}

		}
		
		return null;
	}

	/**
	 * Gates all index work. When it returns false, resourceChanged only clears the index.
	 */
	public abstract boolean isProjectAccessible();

	public void resourceChanged(IResourceChangeEvent event) {
		// The rebuild empties the index because the project is inaccessible, and no listeners are
		// notified.
		if (!isProjectAccessible()) {
			try {
				updateDesignElements();
			} catch (DesignerProjectException e) {
				ResourcesLoggerUtil.logExceptionError(
						"CommonDesignerProject", "resourceChanged", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return;
		}
		ResourcesLoggerUtil
				.perfTrace(
						"CommonDesignerProject", //$NON-NLS-1$
						"resourceChanged", ResourceHandler.getLoggingString("warn.CommonDesignerProject.BEGINforproject0"), getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		// One-element arrays let the anonymous visitor pass results back, because Java locals
		// captured by an inner class must be final.
		final Boolean[] bChanged = new Boolean[1];
		final IDesignElement[] addedEl = new IDesignElement[1];
		if (event != null) {
			IResourceDelta delta = event.getDelta();
			if (delta != null) {
				try {
					delta.accept(new IResourceDeltaVisitor() {
						public boolean visit(IResourceDelta delta)
								throws CoreException {
							int changeType = delta.getKind();
							// Only ADDED and REMOVED kinds touch the index. An element whose
							// metamodel ID has no registered descriptor is neither added nor
							// removed.
							if (changeType == IResourceDelta.REMOVED
									|| changeType == IResourceDelta.ADDED) {
								IResource res = delta.getResource();
								// A removed resource no longer exists, so this falls back to
								// mapping it anew.
								IDesignElement el = safeGetDesignElement(res);
								if (el != null) {
									IMetaModelDescriptor descriptor = MetaModelRegistry
											.getInstance().lookupModel(
													el.getMetaModelID());

									if (descriptor != null) {
										if (delta.getKind() == IResourceDelta.REMOVED) {
											// The controller is told before the element leaves the
											// index.
											descriptor
													.getDesignTimeModelController()
													.onDesignElementRemoved(
															CommonDesignerProject.this,
															el);
											removeDesignElement(el);
											bChanged[0] = Boolean.TRUE;
										}

										else if (delta.getKind() == IResourceDelta.ADDED) {
											descriptor
													.getDesignTimeModelController()
													.onDesignElementAdded(
															CommonDesignerProject.this,
															el);
											try {
												addDesignElement(el);
												// Only the first added element is kept, for the
												// single notification sent after the walk.
												if (addedEl[0] == null) {
													addedEl[0] = el;
												}
												bChanged[0] = Boolean.TRUE;
											} catch (CoreException e) {
												ResourcesLoggerUtil.logExceptionError(CommonDesignerProject.class.getName(), "resourceChanged", e);
											}

										}

									}

								}
							}
							// The resourceDeleted hook runs for every removed resource, whether or
							// not it mapped to an element.
							if ((delta.getKind() & IResourceDelta.REMOVED) != 0) {
								resourceDeleted(delta.getResource());
							}
							// Returning true makes the visitor descend into child deltas.
							return true;
						}
					});
				} catch (CoreException e) {
					ResourcesLoggerUtil
							.logExceptionError(
									CommonDesignerProject.class.getName(),
									"resourceChanged", e); //$NON-NLS-1$
				}
			}
			if (bChanged[0] != null) {
				// If anything was added, listeners get one RES_ADDED notice for the first added
				// element, even if removals also happened. Only removals send a project refresh
				// instead.
				if (addedEl[0] != null)
					CommonProjectSynchronizer.notifyDesignElementPropertyChanged(
							this, addedEl[0], "RES_ADDED");
				else
					CommonProjectSynchronizer.notifyProjectRefreshed(this);
			}
		} else {
			try {
				updateDesignElements();
			} catch (DesignerProjectException e) {
				ResourcesLoggerUtil
						.logExceptionError(
								CommonDesignerProject.class.getName(),
								"resourceChanged", e); //$NON-NLS-1$
			}
		}
		ResourcesLoggerUtil
				.perfTrace(
						"CommonDesignerProject", //$NON-NLS-1$
						"resourceChanged", ResourceHandler.getLoggingString("warn.CommonDesignerProject.ENDforproject0"), getProject().getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Empty hook, called once per removed delta.
	 */
	protected void resourceDeleted(IResource deletedResource) {

	}

	protected IDesignElement safeGetDesignElement(IResource res) {
		IDesignElement el = null;
		// The stored lookup is tried only for existing resources. A CoreException is printed and
		// mapping is used instead.
		if (res.exists()) {
			try {
				el = DominoResourcesPlugin.getDesignElement(res);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		if (el == null) {
			el = mapToDesignElement(res);
		}

		return el;
	}

	private IResourceVisitor resourceVisitor = new IResourceVisitor() {

		// Always returns true, so the walk reaches every resource in the project.
		public boolean visit(IResource res) throws CoreException {
			if (res.getType() == IResource.FILE)
				doHandleFileResource(res);

			if (res.getType() == IResource.FOLDER) {
				doHandlerFolderResource((IFolder) res);
			}

			return true;
		}

	};

	/**
	 * Gathers deltas of the given kind at every depth: the direct matches first, then each child's
	 * matches found by recursion. For example, root matches [a] and child c yields [d, e], giving
	 * [a, d, e].
	 */
	protected IResourceDelta[] getAffectedChildren(IResourceDelta delta,
			int kind) {
		IResourceDelta[] affected = delta.getAffectedChildren(kind);
		IResourceDelta[] children = delta.getAffectedChildren();
		for (int i = 0; i < children.length; i++) {
			IResourceDelta[] a = getAffectedChildren(children[i], kind);
			if (a.length > 0) {
				IResourceDelta[] res = new IResourceDelta[affected.length
						+ a.length];
				if (affected.length > 0)
					System.arraycopy(affected, 0, res, 0, affected.length);
				System.arraycopy(a, 0, res, affected.length, a.length);
				affected = res;
			}
		}
		return affected;
	}

	protected IProject project;
	protected boolean bNeedRepair;

	public CommonDesignerProject() {
		// The project field is not set here, so it stays null until assigned elsewhere. getId then
		// falls back to an empty string.
		projectFileObjectCache = new FileObjectCache();
		bNeedRepair = true;
	}

	public Object getAdapter(Class adapter) {
		// IProject and IResource both adapt to the project, and every other type gives null.
		if (adapter == IProject.class)
			return getProject();
		if (adapter == IResource.class)
			return getProject();
		if (adapter == IActionFilter.class) {
		}
		return null;
	}

	public Object getProperty(String name) {
		if (getProject() == null)
			return null;

		if (name == null)
			return null;

		try {
			// A closed project reads from the lazily created serializer. An open one reads names
			// starting with "transient." from session properties and others from persistent
			// properties, all under the plugin's qualifier. A CoreException yields null.
			if (!getProject().isOpen()) {
				if (projectInfo == null) {
					projectInfo = new ProjectInfoSerializer(getProject());
				}
				return projectInfo.getProperty(name);
			} else if (name.startsWith("transient.")) {
				return getProject().getSessionProperty(
						new QualifiedName(
								"com.ibm.designer.domino.ide.resources", name)); //$NON-NLS-1$
			} else {
				return getProject().getPersistentProperty(
						new QualifiedName(
								"com.ibm.designer.domino.ide.resources", name)); //$NON-NLS-1$
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void setProperty(String name, Object value) {
		if (getProject() == null)
			return;

		if (name == null)
			return;
		// Names starting with "transient." and non-string values go to session properties. Other
		// string values become persistent properties.
		if (getProject().isOpen() && getProject().isAccessible()) {
			try {
				if (name.startsWith("transient.") || !(value instanceof String)) {//$NON-NLS-1$
					getProject()
							.setSessionProperty(
									new QualifiedName(
											"com.ibm.designer.domino.ide.resources", name), value); //$NON-NLS-1$
				} else {
					getProject()
							.setPersistentProperty(
									new QualifiedName(
											"com.ibm.designer.domino.ide.resources", name), (String) value); //$NON-NLS-1$
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		// String values are also written to the serializer whether the project is open or not, so
		// getProperty can read them while it is closed. For example, a Boolean value is stored
		// only for the session.
		if (projectInfo == null) {
			projectInfo = new ProjectInfoSerializer(getProject());
		}
		if (value instanceof String)
			projectInfo.setProperty(name, (String) value);
	}

	/**
	 * Get the file object cache
	 */
	public IFileObjectCache getFileObjectCache() {
		return this.projectFileObjectCache;
	}

	private FileObjectCache projectFileObjectCache = null;

	public static IFolder getFolder(IContainer folder, String path,
			boolean createWhenNotExist) throws CoreException {
		IFolder folderRes = null;
		IContainer parentFolder = folder;
		String[] folders = new String[1];
		NullProgressMonitor monitor = new NullProgressMonitor();
		folders[0] = path;
		Path partialPath = new Path(folders[0]);
		int count = partialPath.segmentCount();
		// When createWhenNotExist is set, missing segments are created one level at a time. With an
		// empty path the given container itself is returned, cast to IFolder.
		for (int i = 0; i < count; i++) {
			// For "a/b" this takes folder a under the container, then b under a. Without
			// createWhenNotExist, the handle is returned even if the folder is missing. Creation
			// passes force and local as true.
			folderRes = parentFolder.getFolder(new Path(partialPath.segment(i)));

			if (!folderRes.exists() && createWhenNotExist)
				folderRes.create(true, true, monitor);

			parentFolder = folderRes;
		}

		return (IFolder) parentFolder;
	}

	public void updateDesignData() {

	}

	public void repair() {
	}

	public String getComponentId() {
		return "";
	}

	@Override
	public String toString() {
		return getId();
	}

	/**
	 * Get the project property broker properties
	 */
	public IPropertyBrokerInfo getBrokerProperties() {
		// If the file is missing, this returns null without touching the cache.
		IFile file = getProject().getFile(BROKER_PROPERTIES);
		if (!file.exists()) {
			return null;
		}
		try {
			// Loads through the file object cache with a strong reference. The loader returns the
			// first root object of the EMF resource, or null when it has no contents, and a
			// CoreException is logged and gives null.
			return (IPropertyBrokerInfo) getFileObjectCache().get(file, new IFileObjectCache.ObjectLoader() {
				public boolean useSoftReference() {
					return false;
				}

				public Object loadObject(IFile f) {
					List contents = EMFUtil.loadResource(f).getContents();
					return contents.isEmpty() ? null : contents.get(0);
				}
			}, false);
		} catch (CoreException e) {
			ResourcesLoggerUtil.logExceptionError("CommonDesignerProject", "getBrokerProperties", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	public String getJDKComplianceLevel() {
		// Passing true lets the value fall back to the workspace default when the project has no
		// option of its own.
		return JavaCore.create(getProject()).getOption(
				JavaCore.COMPILER_COMPLIANCE, true);
	}

	public void setJDKComplianceLevel(String level, IProgressMonitor monitor) {
		IJavaProject javaProject = JavaCore.create(getProject());
		// Compliance, source and target are all set to the same level, and then a full build runs.
		// A build failure is only printed.
		javaProject.setOption(JavaCore.COMPILER_COMPLIANCE, level);
		javaProject.setOption(JavaCore.COMPILER_SOURCE, level);
		javaProject.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, level);
		try {
			javaProject.getProject().build(
					IncrementalProjectBuilder.FULL_BUILD, monitor);
		} catch (CoreException e) {
			e.printStackTrace();
		}

	}

	public void setProject(IProject project){
		
	}
	public void configure() throws CoreException {
	}
}
