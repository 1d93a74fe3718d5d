// Stand-in for the client host's RCP platform start: runs the workbench with the window advisors of one personality.
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.internal.workbench.E4Workbench;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The personality is the one named by the argument {@code -personality <id>}, else the first one
 * registered at the extension point {@code com.ibm.rcp.platform.personalities}.
 */
public class PersonalityApplication implements IApplication {
	public static final String EXTENSION_POINT = "com.ibm.rcp.platform.personalities"; //$NON-NLS-1$

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		String wanted = null;
		for (int i = 0; args != null && i + 1 < args.length; i++) {
			if ("-personality".equals(args[i])) { //$NON-NLS-1$
				wanted = args[i + 1];
			}
		}
		IConfigurationElement personality = findPersonality(wanted);
		if (personality == null) {
			throw new IllegalStateException("No personality registered at " + EXTENSION_POINT + (wanted == null ? "" : " with id " + wanted)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		IWorkbenchWindowAdvisorFactory factory = (IWorkbenchWindowAdvisorFactory) personality.createExecutableExtension("class"); //$NON-NLS-1$
		String rendererFactory = personality.getAttribute("rendererFactory"); //$NON-NLS-1$
		if (rendererFactory != null) {
			// E4 reads the renderer factory from this setting when it builds the workbench
			System.setProperty(E4Workbench.RENDERER_FACTORY_URI,
					"bundleclass://" + personality.getContributor().getName() + "/" + rendererFactory); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The personality builds its window afresh at each start (its advisor must exist before the
		// window's contents are rendered), so the e4 model of the last session is cleared at start
		// (the workbench still saves it in the workspace, not in the current folder).
		System.setProperty(IWorkbench.CLEAR_PERSISTED_STATE, Boolean.TRUE.toString());
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new PersonalityWorkbenchAdvisor(personality, factory));
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	static IConfigurationElement findPersonality(String id) {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			if ("personality".equals(element.getName()) && (id == null || id.equals(element.getAttribute("id")))) { //$NON-NLS-1$ //$NON-NLS-2$
				return element;
			}
		}
		return null;
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) {
					PlatformUI.getWorkbench().close();
				}
			}
		});
	}
}
