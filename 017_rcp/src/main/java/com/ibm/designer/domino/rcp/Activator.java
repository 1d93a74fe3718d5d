package com.ibm.designer.domino.rcp;

import com.ibm.rcp.security.auth.service.ILoginContextService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The plug-in of the window advisor; it hands out the login service that the client registers.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.designer.domino.rcp"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * The login context service registered in the OSGi service registry, or null when none is.
	 */
	public ILoginContextService getLoginService() {
		BundleContext context = getBundle().getBundleContext();
		ServiceReference<ILoginContextService> ref = context.getServiceReference(ILoginContextService.class);
		return ref == null ? null : context.getService(ref);
	}
}
