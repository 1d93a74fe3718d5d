/*
 * Builds the tree shown in the conflict dialog from the disk files of the still-unresolved
 * ConflictSyncOperation objects. Each file's project-relative path becomes a chain of
 * ConflictResourceWrapper nodes under a root that wraps the disk project. The viewer is handed
 * plain IResources, so each query maps a resource back to its wrapper by walking the same path
 * segments. setSyncDirection writes onto the shared operations, and refresh() must be called
 * afterwards to drop the resolved ones from the tree.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.builder.ConflictSyncOperation;
import com.ibm.designer.domino.team.util.SyncUtil;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ConflictResourceContentProvider implements
		ITreeContentProvider {
	/**
	 * Rebuilt from nothing on each refresh, so stale nodes from earlier builds never stay.
	 */
	ConflictResourceWrapper rootWrapper;
	IDominoDesignerProject desProject;
	IProject diskProject;
	List<ConflictSyncOperation> ops;

	@SuppressWarnings("restriction")
	public ConflictResourceContentProvider(IDominoDesignerProject project,
			List<ConflictSyncOperation> ops) {
		try {
			desProject = project;
			this.diskProject = SyncUtil.getAssociatedDiskProject(project, false);
			this.ops = ops;
			refresh();
		} catch (CoreException e) {
			// If the disk project lookup throws, ops and rootWrapper stay null, and getElements
			// then reports no elements.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true for an empty list, since the loop finds no unresolved operation.
	 */
	boolean haveAllBeenResolved() {
		for (ConflictSyncOperation op : ops) {
			// a direction of 0 means the conflict is still unresolved
			if (op.getSyncDirection() == 0) {
				return false;
			}
		}
		return true;
	}
	
	void refresh() {
		rootWrapper = new ConflictResourceWrapper(diskProject);
		buildConflictResourceTree(ops);
	}
	
	void setSyncDirection(IResource resource, int direction) {
		// A file changes its one matching operation, the project changes every operation, and any
		// other resource is treated as a folder.
		if (resource.getType() == IResource.FILE) {
			setSyncDirectionInternal((IFile) resource, direction);
		} else if (resource.getType() == IResource.PROJECT) {
			for (ConflictSyncOperation op : ops) {
				op.setSyncDirection(direction);
			}
		} else {
			setSyncDirectionInternal((IFolder) resource, direction);
		}
	}
	
	/**
	 * Every operation whose disk file lies under the folder is changed.
	 */
	void setSyncDirectionInternal(IFolder folder, int direction) {
		IPath path = folder.getProjectRelativePath();
		for (ConflictSyncOperation op : ops) {
			IPath folderPath = op.getDiskFile().getProjectRelativePath();
			// IPath.isPrefixOf compares whole segments, so folder a/b matches a/b/c.form but not
			// a/bc/d.form.
			if (path.isPrefixOf(folderPath)) {
				op.setSyncDirection(direction);
			}
		}		
	}
	
	/**
	 * Stops at the first operation whose disk file equals this file; any later operation for the
	 * same file keeps its direction.
	 */
	void setSyncDirectionInternal(IFile file, int direction) {
		for (ConflictSyncOperation op : ops) {
			if (op.getDiskFile().equals(file)) {
				op.setSyncDirection(direction);
				break;
			}
		}		
	}
	
	/**
	 * Only operations with direction 0 are added. For the path Forms/Main.form, segment 0 finds or
	 * creates the Forms folder wrapper under the root, and segment 1 adds the file wrapper under
	 * that folder. addChild skips a wrapper whose resource is already present.
	 */
	private void buildConflictResourceTree(List<ConflictSyncOperation> ops) {
		for (ConflictSyncOperation op : ops) {
			if (op.getSyncDirection() == 0) {
				IPath path = op.getDiskFile().getProjectRelativePath();
				ConflictResourceWrapper parent = rootWrapper;
				for (int i = 0; i < path.segmentCount(); i++) {
					if (i < path.segmentCount() - 1) {
						IFolder folder = ((IContainer) parent.getResource()).getFolder(new Path(path.segment(i)));
						ConflictResourceWrapper delegate = parent.getChild(folder.getName());
						if (delegate == null) {
							delegate = new ConflictResourceWrapper(folder);
							parent.addChild(delegate);
						}
						parent = delegate;
					} else {
						// Create an IResource of the Child Wrapper item.
						IFile file = ((IContainer) parent.getResource()).getFile(new Path(path.segment(i)));
						ConflictResourceWrapper delegate = new ConflictResourceWrapper(file);
						parent.addChild(delegate);
					}
				}
			}
		}
	}


	/*
	 * (non-Javadoc) Method declared on ITreeContentProvider.
	 */
	public Object[] getChildren(Object element) {
		// The viewer passes back the IResources that wrappers return as children, so the IResource
		// branch is the usual case.
		if (element instanceof ConflictResourceWrapper) {
			return ((ConflictResourceWrapper) element).getChildren();
		} else if (element instanceof IResource) {
			ConflictResourceWrapper wrapper = locateConflictWrapper((IResource) element);
			if (wrapper != null) {
				return wrapper.getChildren();
			}
		}
		return null;
	}
	
	/**
	 * Finds the ConflictResourceWrapper that is equivalent to the passed in IResource
	 * 
	 * @param resource is the IResource to find the wrapper with
	 * @return ConflictResourceWrapper
	 */
	private ConflictResourceWrapper locateConflictWrapper(IResource resource) {
		// The project has zero segments and so maps to the root. A segment with no matching child
		// gives null, and null then stays null for the rest of the walk.
		IPath path = resource.getProjectRelativePath();
		ConflictResourceWrapper wrapper = rootWrapper;
		for (int i = 0; i < path.segmentCount(); i++) {
			if (wrapper != null) {
				wrapper = wrapper.getChild(path.segment(i));
			}
		}
		return wrapper;
	}


	/*
	 * (non-Javadoc) Method declared on ITreeContentProvider.
	 */
	public Object getParent(Object element) {
		if (element instanceof IResource) {
			return ((IResource) element).getParent();
		}
		return null;
	}

	/*
	 * (non-Javadoc) Method declared on ITreeContentProvider.
	 */
	public boolean hasChildren(Object element) {
		// Every container is reported as having children even when its wrapper has none, and a
		// file never has children.
		if (element instanceof ConflictResourceWrapper) {
			return true;
		} else if (element instanceof IProject) {
			return true;
		} else if (element instanceof IContainer) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc) Method declared on ITreeContentProvider.
	 */
	public Object[] getElements(Object element) {
		// Ignores the viewer input. It returns the disk project as the only top element, or an
		// empty array when there are no unresolved conflicts.
		if (rootWrapper == null || rootWrapper.getChildren().length == 0) {
			return new Object[]{};
		} else {
			return new Object[] {rootWrapper.getResource()};
		}
	}

	/*
	 * (non-Javadoc) Method declared on IContentProvider.
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc) Method declared on IContentProvider.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
