/*
 * Window advisor factory that gives each new workbench window a HeadlessWindowAdvisor bound to
 * that window's configurer.
 */
package com.ibm.designer.domino.tools.userlessbuild;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class HeadlessFactory implements IWorkbenchWindowAdvisorFactory {

	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer windowConfigurer) {
		return new HeadlessWindowAdvisor(windowConfigurer);
	}

}
