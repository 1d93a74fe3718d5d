// Stand-in for the client host's RCP personality framework: a personality's window advisor factory.
package com.ibm.rcp.personality.framework;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Named by the {@code class} attribute of a {@code personality} element of the extension point
 * {@code com.ibm.rcp.platform.personalities}; asked for the advisor of each window the personality opens.
 */
public interface IWorkbenchWindowAdvisorFactory {
	WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer);
}
