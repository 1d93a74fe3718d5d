// Stand-in for the client host's RCP platform: the workbench advisor that hands each window to the personality.
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchWindow;

public class PersonalityWorkbenchAdvisor extends WorkbenchAdvisor {
	private final IConfigurationElement personality;
	private final IWorkbenchWindowAdvisorFactory factory;

	public PersonalityWorkbenchAdvisor(IConfigurationElement personality, IWorkbenchWindowAdvisorFactory factory) {
		this.personality = personality;
		this.factory = factory;
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		configurer.setSaveAndRestore(true);
	}

	/**
	 * The personality's factory makes the advisor; it is kept in the window's context, where the
	 * personality's renderers look for it.
	 */
	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		WorkbenchWindowAdvisor advisor = factory.create(configurer);
		String name = personality.getAttribute("name"); //$NON-NLS-1$
		if (name != null) {
			configurer.setTitle(name);
		}
		if (configurer.getWindow() instanceof WorkbenchWindow) {
			IEclipseContext windowContext = ((WorkbenchWindow) configurer.getWindow()).getModel().getContext();
			windowContext.set(WorkbenchWindowAdvisor.class, advisor);
		}
		return advisor;
	}

	/** Pages show the workspace root, as the client's platform gives them. */
	@Override
	public IAdaptable getDefaultPageInput() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return personality.getAttribute("perspective"); //$NON-NLS-1$
	}
}
