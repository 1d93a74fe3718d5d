package com.ibm.designer.domino.ui.commons;

import java.io.File;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Domino UI Commons plug-in activator.
 */
public class DDUICommonPlugin extends AbstractUIPlugin {
  private static DDUICommonPlugin plugin;
  private boolean listenerRegistered;

  /** The plug-in ID. */
  public static final String PLUGIN_ID = "com.ibm.designer.domino.ui.commons"; //$NON-NLS-1$

  /*
   * (non-Javadoc)
   * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
   */
  public void start(BundleContext context) throws Exception {
    super.start(context);
  }

  /*
   * (non-Javadoc)
   * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
   */
  public void stop(BundleContext context) throws Exception {
    super.stop(context);
  }

  /**
   * The constructor.
   */
  public DDUICommonPlugin() {
    super();
    // The framework creates this activator, and this line publishes the instance. getDefault()
    // returns null until that has happened.
    plugin = this;
  }

  /**
   * Returns the shared instance.
   */
  public static DDUICommonPlugin getDefault() {
    return plugin;
  }

  /**
   * Resolves the path inside this bundle, or, when there is no plug-in instance, against the
   * "user.dir" working directory. It never returns null. An unknown path or any exception yields
   * the missing-image descriptor.
   */
  public static ImageDescriptor createImageDescriptor(String path) {
      ImageDescriptor id = null;
      try {
          if (getDefault() != null) {
              Bundle bundle = getDefault().getBundle();
              URL url = null;
              url = bundle.getEntry(path);
              if (url != null) {
                  id = ImageDescriptor.createFromURL(url);
              }
          } else {
              // No plug-in instance - try the path relative to the working directory
              String path2 = System.getProperty("user.dir"); //$NON-NLS-1$
              URL url = null;
              java.io.File f = new java.io.File(path2, path);
              if (f.exists()) {
                  url = f.toURL();
              }
              if (url != null) {
                  id = ImageDescriptor.createFromURL(url);
              }
          }
      } catch (Exception ex) {
      }
   
      return (id != null) ? id : ImageDescriptor.getMissingImageDescriptor();
  }
  
  /**
   * Images are created once per name and kept in the plug-in's image registry, which owns and
   * disposes them, so callers must not dispose the result. This needs a running plug-in instance.
   */
  public static org.eclipse.swt.graphics.Image getImage( String imageName ) {
    Image image = getDefault().getImageRegistry().get( imageName );
    if( image == null ) {
      image = getImageDescriptor( imageName ).createImage();
      getDefault().getImageRegistry().put( imageName, image );
    }
    return image;
  }

  /**
   * Returns the image descriptor for the given image file name. Unlike AbstractUIPlugin.imageDescriptorFromPlugin, this method will return
   * the built-in 'missing image' descriptor instead of <code>null</code> for image files which are not found.
   * 
   * @param imageName
   *            String
   * @return The image descriptor for the given image file. If the given file name does not represent an existing
   *         image file, then the 'missing image' descriptor is returned. Thus, this method never returns <code>null</code> value.
   */
  public static ImageDescriptor getImageDescriptor(String imageName) {
    // Names are relative to this plug-in's "icons" folder, so "x.gif" is looked up as
    // "icons/x.gif".
    ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + imageName);
    if (desc != null) {
      return desc;
    } else {
      return ImageDescriptor.getMissingImageDescriptor();
    }
  }
}
