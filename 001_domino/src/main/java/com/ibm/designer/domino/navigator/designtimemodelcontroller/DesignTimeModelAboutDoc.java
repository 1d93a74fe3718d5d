/*
 * Controller for the about document. Opening passes the about-document metamodel ID to the
 * inherited openDesign overload, and the icon is the navigator image when that image loads.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;

public class DesignTimeModelAboutDoc extends DesignTimeModelSpecialDoc {
    
    IPath parentCatPath = null;

    public boolean openDesign(ICommonDesignerProject designerProject, boolean forceEdit, boolean preview) {
        return openDesign( designerProject, forceEdit, preview, "metamodel.aboutdocument"); //$NON-NLS-1$
    }
    
    public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
        ImageDescriptor dsc = NavigatorPlugin.getImageDescriptor("design/navigator.gif"); //$NON-NLS-1$
        // A null descriptor, as when the image is not found, falls back to the superclass icon.
        if (dsc != null) {
            return dsc;
        } 
        return super.getImageDescriptor( designElement );
    }
}
