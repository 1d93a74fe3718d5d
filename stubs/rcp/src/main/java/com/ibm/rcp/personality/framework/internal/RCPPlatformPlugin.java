// Stand-in for the client host's RCP platform plug-in: its state location and preferences, and the login service it registers.
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers SecurePlatform's login context as a service on start and unregisters it on stop;
 * getDefault returns the last constructed plugin.
 */
public class RCPPlatformPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.rcp.platform"; //$NON-NLS-1$

	private static RCPPlatformPlugin plugin;
	private ServiceRegistration<ILoginContextService> loginService;

	public RCPPlatformPlugin() {
		plugin = this;
	}

	public static RCPPlatformPlugin getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		loginService = context.registerService(ILoginContextService.class, SecurePlatform.getLoginContext(), null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (loginService != null) {
			loginService.unregister();
			loginService = null;
		}
		super.stop(context);
	}
}
