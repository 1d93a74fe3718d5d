package com.ibm.designer.domino.iwidgets;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The iWidgets plug-in: its shared instance and its images under icons/.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.designer.domino.iwidgets"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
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
	 * The image at icons/name in this bundle (on the class path while the plug-in is not started);
	 * null when there is no such entry.
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		URL url = plugin != null && plugin.getBundle() != null ? plugin.getBundle().getEntry("icons/" + name) //$NON-NLS-1$
				: Activator.class.getResource("/icons/" + name); //$NON-NLS-1$
		return url != null ? ImageDescriptor.createFromURL(url) : null;
	}
}
