package com.ibm.designer.domino;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DominoDesignerPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.ibm.designer.domino";
    public static final String ICONS_EXTENSION = PLUGIN_ID + ".icons";

    private static DominoDesignerPlugin plugin;
    private BundleContext _context;
    
    public DominoDesignerPlugin() {
        // The constructor records the singleton; getDefault() returns null before this runs and
        // again once stop() has run.
        plugin = this;
    }
    
	/**
	 * This method is called upon plug-in activation
	 */
    public void start(BundleContext context) throws Exception {
    	super.start(context);
        _context = context;
    }
	
	public IDispatcherService getDispatcherService() {
		return DominoResourcesPlugin.getDefault().getDispatcherService();
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so from here on getDefault() returns null and the
		// static image helpers would throw NullPointerException.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the instance of the plug-in.
	 * 
	 * @return the instance of the plug-in.
	 */
	public static DominoDesignerPlugin getDefault() {
		return plugin;
	}

    /**
     * Returns an image descriptor for the image file at the
     * specified path.
     * 
     * @param path The fully-qualified path of the image. The code in this method will prepend 'icons/' to the path.
     * @return an image descriptor for the image file at the specified path 
     * or <code>null</code> if none could be obtained
     */
	public static ImageDescriptor getImageDescriptor(String path) {
		// Lookup stays inside this bundle under icons/. For example, "obj.gif" resolves to
		// "icons/obj.gif".
		// Run standalone (RFTMain.main) there is no plug-in: the image is read from the class path.
		URL url = getDefault() != null ? getDefault().getBundle().getEntry("icons/" + path) : DominoDesignerPlugin.class.getResource("/icons/" + path);
		if ( null != url ) {
			return ImageDescriptor.createFromURL(url);
		}
		return null;
	}
	
	/**
	 * Return the image made from the giving path
	 * @param path The fully-qualified path of the image. The code in this method will prepend 'icons/' to the path.
	 * @return image the image file at the specified path 
     * or <code>null</code> if none could be obtained
	 */
	public static Image getImage(String path)
	{
		// Images are cached in the plugin's image registry under the unprefixed path, so each
		// image is created once and later calls return the same instance.
		Image image = getDefault().getImageRegistry().get(path);
		if(image == null)
		{
			ImageDescriptor desc = getImageDescriptor(path);
			if ( null == desc ) {
				return null;
			}
			image = desc.createImage();
			getDefault().getImageRegistry().put(path,image);
		}
		return image;
	}


}
