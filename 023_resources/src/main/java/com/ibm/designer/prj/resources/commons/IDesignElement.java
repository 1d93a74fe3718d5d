/*
 * Exposes the element's identity (meta-model ID, parent ID, name and alias) and its authoring
 * data, along with the secondary files that accompany the main file.
 */
package com.ibm.designer.prj.resources.commons;

import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Interface to hold one design element. It has the main file along with
 * other meta data.
 * 
 */
public interface IDesignElement {

	/**
	 * Same value as ICommonDesignerProject.TRANSIENT_PREFIX.
	 */
	public static final String TRANSIENT_PREFIX = "transient.";
	public static final String DESCRIPTION_PROPERTY_KEY = "description";

	public String getMetaModelID();

	public String getParentID();
	
	public String getName();
	public String getAlias();

	public String getComment();

	public String getNameWithFolder(String folderName);

	public Date getLastModifiedDate();
	public String getAuthor();
	public IResource getResource();

	IFile getFile();

	public IFile[] getSecondaryFiles();
	
	String getProperty(String propertyName);
	void setProperty(String propertyName, String value);
    /**
     * Transient properties take any object and are kept apart from the string-valued properties
     * set through setProperty.
     */
    void setTransientProperty(String key, Object data);
    Object getTransientProperty(String key);
}
