package com.ibm.designer.domino.ide.resources.extensions;

import java.util.Date;

import org.eclipse.core.resources.IResource;

/**
 * Façade over one design element in an NSF. Call refresh before recycle; recycle releases
 * resources held on the Notes side.
 */
public interface DesignerDesignElement {

	public String getName();
	
	/**
	 * The shown implementation silently ignores a null or empty name and keeps the current one.
	 */
	public void setName(String name)throws DesignerException;

	public String getAlias();
	
	public void setAlias(String alias) throws DesignerException;

	/**
	 * The shown implementation returns null, never an empty string, when there is no comment.
	 */
	public String getComment();
	public void setComment(String comment) throws DesignerException;
	
	/**
	 * Returns the note id of the element in the NSF
	 */
	public int getNoteId();

	/**
	 * Returns the last modified date of the element
	 */
	public Date getLastModifiedDate();
	
	public String getAuthor();
	
	public String getNotesURL()throws DesignerException;
	
	public IResource getResource(); 
	
	public String getLanguage();
	
	public String getDesignElementType();

	public void sign();
	
	public boolean isProhibitRefresh();
	
	public void setProhibitRefresh(boolean prohibitRefresh);
	
	public String getTemplateName(); 
	
	public void setTemplateName(String templateName); 
	
	// Refresh permanently (do this before calling recycle)
	public void refresh();
	
	// This is called to allow Domino to reclaim resources
	public void recycle();
}
