/*
 * Opens the debug launch configurations dialog with a configuration preselected. It prefers an
 * existing SSJS load configuration, then a remote Java application one. If neither exists, it
 * creates and saves a new SSJS configuration pointing at localhost port 8000. If reading or saving
 * configurations fails, the error is logged and the dialog is not opened.
 */
package com.ibm.designer.domino.menus.debug;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ResourceHandler;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the Debug Configurations dialog for editing. If no suitable debug
 * configuration is available, then a default SSJS one is created.
 * 
 */
public class DebugSSJSAction extends Action {

	public DebugSSJSAction() {
		// The label comes from the resource bundle, since the menu shows this text after a
		// separator.
		super(ResourceHandler.getString("DebugSSJSAction.ManageDebugConfigurations")); //$NON-NLS-1$
	}

	/**
	 * Selects an SSJS configuration, else a remote Java one, else creates a
	 * default SSJS one, and opens the debug launch dialog on it.
	 * 
	 * @see Action#run()
	 */
	public void run() {
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		StructuredSelection selection = null;
		try {
			ILaunchConfiguration[] launchConfigs = launchManager.getLaunchConfigurations();
			ILaunchConfigurationType[] launchConfigTypes = launchManager.getLaunchConfigurationTypes();
			if (launchConfigs != null) {
				// The loop does not stop at a match, so when several SSJS configurations exist,
				// the last one returned by the launch manager is selected.
				for (ILaunchConfiguration conf : launchConfigs) {
					if (StringUtil.equals("com.ibm.jscript.debugger.launcher.JSLoad", conf.getType().getIdentifier())) { //$NON-NLS-1$
						selection = new StructuredSelection(conf);
					}
				}
				// Remote Java configurations are considered only when no SSJS one was found, and
				// again the last match wins.
				if (selection == null) {
					for (ILaunchConfiguration conf : launchConfigs) {
						if (StringUtil.equals("org.eclipse.jdt.launching.remoteJavaApplication", conf.getType().getIdentifier())) { //$NON-NLS-1$
							selection = new StructuredSelection(conf);
						}
					}
				}
			}
			// A configuration is created only when nothing was selected and the SSJS type is
			// registered, and the break stops after the first matching type.
			if (selection == null && launchConfigTypes != null) {
				for (ILaunchConfigurationType type : launchConfigTypes) {
					if (StringUtil.equals("com.ibm.jscript.debugger.launcher.JSLoad", type.getIdentifier())) { //$NON-NLS-1$
						ILaunchConfigurationWorkingCopy conf = type.newInstance(null,
								ResourceHandler.getString("DebugSSJSAction.NewConfiguration")); //$NON-NLS-1$
						conf.setAttribute("hostname", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
						conf.setAttribute("port", "8000"); //$NON-NLS-1$ //$NON-NLS-2$
						// Saving turns the working copy into a stored configuration, and that
						// stored configuration is what the dialog selects.
						ILaunchConfiguration launchConfiguration = conf.doSave();
						selection = new StructuredSelection(launchConfiguration);
						break;
					}
				}
			}
			// The selection can still be null here when no configuration matched and the SSJS type
			// is not registered.
			DebugUITools.openLaunchConfigurationDialogOnGroup(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell(), selection, IDebugUIConstants.ID_DEBUG_LAUNCH_GROUP);
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.SSJS_DEBUG_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.SSJS_DEBUG_LOG.errorp(this, "run", //$NON-NLS-1$
						e, ResourceHandler.getLoggingString("err.DebugSSJSAction.FailedtolaunchtheDebugConfigurati"), //$NON-NLS-1$
						new Object[] {});
			}
		}
	}
}
