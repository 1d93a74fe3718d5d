/*
 * Supplies workbench labels, children and parents for navigator selections by resolving each
 * element to a workspace resource and reading the answer from that resource. No image is provided;
 * DesignerSelection hands out this adapter for design elements and resource wrappers.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DesignerWorkbenchAdapter implements IWorkbenchAdapter{
    
    /**
     * A designer project resolves to its IProject and any other adaptable element to its IResource
     * adapter; null comes back when no container is found or its members cannot be read.
     */
    public Object[] getChildren(Object element) {
        IResource resource = null;
        if(element instanceof ICommonDesignerProject) {
            resource = ((ICommonDesignerProject)element).getProject();
        } else if(element instanceof IAdaptable) {
            resource = ((IAdaptable)element).getAdapter(IResource.class);
        }
        
        try {
            return resource != null && resource instanceof IContainer ? ((IContainer)resource).members() : null;
        } catch (CoreException ex) {        
            return null;
        }
    }
    
    public ImageDescriptor getImageDescriptor(Object element) {
        return null;
    }
    
    /**
     * The tests run in order, so a wrapper whose design element is null gets a null label even if
     * it is also adaptable.
     */
    public String getLabel(Object element) {
        IResource resource = null;

        if(element instanceof IDesignElement) {
            resource = ((IDesignElement)element).getFile();
         } else if( element instanceof INavResourceWrapper){
        	 IDesignElement ddElement = ((INavResourceWrapper)element).getDesignElement();
        	 if (ddElement != null) {
        		 resource = ddElement.getFile();
        	 }
        } else if(element instanceof ICommonDesignerProject) {
             resource = ((ICommonDesignerProject)element).getProject();
        } else if(element instanceof IAdaptable) {
            resource = ((IAdaptable)element).getAdapter(IResource.class);
        }
        
        return resource != null ? resource.getName() : null;
    }
    
    /**
     * Designer projects are not special-cased here; they reach a parent only through their
     * IResource adapter, if they are adaptable.
     */
    public Object getParent(Object element) {
        IResource resource = null;
        if(element instanceof IDesignElement) {
            resource = ((IDesignElement)element).getFile();
        } else if(element instanceof INavResourceWrapper){
        	IDesignElement ddElement = ((INavResourceWrapper)element).getDesignElement();
       	 	if (ddElement != null) {
       	 		resource = ddElement.getFile();
       	 	}
        } else if(element instanceof IAdaptable) {
            resource = ((IAdaptable)element).getAdapter(IResource.class);
        }
        
        return resource != null ? resource.getParent() : null;
    }
    
}
