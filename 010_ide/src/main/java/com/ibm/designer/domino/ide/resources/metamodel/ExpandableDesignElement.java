package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
 * An Expandable Design Element consists of a sub elements. Compared to a 
 * non-expandable element, this one has a folder children.  An example
 * of an expandable design element is { Java Jars, Script Libraries }
 */
public class ExpandableDesignElement extends DesignElement implements IExpandableDesignElement {
	
	private String id;
	private String parentId;
	private boolean hideSingleParent = false;
	
	/**
	 * The ID is the prefix followed by the resource name: prefix "a." and folder "b" give "a.b".
	 * The category ID is also returned as the meta-model ID.
	 */
	public ExpandableDesignElement(String idprefix,String categoryID, IResource designElm, IDesignTimeModelController _model) {
		super(designElm, _model);
		this.id = idprefix+designElm.getName();
		parentId = categoryID;
	}

	/**
	 * Same as the other constructor, and also sets whether a single parent is hidden.
	 */
	public ExpandableDesignElement(String idprefix, String categoryID, IResource designElm, IDesignTimeModelController _model, boolean hideSingleParent) {
		super(designElm, _model);
		this.id = idprefix+designElm.getName();
		parentId = categoryID;
		this.hideSingleParent = hideSingleParent;
	}

	public String getCategoryID() {
		return parentId;
	}
	
	public IDesignTimeModelController getDesignTimeModelController() {
		return _dtController;
	}
	
	/**
	 * A design element can have only one ID.
	 */
	public String getID() {
		return id;
	}

	/**
	 * Only the resource's own name, not a full path.
	 */
	public String getPath() {
		return getResource().getName();
	}
	
	public boolean isNavigable() {
		return true;
	}
	/**
	 * Both navigable and visible are true for every instance.
	 */
	public boolean isVisible() {
		//The Java Jar Folder would always be visible
		return true;
	}
		
    /**
     * returns the folder for this element.
     * Returns null, if the resource is not a folder.
     * @return Returns the folder.
     */
    public IFolder getFolder() {
		// Null when there is no resource or the resource is not a folder.
		if (getResource()!=null && getResource().getType()==IResource.FOLDER){
            return (IFolder)getResource();
        }
		return null;
    }
    
	/**
	 * 
	 * @return return the parent metamodelid
	 */
	public String getMetaModelID() {
		return parentId;
	}
	
	/** Children are assumed to be Java Jar design elements
	* @see com.ibm.designer.prj.resources.commons.IExpandableDesignElement#getDesignElement(org.eclipse.core.resources.IResource)
	*/
	public IDesignElement getDesignElement(IResource resource) {
		// Each call builds a new DesignElement, and only for direct children of this element's
		// resource. Everything else gives null.
		if ( isValidDesignElement(resource) ) {
			return new DesignElement(resource,_dtController,this);
		}
		return null;
	}
	
	protected boolean isValidDesignElement(IResource resource) {
		// A resource without a parent can never be a child of this element.
		if (resource.getParent()!=null) {
			return resource.getParent().equals(getResource()); 
		}
		return false;
	}
	/**
	 * @param hideSingleParent The hideSingleParent to set.
	 */
	public void setHideSignelParent(boolean hideSingleParent) {
		this.hideSingleParent = hideSingleParent;
	}
	/**
	 * @return Returns the hideSingleParent.
	 */
	public boolean hideSingleParent() {
		return hideSingleParent;
	}
}
