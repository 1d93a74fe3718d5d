/*
 * Describes a Designer project backed by a Notes database: where it lives (server, replica id,
 * file name, title), its template and inheritance settings, its design flags, and lookups of
 * design elements and files by local path or type. DesignerResourceManager accepts this type and
 * narrows it to the Domino project form before creating files.
 */
package com.ibm.designer.domino.ide.resources.extensions;

import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface DesignerProject {

	public String getServerName();
	
	public String getServerCommonName();
	
	public String getReplicaId();
	
	public String getDatabaseName();
	
	public String getDatabaseTitle();
	
	public void setTitle(String title) throws DesignerException;

	public boolean isDesignLockingAllowed();
		
	public String notesDbExists();
	
	public boolean isProjectAccessible();

	public boolean isMultiLingual();
	
	public boolean isInheritTemplate();
	
	public boolean isDesignHidden();

	public IFolder getWebContentFolder();

	public IProject getProject();	
	
	public String getProjectNotesURL() throws DesignerException;
	
	public void refresh() throws DesignerException;
	
	/*
	 * Returns the design element for the given local path
	 */
	public DesignerDesignElement getDesignElement(IPath localPath);

	public void initialize()  throws DesignerException;
	
	public String getMasterTemplateName()  throws DesignerException;
	
	public void setMasterTemplateName(String name)  throws DesignerException;
	
	public String getInheritTemplateName()  throws DesignerException;
	
	public void setInheritTemplateName(String name)  throws DesignerException;

	/**
	 * Returns the files of the given Notes file type.
	 * 
	 * @param type
	 */
	public IFile[] getFilesOfType(String type);
	
	public FacesRegistry getFacesRegistry();
	
	/**
	 * Returns wrapped design elements of the given type, whereas getFilesOfType returns workspace
	 * files.
	 */
	public DesignerDesignElement[] getDesignElements(String type);

}
