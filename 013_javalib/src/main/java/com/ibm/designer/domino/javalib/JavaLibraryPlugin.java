/*
 * Acts as the plugin activator: start records the shared instance and bundle context and registers
 * a project-change listener, and stop clears the instance and removes that listener. When the
 * listener's releaseResources fires, it deletes every open, accessible workspace project that has
 * the com.ibm.designer.domino.javaproject nature. The static image helpers load icons from the
 * bundle and cache them, plain or overlaid with a decorator, in the plugin's image registry. Every
 * static helper goes through getDefault, so it needs the plugin to be started.
 * getDispatcherService needs the context that start stores.
 */
package com.ibm.designer.domino.javalib;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The main plugin class to be used in the desktop.
 */
public class JavaLibraryPlugin extends AbstractUIPlugin {
    
    //The shared instance
    private static JavaLibraryPlugin plugin;
    
    public static final String PLUGIN_ID = "com.ibm.designer.domino.javalib";
    
    /**
     * Set in start; getDispatcherService reads it, so calling that method before start fails.
     */
    private BundleContext _context;
    
    /**
     * Looked up once and then reused; stays null until a service is registered.
     */
    private IDispatcherService _dispatcherService;
    
    //Definitions of various no frequent used constants in this file 
    public static final String ERROR_OBJ_IMAGE = "icons/error_obj.gif";

    
    /**
     * Registered in start and removed in stop, so it only receives notifications while the plugin
     * is active.
     */
    private DesignerProjectAdapter listener = new DesignerProjectAdapter() {
        public void releaseResources() {
            // At this point we should delete all older projects.
            IWorkspace ws = ResourcesPlugin.getWorkspace();
            IWorkspaceRoot root = ws.getRoot();
            IProject[] projs = root.getProjects();
            for (int i=0; i<projs.length; i++) {
                if (projs[i].isAccessible()) {
                    if (projs[i].isOpen()) {
                        try {
                            if (projs[i].hasNature("com.ibm.designer.domino.javaproject")) {
                                // Passing true for both flags forces the delete and removes the
                                // project's contents from disk, not only the workspace entry.
                                projs[i].delete(true, true, new NullProgressMonitor());
                            }
                        } catch (CoreException e) {
                            // A failure on one project is printed and the loop goes on to the
                            // remaining projects.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
    
    //Default Constructor.
    public JavaLibraryPlugin(){
        super();
    }

    /**
     * This method is called upon plugin activation
     */
    public void start(BundleContext context) throws Exception {
    	super.start(context);
    	// Set after super.start, so getDefault returns null until activation has completed.
    	plugin = this;
        _context = context;
        CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);
    }

    /**
     * This method is called when the plugin is stopped
     */
    public void stop(BundleContext context) throws Exception {
        plugin = null;
    	super.stop(context);
        CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(listener);
    }

    /**
     * Returns the shared instance.
     */
    public static JavaLibraryPlugin getDefault() {
    	return plugin;
    }

    public static Image getImage(String key) {
        JavaLibraryPlugin plugin = getDefault();
        // The registry owns cached images and disposes them with the plugin, so callers must not
        // dispose what this returns.
        Image image = plugin.getImageRegistry().get(key);
        if (image == null) {
            // On a registry miss, the image is created from the bundle file once and stored. A key
            // with no matching file is not cached and returns null each time.
            ImageDescriptor id = getImageDescriptor(key);
            if (id != null) {
                image = id.createImage();
                plugin.getImageRegistry().put(key, image);
            }
        }
        return image;    
    }
    
    public static ImageDescriptor getImageDescriptor(String key) {
        ImageDescriptor id = null;
        // The key is resolved under the bundle's icons folder: key "foo.gif" reads
        // "icons/foo.gif".
        URL url = getDefault().getBundle().getEntry("icons/" + key); //$NON-NLS-1$
        if (url != null) {
            id = ImageDescriptor.createFromURL(url);
        }
        return id;
    }

    
    /**
     * Gets an IDispatcherService reference
     * @return IDispatcherService
     */
    public IDispatcherService getDispatcherService() {
        if ( _dispatcherService == null )
        {
            ServiceReference ref = _context.getServiceReference(IDispatcherService.class.getName());
            if (ref != null) {
                // The service is kept for the plugin's lifetime. If no reference is found, null is
                // returned and the lookup is tried again on the next call.
                _dispatcherService = (IDispatcherService) _context.getService(ref);
            }
        }
        return _dispatcherService;
    }
    
    /**
     * Unlike getImageDescriptor, this adds no "icons/" prefix, so decorator paths such as
     * ERROR_OBJ_IMAGE must already be relative to the bundle root.
     */
    private static ImageDescriptor createImageDescriptor(String relativePath) {
        Bundle bundle = getDefault().getBundle();
        IPath path = new Path(relativePath);
        URL url = FileLocator.find(bundle, path, null);
        return (url != null) ? ImageDescriptor.createFromURL(url) : null;
    }
    
    //middly expensive, but most images are good to be cached anyway
    public static Image decorateImageWithError(Image ic, boolean cache)
    {
        return decorateImage(ic, ERROR_OBJ_IMAGE, IDecoration.BOTTOM_RIGHT, cache);
    }

    //middly expensive, but most images are good to be cached anyway
    public static Image decorateImage(Image ic, String decorator, int position, boolean cache)
    {
        // An empty decorator returns the base image unchanged, with no registry entry.
        if(StringUtil.isEmpty(decorator)) {
            return ic;
        }

        // The key combines the base image's hash, the decorator path and the position. For
        // example, hash 12345 with ERROR_OBJ_IMAGE at position 3 gives
        // "12345#icons/error_obj.gif#3".
        String key = ic.hashCode() + "#" + decorator + "#" + position;
        Image decorated = getDefault().getImageRegistry().get(key);
        if(decorated != null) {
            return decorated;
        }

        DecorationOverlayIcon doi = new DecorationOverlayIcon(ic, createImageDescriptor(decorator), position);
        if(cache) {
            // Storing the descriptor and reading it back lets the registry create and own the
            // image. Without caching, the caller gets a fresh image that it must dispose itself.
            getDefault().getImageRegistry().put(key, doi);
            return getDefault().getImageRegistry().get(key);                    
        } else {
            return doi.createImage();
        }
    }
    

    public static Image decorateImage(String name, String decorator, int decoratorPos)
    {
        if(StringUtil.isEmpty(decorator)) {
            return getImage(name);
        }
        // The key is built from the image name rather than a hash, so the same name, decorator and
        // position always share one registry entry.
        String key = name + "#" + decorator + "#" + decoratorPos;
         
        Image image = getDefault().getImageRegistry().get(key);
        if(image == null) {
            image = getImage(name);
            DecorationOverlayIcon doi = new DecorationOverlayIcon(image, createImageDescriptor(decorator), decoratorPos);
            getDefault().getImageRegistry().put(key, doi);
        }
        return getDefault().getImageRegistry().get(key);

    }

}
