package com.ibm.designer.domino.menus.debug;

import com.ibm.designer.domino.ResourceHandler;
import com.ibm.designer.domino.menus.FailedToConnectMessageDialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.internal.ui.DebugPluginImages;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.DefaultLabelProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * This class provides the mechanism to submit a request to launch to the
 * debugger.
 * 
 */
public class DebugSubAction extends Action {

	private ILaunchConfiguration configToLaunch;

	public DebugSubAction(ILaunchConfiguration configToLaunch) {
		this.configToLaunch = configToLaunch;
		// The field is assigned before the check, but a null configuration throws here before any
		// use.
		if (configToLaunch == null) {
			throw new NullPointerException(ResourceHandler.getString("DebugSubAction.TheDebugLaunchConfigurationmaynot")); //$NON-NLS-1$
		}
		// set the name of our action to the name of the configuration
		setText(this.configToLaunch.getName());
		// The icon comes from the debug UI's default label provider. The cast requires that
		// provider to be a DefaultLabelProvider.
		ImageDescriptor imgDesc = DebugPluginImages.getImageDescriptor(((DefaultLabelProvider) DebugUIPlugin
				.getDefaultLabelProvider()).getImageKey(this.configToLaunch));

		setImageDescriptor(imgDesc);
	}

	/**
	 * Here we launch our configuration in Debug and connect and launch the
	 * debugger.
	 */
	public void run() {
		try {

			// Launches in debug mode. The true arguments ask for a build first and for the launch
			// to be registered with the launch manager.
			configToLaunch.launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor(), true, true);

		} catch (CoreException e) {
			// Any launch failure is reported as a failed connection. The exception details are not
			// shown to the user.
			FailedToConnectMessageDialog dlg = new FailedToConnectMessageDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell());
			dlg.open();

		}
	}
}
