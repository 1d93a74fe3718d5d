/*
 * Gives the "Using This Database" special document its own icon, and opens its design through the
 * inherited four-argument openDesign with a fixed meta-model ID.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.jface.resource.ImageDescriptor;

public class DesignTimeModelUsingDoc extends DesignTimeModelSpecialDoc {

	public DesignTimeModelUsingDoc() {
		super();
	}

	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		// The inherited icon is used only if this image cannot be found.
		ImageDescriptor viewImagedescriptor = NavigatorPlugin.getImageDescriptor("design/component.gif");
		if (viewImagedescriptor != null)
			return viewImagedescriptor;
		else
			return super.getImageDescriptor(designElement);
	}

	/**
	 * Opens the "Using This Database" document design.
	 * 
	 * @param designerProject
	 * @param enableDefaultEdit
	 * @param forceDefaultDesign
	 */
	public boolean openDesign(ICommonDesignerProject designerProject, boolean enableDefaultEdit, boolean forceDefaultDesign) {
		// Both flags pass through unchanged; the fixed ID string is the only thing this override
		// adds.
		return openDesign(designerProject, enableDefaultEdit, forceDefaultDesign, "metamodel.usingdocument");
	}
}
