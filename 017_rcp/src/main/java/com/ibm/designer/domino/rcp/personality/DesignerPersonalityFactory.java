/*
 * Factory that the personality framework calls to get a workbench window advisor; each call builds
 * a new DesignerWorkbenchWindowAdvisor for the given window configurer.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class DesignerPersonalityFactory implements IWorkbenchWindowAdvisorFactory {


	@Override
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		return new DesignerWorkbenchWindowAdvisor(configurer);
	}

}
