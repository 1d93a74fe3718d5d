package com.ibm.designer.prj.resources.commons;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Basic node interface for the <code>MetaModel</code>.
 * <p>
 * This interface is not intended to be implemented externally, and domain
 * specific functionality is contributed by implementing subinterfaces
 * such as {@link IMetaModelDescriptor IMetaModelDescriptor}.
 * <p> 
 * {@link #getID()} should be used instead of {@link Object#equals(Object)} 
 * and {@link Object#hashCode()} for determination type
 * 
 *
 */
public interface IMetaModelCategory extends IAdaptable {

	/** Plugin ID */
    String getID();
    
    /** Element ID; IDs are the same amongst categories sharing a designer
      * extension, versions should be compared on the basis of major
      * version. */
    public String getCategoryID();
    
    /**
     * Parent in the category tree; IDesignerProjectMetadata.getRootMetaModel gives the top node.
     */
    IMetaModelCategory getParent();

	ImageDescriptor getImageDescriptor();

    String getName();

	/** @return all children, regardless of visibility */
    IMetaModelCategory[] getChildren();
    /**
     * hasChildren covers all children, while hasVisibleChildren covers only those
     * getVisibleChildren returns.
     */
    boolean hasChildren();
    
	/** return only visible children */
	IMetaModelCategory[] getVisibleChildren();
	boolean hasVisibleChildren();

	/** Lookup a model by category ID */
    IMetaModelDescriptor lookupModel(String elementClassID);

	String getEfsExt();
    String getPath();

    /** Should the category be visible in the UI? */
	boolean isVisible();
}
