/*
 * Activator of the project model plug-in. It records its instance in a static field when
 * constructed and clears it at stop, so getDefault returns null before construction and after
 * stop.
 */
package com.ibm.designer.prj.resources;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the project model plug-in.
 */
public class PrjResourcesPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.designer.prj.resources"; //$NON-NLS-1$

	private static PrjResourcesPlugin plugin;

	public PrjResourcesPlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static PrjResourcesPlugin getDefault() {
		return plugin;
	}
}
