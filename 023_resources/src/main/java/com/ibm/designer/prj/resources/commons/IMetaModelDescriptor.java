package com.ibm.designer.prj.resources.commons;

/**
 * Category node that ties an element type to its controller, extension description and model
 * version.
 */
public interface IMetaModelDescriptor extends IMetaModelCategory {
	/**
	 * Controller handling actions, opening and creation for elements of this descriptor.
	 */
	IDesignTimeModelController getDesignTimeModelController();
	
	/* @return the id of the edit part factory for the file */
	String getEditPartFactoryId();
	
	/**
	 * whether a double click will result in the element being navigated to in code.
	 * @return true if the view of this MetaModel in a table can be opened from the source viewer
	 */
	boolean isNavigable();

	/** return the title for the menu item for selection */
	public abstract String getGotoMenuTitle();
	
	/** return the major version of the model */
	public abstract int getMajor();
	
	/** return the minor version of the model */
	public abstract int getMinor();
	
	/** return the service version of the model */
	public abstract int getService();
	
	/** @return true if the required feature for the extension is installed; all extensions default to true */
	public abstract boolean isFeatureAvailable();

  	/** @return true if the element type is an EFS file */
  	public abstract boolean isEfsFile();

  	/**
  	 * Presentation details for this element type, as described by IDesignElementExtensionDesc.
  	 */
  	IDesignElementExtensionDesc getDesignExtensionClass();
}
