package com.ibm.designer.domino.application.dialogs;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ApplicationDialogsPlugin extends AbstractUIPlugin {
    
	//The shared instance.
	private static ApplicationDialogsPlugin plugin;
	public static final String PLUGIN_ID = "com.ibm.designer.domino.application.dialogs";
	
	/**
	 * The constructor.
	 */
	public ApplicationDialogsPlugin() {
		super();
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned only after super.start completes, so getDefault() stays null until activation
		// has finished.
		plugin = this;
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so callers see null during shutdown.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static ApplicationDialogsPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Returns the image associated with the given image file path.
	 * @param imageName the path to the image file                 
	 * @return the image or <code>null</code> if the image could not be found
	 */
	public static Image getImage(String imageName) {
		// Returns the registry's cached image when there is one. getDefault() is null before start
		// and after stop, so this must only be called while the plugin is active.
		Image image = getDefault().getImageRegistry().get(imageName);
		if (image == null) {
			ImageDescriptor desc = getImageDescriptor(imageName);
			if (desc != null) {
				image = desc.createImage();
				// The registry keeps the image under its name, so later calls reuse it and the
				// registry disposes it. Callers must not dispose the returned image.
				getDefault().getImageRegistry().put(imageName, image);
			}
		}
		return image;
	}
	
	/**
	 * Returns the image descriptor for the given image file path.
	 * @param imageName the path to the image relative to <code>icons</code>
	 * @return the image descriptor or <code>null</code> if not found
	 */
	public static ImageDescriptor getImageDescriptor(String imageName) {
		// Names are resolved under the bundle's icons folder. A missing entry gives a null
		// descriptor, and getImage then returns null.
		URL url = getDefault().getBundle().getEntry("icons/" + imageName);
		if (url != null) {
			return ImageDescriptor.createFromURL(url);
		}
		return null;
	}
}
