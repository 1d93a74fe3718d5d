/*
 * Serves as the bundle activator and the shared instance of the LotusScript editor plugin. start
 * saves the bundle context and tracks the IExtensionRegistry service, so that LSDocManager starts
 * when a registry appears and stops when that registry goes away. Unless the system property
 * lsee.DontLoadDll is true, start also preloads the LSEE native library, and stop unloads it.
 * start registers the model manager's save participant, which stop removes, and it freezes whether
 * the test fragment is present. The remaining helpers resolve image URLs, look up the IPC
 * dispatcher service and hand out dialog settings sections.
 */
package com.ibm.designer.domino.lscript;

import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSBrowserInformationControl;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.ipc.LSApiSessionManager;
import com.ibm.designer.domino.lscript.lsdoc.LSDocManager;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The main plugin class to be used in the desktop.
 */
public class ScriptEditorPlugin extends AbstractUIPlugin implements
		ServiceTrackerCustomizer {

	public static final String PLUGIN_ID = "com.ibm.designer.domino.lscript"; //$NON-NLS-1$
	
	//The shared instance.
	private static ScriptEditorPlugin plugin;
	/**
	 * While this flag is false, isTestFragmentLoaded looks the bundle up on every call. start sets
	 * it to true after the first lookup.
	 */
	private static boolean _checkedForTestFragmentAlready = false;
	private static boolean _testFragmentIsLoaded = false;
	
	/**
	 * The constructor.
	 */
	public ScriptEditorPlugin() {
		super();
		// The static is set when the framework constructs the activator, so getDefault works from
		// then on. stop clears it.
		plugin = this;
	}
	
	/**
	 * This field is read by addingService and getDispatcherService, so both need start to have
	 * run.
	 */
	private BundleContext _context;

	@Override
	public void start(BundleContext context) throws Exception {
		// The context is saved before the tracker opens, because open calls addingService right
		// away for a registry that already exists, and addingService reads _context.
		_context = context;
		super.start(context);
		registryTracker = new ServiceTracker(context,
				IExtensionRegistry.class.getName(), this);
		registryTracker.open();
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case.
		// If the property is unset, the library is loaded.
		if (!Boolean.getBoolean("lsee.DontLoadDll")) { //$NON-NLS-1$
			// Preload the LSEE dll so we don't need to do that later on
			LSApiSessionManager.loadLSEEDLL();
		}
		// Register the model manager's save participant with the workspace
		ResourcesPlugin.getWorkspace().addSaveParticipant(this, LSModelManager.getSaveParticipant());
		// The method computes and stores the answer while the flag is still false. Setting the
		// flag right after freezes that answer for all later calls.
		isTestFragmentLoaded();  // enable caching of whether test.fragment is loaded
		_checkedForTestFragmentAlready = true;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		registryTracker.close();
		super.stop(context);
		// The same property check as in start means the library is only unloaded when start loaded
		// it.
		if (!Boolean.getBoolean("lsee.DontLoadDll")) { //$NON-NLS-1$
			// Unload the LSEE dll loaded at start
			LSApiSessionManager.unloadLSEEDLL();
		}
		ResourcesPlugin.getWorkspace().removeSaveParticipant(this);
	}
	
	private ServiceTracker registryTracker;

	private IExtensionRegistry registry;
	
	public Object addingService(ServiceReference reference) {
		Object object = _context.getService(reference);

		if (object instanceof IExtensionRegistry) {
			// Only the first registry is kept, so LSDocManager is started once. Any later
			// registries are still returned and tracked but are not used.
			if (registry == null) {
				this.registry = (IExtensionRegistry) object;
				LSDocManager.getInstance().start();
			}
		}

		// Returning a non-null object tells the tracker to track this reference. The same object
		// is later passed to removedService.
		return object;
	}

	public void modifiedService(ServiceReference reference, Object object) {
		// DO NOTHING
	}

	public void removedService(ServiceReference reference, Object object) {
		// The identity check stops LSDocManager only when the kept registry is the one removed.
		if (this.registry == object) {
			this.registry = null;
			LSDocManager.getInstance().stop();
		}
	}


	/**
	 * Returns the shared instance.
	 */
	public static ScriptEditorPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * This is true only when a bundle with that symbolic name exists and is a fragment.
	 */
	public static boolean isTestFragmentLoaded() {
		if (_checkedForTestFragmentAlready) {
			return _testFragmentIsLoaded;
		}
		Bundle bundle = Platform.getBundle("com.ibm.designer.domino.lscript.test"); //$NON-NLS-1$
		if (bundle == null) {
			_testFragmentIsLoaded = false;
		}
		else {
			_testFragmentIsLoaded = Platform.isFragment(bundle);
		}
		return _testFragmentIsLoaded;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		try {
			// The path is resolved against the bundle's root entry, so "icons/class.png" becomes
			// the root URL plus "icons/class.png". A malformed URL yields the missing-image
			// descriptor instead of an exception.
			URL entryPath = plugin.getBundle().getEntry("/"); //$NON-NLS-1$
		    URL fileUrl = new URL(entryPath, path); 
		    return ImageDescriptor.createFromURL(fileUrl);
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
	
	public static String getImageURL(String path) {
		// When file-based URLs are wanted, the project URL is returned, or an empty string if none
		// is found.
		if(LSBrowserInformationControl._wantFileBasedURLs) {
			String fileURL = ""; //$NON-NLS-1$
			URL url = TextManagerUtils.getProjectURL(path);
			if(url != null) {
				fileURL = url.toString();
			}
			return fileURL;
		}
		// Otherwise the path is appended directly to the editor's plugin URL.
		return LSEditor.getPluginURL()+path;
	}
	
	public String getPluginURL() {
		return LSEditor.getPluginURL();
	}
	
	private IDispatcherService _dispatcherService;

	/**
	 * The service is looked up lazily and cached once found. While it is not registered, the
	 * method returns null and tries again on the next call.
	 */
	public IDispatcherService getDispatcherService() {
		if (_dispatcherService == null) {
			ServiceReference sr = _context.getServiceReference(IDispatcherService.class.getName());
			if (sr != null) {
				_dispatcherService = (IDispatcherService) _context.getService(sr);
			}
		}
		return _dispatcherService;
	}
	
	/**
	 * The named section is created on first use, so callers never receive null. It is part of the
	 * plugin's dialog settings, which AbstractUIPlugin persists.
	 */
	public static IDialogSettings getDialogSettings(String section) {
		IDialogSettings settings = getDefault().getDialogSettings();
		IDialogSettings section_settings = settings.getSection(section);
		if (section_settings == null) {
			section_settings = getDefault().getDialogSettings().addNewSection(section);
		}
		return section_settings;
	}
	
	/**
	 * This section is used for the size of the hover popup.
	 */
	public static IDialogSettings getHoverSizeDialogSettings() {
		return getDialogSettings("ls.hover.popup.size"); //$NON-NLS-1$
	}
}
