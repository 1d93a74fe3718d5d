package com.ibm.designer.prj.resources.commons;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
 * Design element that also acts as a node over a folder; getDesignElement resolves resources
 * inside it to child elements.
 */
public interface IExpandableDesignElement extends IDesignElement {

	/** @return a unique ID within the category */
	public abstract String getID();

	/** @return the ID of the category */
	public abstract String getCategoryID();

	/** @return the absolute path of this element */
	public abstract String getPath();

	/** @return true if the element can be navigated to in code */
	public abstract boolean isNavigable();

    /** The folder being iterated over */
	public abstract IFolder getFolder();

    /** @return true if the element should be displayed as a child of its category's parent */
	public abstract boolean isVisible();

    /** @return true if the parent element can be hidden if it only contains a single child element */
	public abstract boolean hideSingleParent();

    public abstract IDesignTimeModelController getDesignTimeModelController();
    
	/**
	 * Same signature as IDesignTimeModelController.getDesignElement, resolved relative to this
	 * element.
	 */
	public abstract IDesignElement getDesignElement(IResource res);
}
