/*
 * Eclipse UI plug-in activator that keeps one shared instance in a static field and serves icons
 * from the bundle's icons folder. The constructor sets the field and stop clears it. getImage
 * looks a name up in the plug-in's image registry. On a miss, it builds the image from
 * getImageDescriptor and stores it so later calls reuse it. A missing file yields the platform's
 * missing-image placeholder rather than null.
 */
package com.ibm.designer.domino.design;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	
	//The plug-in ID
	public static final String PLUGINID = "com.ibm.designer.domino.design"; //$NON-NLS-1$
	
	/**
	 * Relative to the icons folder, because getImage and getImageDescriptor add the "icons/"
	 * prefix themselves.
	 */
	public static final String SCRIPT_LIB_WIZARD_IMG = "wizard/scriptLibLarge.png"; //$NON-NLS-1$
	
	//The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}
	
	public static Image getImage(String imageName) {
		Image result = getDefault().getImageRegistry().get(imageName);

		// The registry is keyed by the name passed in, so each name is created once; images placed
		// in the registry are owned by it and should not be disposed by callers.
		if(result == null) {
			ImageDescriptor image = getImageDescriptor(imageName);
			result = image.createImage();
			getDefault().getImageRegistry().put(imageName, result);
		}

		return result;
	}
			
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// After this getDefault returns null, so getImage must only be called while the plug-in is
		// started.
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	public static ImageDescriptor getImageDescriptor(String filename) {
		ImageDescriptor image = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGINID, "icons/" + filename); //$NON-NLS-1$
		// imageDescriptorFromPlugin returns null when the file is not found; substituting the
		// placeholder keeps getImage from calling createImage on null.
		if (image == null) {
			image = ImageDescriptor.getMissingImageDescriptor();
		}
		
		return image;
	}
}
