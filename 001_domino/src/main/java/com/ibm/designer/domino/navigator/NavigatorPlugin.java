/*
 * Activates the navigator bundle and keeps a static handle to the running instance. It loads
 * wizard icons from the bundle's icons folder into the image registry. It also connects the plugin
 * to two kinds of events. Workbench window and perspective events schedule an UpdateMenusUIJob,
 * which works out which design-element activities are enabled from the registered perspective
 * navigator filters. OSGi events for the dispatcher service add or remove two dispatcher
 * listeners, and listenerRegistered records whether they are attached so each add is paired with
 * one remove. start must run before getDispatcherService, because that method reads the bundle
 * context stored by start.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.application.dialogs.open.OADCoreLauncher;
import com.ibm.designer.domino.constants.DesignElementActivityEnum;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.api.IDesignerPerspectiveNavigatorFilter;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;
import com.ibm.designer.domino.navigator.util.DBPropOpenListener;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ltk.internal.ui.refactoring.history.RefactoringPropertyPageTester;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Main plugin class for the navigator plugin
 */
public class NavigatorPlugin extends AbstractUIPlugin {

	//All new file wizard image names
	public static final String PAGE_WIZARD_IMG=				"wizards/pageLarge.png"; //$NON-NLS-1$
	/**
	 * Each path is relative to the bundle's icons folder, because getImageDescriptor adds the
	 * icons/ prefix; for example CC_WIZARD_IMG resolves to icons/wizards/customControlLarge.png.
	 */
	public static final String CC_WIZARD_IMG=				"wizards/customControlLarge.png"; //$NON-NLS-1$
	public static final String AGENT_WIZARD_IMG=			"wizards/agentLarge.png"; //$NON-NLS-1$
	public static final String BROKER_WIZARD_IMG=			"wizards/brokerLarge.png"; //$NON-NLS-1$
	public static final String CA_WIZARD_IMG=				"wizards/calarge.png"; //$NON-NLS-1$
	public static final String COL_WIZARD_IMG=				"wizards/columnslarge.png"; //$NON-NLS-1$
	public static final String FLD_WIZARD_IMG=				"wizards/fieldslarge.png"; //$NON-NLS-1$
	public static final String FILE_WIZARD_IMG=				"wizards/filesLarge.png"; //$NON-NLS-1$
	public static final String FRAMESET_WIZARD_IMG= 		"wizards/framesetLarge.png"; //$NON-NLS-1$
	public static final String FRAMESET_WIZARD_BUTTON_IMG= 	"wizards/frame"; //$NON-NLS-1$
	public static final String FORM_WIZARD_IMG=				"wizards/formLarge.png"; //$NON-NLS-1$
	public static final String IMAGE_WIZARD_IMG=			"wizards/imageLarge.png"; //$NON-NLS-1$
	public static final String NAV_WIZARD_IMG=				"wizards/navigatorLarge.png"; //$NON-NLS-1$
	public static final String OUTLINE_WIZARD_IMG=			"wizards/outlineLarge.png"; //$NON-NLS-1$
	public static final String SCRIPT_WIZARD_IMG=			"wizards/scriptLarge.png"; //$NON-NLS-1$
	public static final String SHACTION_WIZARD_IMG=			"wizards/sharedactionlarge.png"; //$NON-NLS-1$
	public static final String CSS_WIZARD_IMG=				"wizards/stylesheetLarge.png"; //$NON-NLS-1$
	public static final String SUBFORM_WIZARD_IMG=			"wizards/subformLarge.png"; //$NON-NLS-1$
	public static final String WSC_WIZARD_IMG=				"wizards/wsConsumerLarge.png"; //$NON-NLS-1$
	public static final String WSP_WIZARD_IMG=				"wizards/wsProviderLarge.png"; //$NON-NLS-1$
	public static final String XPAGE_WIZARD_IMG=				"wizards/xpagesLarge.png"; //$NON-NLS-1$
	public static final String DAV_WIZARD_IMG=				"wizards/davLarge.png"; 
	public static final String JAVALIB_WIZARD_IMG ="wizards/JavaLibraryLarge.png";
	
	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.designer.domino.navigator";
	
	/**
	 * Message keys under which registerServices attaches listeners to the dispatcher service and
	 * unregisterListeners removes them; adding and removing must use the same key for each
	 * listener.
	 */
	public static final int OPEN_DLG= 94;
	public static final int MENU_STATE = 101;
		
	//The shared instance
	private static NavigatorPlugin plugin;
	
	/**
	 * True from registerServices until unregisterListeners; the service listener and stop read it
	 * so the dispatcher listeners are not added twice or removed when they were never added.
	 */
	private boolean listenerRegistered;

	/**
	 * Filled on the first successful lookup in getDispatcherService and returned as is on later
	 * calls.
	 */
	private IDispatcherService _dispatcherService;

	/**
	 * Stored by start; getDispatcherService uses it for service lookups, so it needs start to have
	 * run first.
	 */
	private BundleContext _context;

	/**
	 * The constructor
	 */
	public NavigatorPlugin() {
		// Static handle returned by getDefault; stop sets it back to null.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 *
	 * @param context
	 * @throws Exception
	 */
	public void start(BundleContext context) throws Exception {
		this._context = context;
		super.start(context);
		// From now on, activating any window triggers a filter update, and newly opened windows
		// may also receive the perspective listener.
		PlatformUI.getWorkbench().addWindowListener(windowListener);		
				
		// Add the perspective listener to the active window from a UI job
		UIJob job = new UIJob("") { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Perspective changes trigger an update of the navigator filters
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(perspectiveListener);  
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.LONG);
		job.schedule();
		
		new RefactoringPropertyPageTester();
		// If the dispatcher service is already available, the listeners are attached now;
		// otherwise the service listener below attaches them once the service registers.
		if (DominoResourcesPlugin.getDefault().getDispatcherService() != null) {
			registerServices();
		}
		// The filter string limits events to services registered under the IDispatcherService
		// class name. REGISTERED attaches the listeners only if they are not attached yet, and
		// UNREGISTERING removes them only if they are, so repeated events change nothing.
		context.addServiceListener(new ServiceListener() {
			public void serviceChanged(ServiceEvent event) {
				if (event.getType() == ServiceEvent.REGISTERED) {
					if (event.getServiceReference() != null
							&& !listenerRegistered) {
						registerServices();
					}
				} else if (event.getType() == ServiceEvent.UNREGISTERING) {
					// Service is gone
					if (event.getServiceReference() != null
							&& listenerRegistered) {
						unregisterListeners();
					}
				}
			}
		
		}, "(objectClass=" + IDispatcherService.class.getName() + ")");
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared first, so getDefault returns null for the rest of shutdown.
		plugin = null;
		// Detaches the dispatcher listeners only if they were attached, keeping add and remove
		// paired.
		if (listenerRegistered) {
			unregisterListeners();
		}
		if (PlatformUI.getWorkbench() != null) {
			PlatformUI.getWorkbench().removeWindowListener(windowListener);		
			// Only the window active at shutdown is handled here; windows closed earlier already
			// dropped the listener in windowClosed.
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().removePerspectiveListener(perspectiveListener);
			}
		}
		// Superclass shutdown runs last, after the listeners above have been removed.
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static NavigatorPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Returns image with the specified key value using getImageDescriptor and also stores the image in Image Registry.
	 * @param String key of the image
	 * @return the shared image
	 */
	public static Image getImage(String key) {
		// Returns the cached image when there is one. Otherwise it creates the image once from the
		// descriptor and stores it under the same key in the plugin's image registry. When no icon
		// file exists, null is returned and nothing is cached, so later calls search again.
		Image i= getDefault().getImageRegistry().get(key);
		if(i == null) {
			ImageDescriptor id=getImageDescriptor(key);			
			if (id!=null){
				i=id.createImage();
				getDefault().getImageRegistry().put(key, i);				
			}
		}
		return i;		
	}

	/**
	 * Returns image descriptor for the specified key value.
	 * @param String key of the image descriptor
	 * @return ImageDescriptor for the key
	 */
	public static ImageDescriptor getImageDescriptor(String name){
		// The name is resolved inside this bundle under icons/; for example PAGE_WIZARD_IMG gives
		// icons/wizards/pageLarge.png. A missing entry yields null rather than a descriptor.
		URL url = getDefault().getBundle().getEntry("icons/"+name); //$NON-NLS-1$
		if(url!=null)
			return ImageDescriptor.createFromURL(url);
		else
			return null;
	}

	public IDispatcherService getDispatcherService() {
		// Looks the service up through the stored bundle context only while nothing is cached. If
		// no service is registered, it returns null and tries again on the next call.
		if (this._dispatcherService == null) {
			ServiceReference serviceReference = _context
					.getServiceReference(IDispatcherService.class.getName());
			if (serviceReference != null) {
				_dispatcherService = (IDispatcherService) _context.getService(serviceReference);
			}
		}
		return _dispatcherService;
	}
	
	private void registerServices() {
		// Listeners go to the dispatcher from DominoResourcesPlugin, not to the one cached by
		// getDispatcherService; callers reach this only after checking that dispatcher exists or
		// after a registration event.
		DominoResourcesPlugin.getDefault().getDispatcherService().addListener(OPEN_DLG,
						OADCoreLauncher.getInstance());
		DominoResourcesPlugin.getDefault().getDispatcherService().addListener(MENU_STATE,
				DBPropOpenListener.getInstance());
		
		// Set only after both listeners were added, so the flag reflects what is actually
		// attached.
		listenerRegistered = true;
	}
	private void unregisterListeners() {
		// Removes the same singleton listeners under the same keys that registerServices used.
		DominoResourcesPlugin.getDefault().getDispatcherService().removeListener(OPEN_DLG,
				OADCoreLauncher.getInstance());
		DominoResourcesPlugin.getDefault().getDispatcherService().removeListener(MENU_STATE,
				DBPropOpenListener.getInstance());
		listenerRegistered = false;
	}
	
	private void scheduleFilterUpdate(final IWorkbenchWindow window) {
		// A null window is ignored, so the job constructor, which reads the window's shell, is
		// never reached with null.
		if (window == null)
			return;

		// Each event schedules a new job, and the work runs later on the UI thread.
		new UpdateMenusUIJob(window).schedule();
	}
	
	 private IWindowListener windowListener = new IWindowListener() {		
		// Activating a window recomputes the activities for that window's current perspective.
		public void windowActivated(IWorkbenchWindow window) {
			scheduleFilterUpdate(window);
		}
		public void windowClosed(IWorkbenchWindow window) {
			// Detaches from the closing window so the listener is not left on it.
			window.removePerspectiveListener(perspectiveListener);
		}
		public void windowDeactivated(IWorkbenchWindow window) {
		}
		public void windowOpened(IWorkbenchWindow window) {
			// Only windows whose title contains the product name get the perspective listener
			if (window != null){
				// Only windows whose shell title is non-empty and contains the product name get
				// the perspective listener; other windows still trigger updates when activated.
				if(window.getShell()!=null && StringUtil.isNotEmpty(window.getShell().getText())){
					if(window.getShell().getText().indexOf(ProductUtil.getProductName())!=-1){
						window.addPerspectiveListener(perspectiveListener);			}
	                    }
			}
		}
	 };

	private IPerspectiveListener3 perspectiveListener= new IPerspectiveListener3() {
		// Switching perspectives recomputes enabled activities for the page's window; the other
		// callbacks do nothing.
		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			scheduleFilterUpdate(page.getWorkbenchWindow());		
		}

		public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		}

		public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor oldPerspective,	IPerspectiveDescriptor newPerspective) {
		}

		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
		}

		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, IWorkbenchPartReference partRef, String changeId) {
		}

		public void perspectiveDeactivated(IWorkbenchPage page,	IPerspectiveDescriptor perspective) {	
		}

		public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		}
	};
    
    /**
     * Recomputes the enabled workbench activities for one window's active perspective, based on
     * the perspective filters.
     */
    public class UpdateMenusUIJob extends UIJob {
        private IWorkbenchWindow window = null;
        public UpdateMenusUIJob(IWorkbenchWindow w){
            // The job is bound to the display of the window's shell, so the window must have a
            // shell when the job is created.
            super(w.getShell().getDisplay(), ResourceHandler.getString("NavigatorPlugin.UpdatingFilemenubasedonNavigatorF"));            //$NON-NLS-1$
            this.window=w;        
        }
        public IStatus runInUIThread(IProgressMonitor monitor) {
            // determine which activities to update
            List /* <ViewerFilter> */ filters = NavigatorFilterRegistry.getInstance().getFilters();
            // With no active page or perspective, nothing changes.
            if (window.getActivePage() != null && window.getActivePage().getPerspective() != null){
                String perspective = window.getActivePage().getPerspective().getId();             
                if(filters != null) {
                    List /* <String> */ newEnables = new ArrayList /*<String>*/();
                    List /* <String> */ newDisables = new ArrayList /*<String>*/();                                        
                    for (Iterator it = filters.iterator(); it.hasNext();) {
                        ViewerFilter viewerFilter = (ViewerFilter) it.next();
                        if (viewerFilter instanceof IDesignerPerspectiveNavigatorFilter) {
                            IDesignerPerspectiveNavigatorFilter perspectiveFilter = (IDesignerPerspectiveNavigatorFilter) viewerFilter;
                            boolean found=false;
                            // A filter applies when its perspective list contains the active
                            // perspective id, or, failing that, the wildcard entry "*".
                            if(!perspectiveFilter.getPerspectivesToFilterOn().contains(perspective)){
                                // check for "*"
                                for(Iterator j=perspectiveFilter.getPerspectivesToFilterOn().iterator();j.hasNext();){
                                    if(StringUtil.equals("*",(String)j.next())){ //$NON-NLS-1$
                                        found=true;
                                        break;
                                    }
                                }
                            }else{
                                found = true;
                            }
                                
                            if (found) {
                                // For an applying filter, each activity whose metamodel is
                                // registered and rejected by the filter's select call is marked
                                // for disabling. The contains check keeps several rejecting
                                // filters from adding the same activity twice. Activities whose
                                // metamodel lookup returns null are never disabled here.
                                for (DesignElementActivityEnum deae : DesignElementActivityEnum.values()){
                                    IMetaModelDescriptor mmd = MetaModelRegistry.getInstance().lookupModel(deae.getMetaModel());
                                    if(mmd!=null){
                                        if (!viewerFilter.select(null, null, mmd)){
                                            if(!newDisables.contains(deae.getActivity())){
                                                newDisables.add(deae.getActivity());                                    
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Every enum activity that no applying filter rejected is enabled again, so an
                    // activity disabled in one perspective returns in another. Example: if one
                    // applying filter rejects the metamodel of a single activity, only that
                    // activity lands in newDisables and all the others go into newEnables.
                    for (DesignElementActivityEnum deae : DesignElementActivityEnum.values()){
                        if(!newDisables.contains(deae.getActivity())){
                            newEnables.add(deae.getActivity());
                        }
                    }
                    if(!newDisables.isEmpty()||!newEnables.isEmpty()){
                        IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI.getWorkbench().getActivitySupport();
                        IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
                                
                        // Starts from a copy of the ids enabled now, so activities outside the
                        // enum keep their state. Disables are removed first, then enables are
                        // added, and the whole set is applied in one call.
                        Set /*<String>*/ enabledActIds = new HashSet /*<String>*/(activityManager.getEnabledActivityIds());    
                        for (Iterator it = newDisables.iterator(); it.hasNext();) {
                            String id = (String) it.next();
                            enabledActIds.remove(id);
                        }                
                        for (Iterator it = newEnables.iterator(); it.hasNext();) {
                            String id = (String) it.next();
                            if(!enabledActIds.contains(id)){
                                enabledActIds.add(id);
                            }
                        }         
                    
                        workbenchActivitySupport.setEnabledActivityIds(enabledActIds);
                    }
                }
            }       
            return Status.OK_STATUS;
        }
        
    }
    
}
