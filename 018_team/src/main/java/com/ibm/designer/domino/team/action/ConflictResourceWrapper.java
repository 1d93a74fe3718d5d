package com.ibm.designer.domino.team.action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * ConflictResourceWrapper represents the IFiles and IFolders shown in the ConflictOp Dialog.
 * Within the Dialog, the content provider uses this class to know the number of children
 * and also to know the IResource that is represented
 *
 */
public class ConflictResourceWrapper {
	/**
	 * getChild depends on this list keeping the same order as the array from getChildren.
	 */
	List<ConflictResourceWrapper> children;
	IResource parent;
	
	public ConflictResourceWrapper(IResource resource) {
		parent = resource;
		children = new ArrayList<ConflictResourceWrapper>();
	}
	
	public void addChild(ConflictResourceWrapper child) {
		if (!children.contains(child)) {
			children.add(child);
		}
	}
	
	public IResource[] getChildren() {
		IResource[] resources = new IResource[children.size()];
		int i = 0;
		for (ConflictResourceWrapper wrapper : children) {
			resources[i++] = wrapper.getResource();
		}
		return resources;
	}

	public IResource getResource() {
		return parent;
	}
	
	/**
	 * Two wrappers are equal when their resources are equal, whatever their children. addChild
	 * relies on this to skip duplicates.
	 */
	public boolean equals(Object o) {
		if (o instanceof ConflictResourceWrapper) {
			return ((ConflictResourceWrapper) o).getResource().equals(getResource());
		} else {
			return super.equals(o);
		}
	}
	
	/**
	 * Returns the first child with this name, or null. Names are unique within one folder, so this
	 * is enough.
	 */
	public ConflictResourceWrapper getChild(String name) {
		IResource[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i].getName().equals(name)) {
				return this.children.get(i);
			}
		}
		return null;
	}
	
	public String toString() {
		return "Parent: " + parent; //$NON-NLS-1$
	}
}
