/*
 * Plug-in activator that keeps the running instance in a static field, set both when constructed
 * and at start and cleared at stop, so getDefault returns null before construction and after stop.
 * It also resolves images from this bundle by relative path and forwards the Domino Designer
 * check.
 */
package com.ibm.designer.ide.broker;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in of the wiring properties editor.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.designer.ide.broker"; //$NON-NLS-1$

	private static Activator plugin;

	/**
	 * Setting the field here lets code that builds the plug-in directly, as the tests do, reach
	 * getDefault without an OSGi start.
	 */
	public Activator() {
		plugin = this;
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
	 * An image of this plug-in by its path, e.g. "icons/simpleType.gif".
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public boolean isDominoDesigner() {
		return WSDLUtil.isDominoDesigner();
	}
}
