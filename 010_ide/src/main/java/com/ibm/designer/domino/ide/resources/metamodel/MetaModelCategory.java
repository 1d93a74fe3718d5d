/*
 * Acts as a metamodel category node that keeps its child descriptors in a lazily created list,
 * sorted again after each addition. The list is absent until the first child is added, and the
 * query methods treat that as having no children.
 */
package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Possible implementations of this will have additional sub-folders
 */
public class MetaModelCategory extends AbstractMetaModelDescriptor {
	
	private Vector<IMetaModelCategory> children = null;

	public MetaModelCategory(IConfigurationElement ice) {
		super(ice);
	}
	
    /**
     * Builds a category from an existing descriptor through the private constructor; the new
     * instance starts with no children.
     */
    public static MetaModelCategory createEmptyClone(IMetaModelCategory desc) {
    	return new MetaModelCategory(desc);
    }

	private MetaModelCategory(IMetaModelCategory desc) {
		super(desc);
	}

	public void addChild(IMetaModelCategory mmDesc) {
		if ( this.children==null ) {
			this.children = new Vector<IMetaModelCategory>();
		}
		children.add(mmDesc);
		// The list is sorted again on every insertion, so getChildren always returns sorted order;
		// adding n children costs n sorts.
		MetamodelSorter.sort(children);
	}

	public boolean hasChildren() {
		return this.children==null ? false : children.size()>0 ;
	}

	public IMetaModelCategory[] getChildren() {
		// Returns an empty array rather than null when no child was ever added.
		return children==null ? new IMetaModelCategory[0] : children.toArray(new IMetaModelCategory[0]);
	}

}
