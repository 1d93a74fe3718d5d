/*
 * Provides the Eclipse file system for "jnsf" URIs, caching one root file store and one store
 * provider per root EFS path. getStore resolves a URI to its root store and then to a child store
 * by relative path. The first non-root lookup registers a listener with CommonProjectSynchronizer.
 * That listener passes project lifecycle events to an optional secondary listener and to each
 * project's DesignerProjectAdapter, and releases cached stores when a project closes or is
 * deleted. A static map shared by all instances and the listener caches the designer project for
 * each workspace project; getDominoDesignerNature fills it on demand.
 */
package com.ibm.designer.domino.ide.resources.filesystem;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.CommonDesignerProject;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ProjectInfoSerializer;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileSystem;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;

public class NsfFileSystem extends FileSystem {

	/**
	 * URI scheme of this file system; isNsfProject compares a project's location scheme against
	 * it.
	 */
	public static final String SCHEME_NSF = "jnsf";
	/**
	 * Store providers keyed by root EFS path, created on demand by getStoreProvider and dropped by
	 * removeRootStore; accessed under this instance's lock.
	 */
	private HashMap<IPath, NsfStoreProvider> storeProviderMap = new HashMap<IPath, NsfStoreProvider>();
	/**
	 * Root stores keyed by root EFS path; every URI resolves through one of these, so a root path
	 * yields the same store object until removeRootStore drops it.
	 */
	private HashMap<IPath, NsfRootFileStore> rootFileStoreMap = new HashMap<IPath, NsfRootFileStore>();
	/**
	 * Set once by initialize; a non-null value means the listener is already registered and
	 * initialize does nothing.
	 */
	ICommonDesignerProjectChangeListener listener;
	/**
	 * Lets getStore skip the synchronized initialize call once registration has happened.
	 */
	private boolean initialized;

	public NsfFileSystem() {
		super();
	}
	
	/**
	 * Synchronized and guarded by the null check, so concurrent first callers register the
	 * listener only once.
	 */
	public synchronized void initialize() {
		if (listener == null) {
			listener = new DesignerProjectAdapter() {
				
				@Override
				public void designerProjectClosed(ICommonDesignerProject project) {
		    		ICommonDesignerProjectChangeListener secondaryListener = DominoResourcesPlugin.getDefault().getSecondaryListener();
		    		if (secondaryListener != null)
		    			secondaryListener.designerProjectClosed(project);
		    		
		    		DesignerProjectAdapter adapter = ((IAdaptable)project).getAdapter(DesignerProjectAdapter.class);
		    		
		    		adapter.designerProjectClosed(project);
		    		_projectToDesProjectMap.remove(project.getProject());

		    		// Only projects backed by a workspace project have an EFS root to release; the
		    		// cast requires a Domino designer project.
		    		if (project.getProject() != null) {
		    			IPath projectEfsPath = ((IDominoDesignerProject)project).getProjectEfsPath();
		    			NsfFileSystem.this.removeRootStore(projectEfsPath);
		    		}
				}
				
				@Override
				public void designerProjectPreClose(final ICommonDesignerProject project) {
					// Editors are left open while the IDE shuts down; otherwise they are closed
					// synchronously on the UI thread, and SafeRunner stops a failure there from
					// skipping the listener calls that follow.
					if (!DominoResourcesPlugin.getDefault().isDesignerShuttingDown()) {
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								SafeRunner.run(new SafeRunnable(){
									
									@Override
									public void run() throws Exception {
										NsfUtil.closeOpenEditors(project.getProject(), false);
										
									}
									
								});
							}
						});
					}
					ICommonDesignerProjectChangeListener secondaryListener = DominoResourcesPlugin.getDefault().getSecondaryListener();
					if (secondaryListener != null)
						secondaryListener.designerProjectPreClose(project);
					
					DesignerProjectAdapter adapter = ((IAdaptable)project).getAdapter(DesignerProjectAdapter.class);
					
					adapter.designerProjectPreClose(project);
				}
				
				@Override
				public void designerProjectPreDelete(ICommonDesignerProject project) {
					ICommonDesignerProjectChangeListener secondaryListener = DominoResourcesPlugin.getDefault().getSecondaryListener();
					if (secondaryListener != null)
						secondaryListener.designerProjectPreDelete(project);
					
					DesignerProjectAdapter adapter = (DesignerProjectAdapter) ((DominoDesignerProject)project).getAdapter(DesignerProjectAdapter.class);
					
					adapter.designerProjectPreDelete(project);
				}
				
				@Override
				public void releaseResources() {
					ICommonDesignerProjectChangeListener secondaryListener = DominoResourcesPlugin.getDefault().getSecondaryListener();
					if (secondaryListener != null)
						secondaryListener.releaseResources();

					// Works on a snapshot of the cached projects so the map may change meanwhile;
					// entries that aren't adaptable or have no adapter are skipped.
					Set<IProject> projects = cachedProjects();
					for (Iterator<IProject> iterator = projects.iterator(); iterator.hasNext();) {
						IProject project  = iterator.next();
						IDominoDesignerProject dominoDesignerProject = _projectToDesProjectMap.get(project);
						if (dominoDesignerProject instanceof IAdaptable) {
							DesignerProjectAdapter adapter = ((IAdaptable)dominoDesignerProject).getAdapter(DesignerProjectAdapter.class);
							if (adapter != null)
								adapter.releaseResources();
						}
					}					
				}
				
				@Override
				public void designerProjectDeleted(IProject project) {
					ICommonDesignerProjectChangeListener secondaryListener = DominoResourcesPlugin.getDefault().getSecondaryListener();
					if (secondaryListener != null)
						secondaryListener.designerProjectDeleted(project);

					// remove returns the cached project if there is one; an uncached project gets
					// no adapter call and no store cleanup, but its serialized project info is
					// still deleted.
					IDominoDesignerProject dominoDesignerProject = _projectToDesProjectMap.remove(project);
					
					if (dominoDesignerProject instanceof IAdaptable) {
						DesignerProjectAdapter adapter = ((IAdaptable)dominoDesignerProject).getAdapter(DesignerProjectAdapter.class);
						adapter.designerProjectDeleted(project);
					}
					
					ProjectInfoSerializer.deleteDDProject(project);
					
					// remove store provider and file store for this project
					if (dominoDesignerProject != null) {
						IPath projectEfsPath = dominoDesignerProject.getProjectEfsPath();
						NsfFileSystem.this.removeRootStore(projectEfsPath);

						// The local folder mapped from the project's root path is deleted with its
						// contents if it still exists.
						File tempDDFolder = dominoDesignerProject.mapToLocalLocation(projectEfsPath, true).toFile();
						if (tempDDFolder.exists())
							NsfUtil.deleteRecursively(tempDDFolder);
					}
				}

				@Override
				public void handleSwitchId() {
					// Notifies the adapter of each cached CommonDesignerProject, then clears
					// DesignElementIPC's selectable object once all adapters have run.
					Set<IProject> projects = cachedProjects();
					for (Iterator<IProject> iterator = projects.iterator(); iterator.hasNext();) {
						IProject project  = iterator.next();
						IDominoDesignerProject dominoDesignerProject = _projectToDesProjectMap.get(project);
						if (dominoDesignerProject instanceof CommonDesignerProject) {
							DesignerProjectAdapter adapter = (DesignerProjectAdapter) ((DominoDesignerProject)dominoDesignerProject).getAdapter(DesignerProjectAdapter.class);
							if (adapter != null)
								adapter.handleSwitchId();
						}
					}					
					DesignElementIPC.clearSelectableObject();
				}

				@Override
				public void handleLoginPostSwitchId() {
					// Same walk over a snapshot of cached projects as handleSwitchId, without
					// clearing the selectable object.
					Set<IProject> projects = cachedProjects();
					for (Iterator<IProject> iterator = projects.iterator(); iterator.hasNext();) {
						IProject project  = iterator.next();
						IDominoDesignerProject dominoDesignerProject = _projectToDesProjectMap.get(project);
						if (dominoDesignerProject instanceof CommonDesignerProject) {
							DesignerProjectAdapter adapter = (DesignerProjectAdapter) ((DominoDesignerProject)dominoDesignerProject).getAdapter(DesignerProjectAdapter.class);
							if (adapter != null)
								adapter.handleLoginPostSwitchId();
						}
					}
				}
				
				// For Domino projects, looks for database.properties in the application-properties
				// category container; if the file and its Notes design element both exist, that
				// element's metadata is refreshed. Other projects are ignored.
				public void designerProjectPropertiesChanged(ICommonDesignerProject project) {
					if (project instanceof IDominoDesignerProject) {
						IDominoDesignerProject ddProject = (IDominoDesignerProject) project;
						IContainer dbPropContainer = ddProject.getEfsContainer(MetaModelRegistry.getInstance().lookupCategory("metamodel.applicationproperties"));
						if (dbPropContainer != null && dbPropContainer.exists()) {
							IFile designElement = dbPropContainer.getFile(new Path("database.properties"));
							if (designElement.exists()) {
								NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement(designElement);
								if (nde != null)
									nde.refreshMetadata();
							}
						}
					}
				}

				@Override
				public void designerProjectAdded(ICommonDesignerProject project) {
					DesignerProjectAdapter adapter = ((IAdaptable)project).getAdapter(DesignerProjectAdapter.class);
					adapter.designerProjectAdded(project);
				}

				@Override
				public void specialElementDeleted(ICommonDesignerProject project, IMetaModelCategory category) {
		    		ICommonDesignerProjectChangeListener secondaryListener = DominoResourcesPlugin.getDefault().getSecondaryListener();
		    		if (secondaryListener != null) {
		    			secondaryListener.specialElementDeleted(project, category);
		    		}
				}
				
			};
			CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);
			// Set only after registration succeeds, so getStore keeps calling initialize until
			// then.
			initialized = true;
		}
	}

	/**
	 * Root URIs map straight to their root store. Other URIs are split into a root path and a path
	 * relative to it, and the root store resolves the child: a path of root R plus a/b becomes
	 * getRootFileStore(R).getFileStore(a/b). A URI whose root can't be parsed yields null.
	 */
	public IFileStore getStore(URI uri) {
		IPath efsPath = NsfUtil.toEfsPath(uri);
		
		// Root lookups don't register the listener; only non-root lookups call initialize.
		if (NsfUtil.isRootUri(uri)) {
			return getRootFileStore(efsPath);
		}
		else {
			if (!initialized)
				initialize();
			
			try {
				IPath rootPath = NsfUtil.getRootPath(uri);
				IPath relativePath = NsfUtil.toEfsPath(uri);
				relativePath = NsfUtil.makeRelative(rootPath, relativePath);
				return getRootFileStore(rootPath).getFileStore(relativePath);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * New root stores have no parent. This method is synchronized.
	 */
	private synchronized NsfRootFileStore getRootFileStore(IPath efsPath) {
		// Lookup and insert run under one lock, so concurrent callers for a path share one store.
		if (rootFileStoreMap.containsKey(efsPath)) {
			return rootFileStoreMap.get(efsPath);
		}
		else {
			NsfRootFileStore fs = new NsfRootFileStore(efsPath, null);
			rootFileStoreMap.put(efsPath, fs);
			return fs;
		}
	}

	/**
	 * Any path is first reduced to its root path, so every path under one root shares a single
	 * provider; returns null if the root can't be derived.
	 */
	public synchronized NsfStoreProvider getStoreProvider(IPath efsPath) {
		IPath rootPath = efsPath;
		try {
			if (!NsfUtil.isRootPath(rootPath)) {
				rootPath = NsfUtil.getRootPath(efsPath);
			}
			if (storeProviderMap.containsKey(rootPath)) {
				return storeProviderMap.get(rootPath);
			}
			else {
				NsfStoreProvider sProvider = new NsfStoreProvider(rootPath);
				storeProviderMap.put(rootPath, sProvider);
				return sProvider;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the removed root store, or null if none was cached. The two maps are updated in
	 * separate locked sections, so another thread can briefly see the provider gone while the root
	 * store remains.
	 */
	public NsfRootFileStore removeRootStore(IPath rootPath) {
		NsfStoreProvider provider;
		synchronized (this) {
			provider = storeProviderMap.remove(rootPath);
		}
		// cleared outside the lock: clearCache waits for the design-time file system, whose
		// refresh asks this file system for providers
		if (provider != null) {
			provider.clearCache();
		}
		synchronized (this) {
			return rootFileStoreMap.remove(rootPath);
		}
	}

	@Override
	public boolean canWrite() {
		// Declares stores of this file system writable to the Eclipse file system layer.
		return true;
	}
	
	/**
	 * Shared by every instance and by the listener. synchronizedMap covers single calls, but
	 * iteration needs the map's lock, which cachedProjects takes.
	 */
	private static final Map<IProject, IDominoDesignerProject> _projectToDesProjectMap = Collections.synchronizedMap(new HashMap<IProject, IDominoDesignerProject>());

	private static Set<IProject> cachedProjects() {
		// Copies the keys under the map's lock so callers can iterate without holding it.
		synchronized (_projectToDesProjectMap) {
			return new HashSet<IProject>(_projectToDesProjectMap.keySet());
		}
	}

	public IDominoDesignerProject getDominoDesignerProject(IProject project, boolean autoHeal) throws NsfException {
		// Returns null for a null or missing project, or one with no designer project. Lookup and
		// optional repair run while holding the IProject's lock, so two callers for one project
		// don't create or repair it at the same time.
		if (project != null && project.exists()) {
	    	synchronized (project) {
	    		IDominoDesignerProject dp = getDominoDesignerNature(project);
	    		if (dp == null)
	    			return null;
	    		if (autoHeal)
	    			dp.repair();
	    		return dp;
		    	}
		    }
	    return null;
	}
	
	public IDominoDesignerProject getDominoDesignerNature(IProject project) {
    	// Resolution order: the static cache, then serialized project info (a new
    	// DominoDesignerProject is created and cached), then the DDNature of an open, accessible
    	// project whose location uses the jnsf scheme.
    	if (_projectToDesProjectMap.containsKey(project)){
    		IDominoDesignerProject ddProject = _projectToDesProjectMap.get(project);
    		return ddProject;
        }
    	else if (ProjectInfoSerializer.isDDProject(project)) {
    		DominoDesignerProject ddProject = new DominoDesignerProject();
    		ddProject.setProject(project);
    		_projectToDesProjectMap.put(project, ddProject);
    		return ddProject;
    	}
        else if (project.exists() && project.isOpen() && project.isAccessible()) {
    		// first check if project nature is NSF and then get the project
        	try {
				if (project.hasNature("com.ibm.workplace.notes.filesystem.DDNature") && isNsfProject(project)) {
					IDominoDesignerProject nature = (IDominoDesignerProject)project.getNature("com.ibm.workplace.notes.filesystem.DDNature");
	    			// A null nature is returned without being cached, so the next call checks
	    			// again.
	    			if (nature != null)
	    				_projectToDesProjectMap.put(project, nature);
	    			return nature;
				}
			} catch (CoreException e) {
				// A CoreException from the nature checks is printed and the method falls through
				// to return null.
				e.printStackTrace();
			}
        }
        return null;
    }

	private boolean isNsfProject(IProject project) {
		// Closed, missing or inaccessible projects never count as NSF projects.
		if (project.exists() && project.isOpen() && project.isAccessible()) {
			String scheme = project.getLocationURI().getScheme();
			return StringUtil.equals(scheme, SCHEME_NSF);
		}
		return false;
	}


}
