package com.ibm.designer.domino.dataview;

import com.ibm.commons.util.ResourceBundleHelper;

import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator for this bundle; the running instance is kept in a static field.
 */
public class DDEDataViewPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.designer.domino.dataview";

	private ResourceBundle resourceBundle = null;
	private ResourceBundleHelper resourceBundleHelper = null;
	
	private static DDEDataViewPlugin plugin = null;

	public DDEDataViewPlugin() {
		super();
		// The shared instance is set on construction and cleared in stop, so getDefault returns
		// null after the plug-in stops.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static DDEDataViewPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved inside this plug-in's own bundle.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	public ResourceBundleHelper getResourceBundleHelper()
	{
		return resourceBundleHelper;
	}
	
	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}

}
