/*
 * Editor input that wraps a design element for the icon editor and acts as its own storage and
 * persistable element. Name, path, project and the resource adapter all come from the wrapped
 * element's resource. getDesignerProject resolves the project's IDominoDesignerProject, returning
 * null when there is no project or an NsfException occurs. saveState stores nothing, while
 * getFactoryId names the factory the workbench uses to recreate the input.
 */
package com.ibm.designer.domino.dbprops.iconeditor;

import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.InputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class IconEditorInput implements IStorageEditorInput, IStorage, IPersistableElement
{

	/**
	 * Every accessor except getAdapter dereferences this element without a null check.
	 */
	IDesignElement ourIcon = null;
	public IconEditorInput(IDesignElement iconToEdit)
	{
		ourIcon = iconToEdit;
	}

	public InputStream getContents() throws CoreException 
	{    	
		ByteStreamCache bbos = new ByteStreamCache();
		return bbos.getInputStream();
		
	}

	public IPath getFullPath() {
		return ourIcon.getResource().getFullPath();
	}

	public String getName() {
		return ourIcon.getName();
	}

	public IProject getProject()
	{
		return ourIcon.getResource().getProject();
	}


    /**
     * Returns null when there is no project or when the lookup throws NsfException.
     */
    public IDominoDesignerProject getDesignerProject()
    {
    	if(getProject() != null){
	    	try
	        {
	            return  DominoResourcesPlugin.getDominoDesignerProject(getProject());
	        }
	        catch (NsfException e)
	        {
	            return  null;
	        }
    	}
        return null;
    }
	public IDesignElement getDesignElement()
	{
		return ourIcon;
	}
	
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Answers only IProject and IResource, returning null for any other type or when no element is
	 * wrapped.
	 */
	public Object getAdapter(Class adapter) 
	{
		if (ourIcon != null)
		{
			if(adapter == IProject.class)
			{          
			  return getProject();
			}
			if(adapter == IResource.class)
			{   
				if (ourIcon != null)
				{
				   return ourIcon.getResource();
				}
			}            
					
		}
		return null;
	}

	public IStorage getStorage() throws CoreException 
	{
		
		return this;
}

	public boolean exists() 
	{
		return true;
	}

	public ImageDescriptor getImageDescriptor() 
	{
		return null;
	}

	public IPersistableElement getPersistable() {
		return this;
	}

	public String getToolTipText() {
		return ResourceHandler.getString("IconEditorInput.IconEditor");
	}

	public String getFactoryId() {
		return "iconEditorFactoryID";
	}
	public void saveState(IMemento memento) 
	{
		
	}		
}
