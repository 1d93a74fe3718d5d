/*
 * Drives the main window of the Designer personality through its whole life. Before the window
 * opens it registers IDE adapters and images. After creation it strips saved editor entries from
 * the personality state file, sets Java and JavaScript compiler options, enables the Designer
 * activities and key scheme, shows the stored perspective, and registers window, perspective,
 * part, preference, login and IPC listeners. While the window runs, those listeners and a
 * display-wide Activate filter switch activities, key schemes and menus as focus and perspectives
 * change, and they prepare for and recover from switch-ID logins. On close it unregisters what it
 * added, saves Designer project properties, closes those projects, saves the workspace and
 * disposes a static working-set manager that groups Designer projects belonging to no user working
 * set.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.constants.utils.DesignerPerspectiveUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceChangeEvent;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.designer.domino.preferences.IDominoPreferenceListener;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.rcp.Activator;
import com.ibm.designer.domino.rcp.ResourceHandler;
import com.ibm.designer.domino.rcp.actions.HomePageLauncher;
import com.ibm.designer.domino.rcp.listeners.DesignerViewCloseHandler;
import com.ibm.designer.domino.rcp.listeners.EditorsPartListener;
import com.ibm.designer.domino.rcp.listeners.NotesEditorPartListener;
import com.ibm.designer.domino.rcp.listeners.WebPreviewPortChangeListener;
import com.ibm.designer.domino.rcp.listeners.WelcomePageEditorsPartListener;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.personality.framework.internal.RCPPlatformPlugin;
import com.ibm.rcp.platform.personality.DefaultWorkbenchWindowAdvisor;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.notes.security.login.ILoginContextEventListener2;
import com.ibm.workplace.notes.security.login.LoginContextEvent2;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.search.processing.IJob;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ILocalWorkingSetManager;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ViewIntroAdapterPart;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.part.NullEditorInput;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.internal.core.JavaModelManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Workbench window advisor of the Domino Designer personality.
 */
public class DesignerWorkbenchWindowAdvisor extends DefaultWorkbenchWindowAdvisor {
	/**
	 * Name of the working set that updateWS fills with Designer projects found in no user working
	 * set; it is also the key used to look that set up again in designerWSManager.
	 */
	public static final String OTHER_APPS_WORKING_SET_NAME = ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.ApplicationsNotinaWorkingSet");

	/**
	 * Created lazily in postWindowCreate, added as a workbench listener and started with
	 * beginInitialization; preWindowShellClose calls startCloseDown and then removes it.
	 */
	private DesignerViewCloseHandler _viewCloseHandler = null;
	/**
	 * Created in postWindowCreate and registered with the part service, the workbench and the
	 * Domino preference manager; preWindowShellClose removes it from all three and sets it to
	 * null, so a null value means the window has already closed.
	 */
	private EditorsPartListener editorPartListener = null;
	/**
	 * Added to the SecurePlatform login service in postWindowCreate and removed from it in
	 * preWindowShellClose.
	 */
	private ILoginContextEventListener _loginListener = null;
	/**
	 * Added to the Activator's login service; this listener takes part in switch-ID handling
	 * through handlePreLogoutCheck and handleLogin.
	 */
	private ILoginContextEventListener _loginListener2 = null;
	/**
	 * Receives IPC events after being registered with the dispatcher service under id 61;
	 * preWindowShellClose removes it with the same id.
	 */
	private DesignerAuthMsgHandler _authMsgHandler = null;
	/**
	 * Filled by getDispatcherService on its first lookup.
	 */
	private BundleContext _context;
	private DesignerPerspectiveListener _perspectiveListener = new DesignerPerspectiveListener();
	private DesignerInstallPrefListener _installPrefListener = new DesignerInstallPrefListener();
	private WebPreviewPortChangeListener wppChangeListener = new WebPreviewPortChangeListener();
	/**
	 * Null until getDispatcherService finds a registered IDispatcherService; while it stays null
	 * each call repeats the lookup.
	 */
	private IDispatcherService s_dispatcherService;
	/**
	 * Set when the Designer window is deactivated and cleared on its activation or when the
	 * Activate filter finds a shell owned by it; windowActivated reads it before clearing to
	 * decide whether to call setNEMSelection(true).
	 */
	private boolean designerWindowDeactivated;
	/**
	 * Reentrancy guard shared by enableDesignerActivities and disableDesignerActivities: while
	 * either runs, a nested call to either one returns at once.
	 */
	private boolean isProcessingActivities = false;
	/**
	 * Auto-build state captured so that it can be restored after a switch ID disables it; doLogin
	 * clears it when the ini variable asks for auto build to start off.
	 */
	private boolean isBuildingAutomatically = false;
	/**
	 * Set by handlePreLogoutCheck when the home page editor is open before a switch ID;
	 * handleLogin consumes it and resets it to false on every path.
	 */
	private boolean openHomePage;

	// designer working sets
	private static ILocalWorkingSetManager designerWSManager;
	/**
	 * Shared by all advisors, like designerWSManager; holds the last working set that updateWS
	 * found or created.
	 */
	private static IWorkingSet otherProjectsWs;
	public static String OTHER_WS_ID = "other.workingset";

	/**
	 * Applies a change of the plug-in install preference: a NEW_VALUE of "true" (any case) enables
	 * the install and update-manager activities and shows three p2 Help menu items, and any other
	 * value disables and hides them.
	 */
	class DesignerInstallPrefListener implements IDominoPreferenceListener, IDominoPreferenceEventConstants {
		public void preferenceChanged(DominoPreferenceChangeEvent event) {
			// Null events and events of any other type are ignored.
			if (event != null && event.getType() == EVENT_PLUGIN_UI_INSTALL) {
				event.getProperty("domino.prefs.keys.plugin.install"); //$NON-NLS-1$
				String newValue = (String)event.getProperty(NEW_VALUE);
				boolean enabled = false;
				if (newValue.equalsIgnoreCase("true")) { //$NON-NLS-1$
					enabled = true;
				}
				
				IWorkbenchActivitySupport wbActSupport = PlatformUI.getWorkbench().getActivitySupport();
				IActivityManager actManager = wbActSupport.getActivityManager();
				// Works on a copy of the enabled ids and writes the whole set back, so activities
				// enabled elsewhere are kept.
				Set set = new HashSet(actManager.getEnabledActivityIds());
				if (enabled) {
					set.add("activity.install.ui"); //$NON-NLS-1$
					set.add("activity.updateManager"); //$NON-NLS-1$
				}
				else {
					set.remove("activity.install.ui"); //$NON-NLS-1$
					set.remove("activity.updateManager"); //$NON-NLS-1$
				}
				wbActSupport.setEnabledActivityIds(set);
				
				
				//Hide/UnHide the update menu items
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
				// The menu manager is only reachable through the internal WorkbenchWindow class;
				// for any other window type only the activity change above takes effect.
				if(window instanceof WorkbenchWindow) {
					MenuManager menu = ((WorkbenchWindow) window).getMenuManager();
					// When no item has the id "Help", only the top-level menu update runs.
					IContributionItem ci = menu.find("Help");
					
						if(ci != null) {
						    // The cast assumes the item found under "Help" is a MenuManager.
						    MenuManager mm = (MenuManager) ci;
						    IContributionItem[] items = mm.getItems();
						    for(IContributionItem citem : items) {
							if(citem!=null
								&& citem.getId()!=null
									&& (citem.getId().equals("org.eclipse.equinox.p2.ui.sdk.update")
										|| citem.getId().equals("org.eclipse.equinox.p2.ui.sdk.install")
										|| citem.getId().equals("org.eclipse.equinox.p2.ui.sdk.installationDetails"))) {
								
								// Visibility follows the same flag as the activities, so the
								// update, install and installation-details items appear exactly
								// when the install activities are enabled.
								citem.setVisible(enabled);
								mm.update();
							}
						}
					}
					// Refreshes the top-level menu bar after the Help submenu has been updated.
					menu.update();
				}
			}
		}
	}
	
	/**
	 * Registered on designerWindow in postWindowCreate and removed in preWindowShellClose. A
	 * non-Designer perspective gets the core key scheme, its File menu items back and two action
	 * sets shown; a Designer perspective gets the full scheme and the trimmed File menu and action
	 * sets.
	 */
	class DesignerPerspectiveListener implements IPerspectiveListener {

		public void perspectiveActivated(IWorkbenchPage page,
				IPerspectiveDescriptor perspective) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
				String id = perspective != null ? perspective.getId() : "null perspective id"; //$NON-NLS-1$
				DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"perspectiveActivated", new Object[] {"Perspective activated {0}",id}); //$NON-NLS-1$ //$NON-NLS-2$
			}			
			// Null checks come after the entry trace, so a null perspective is still traced under
			// a placeholder id.
			if ((perspective == null) || (page == null)) {
				return;
			}
			
			// DesignerPerspectiveUtil decides which perspective ids count as Designer
			// perspectives; the branch chosen here is the only place the key scheme switches
			// between core and full while the window stays focused.
			if( !DesignerPerspectiveUtil.isDesignerPerspective(perspective.getId() ) ){
				setKeyBindingScheme(false);
				// Menus are always changed on designerWindow, whichever page fired the event.
				fixFileMenuInNON_DDE( designerWindow );
				//display Tools/Menus
				
				page.showActionSet("org.eclipse.ui.externaltools.ExternalToolsSet");
				
				page.showActionSet("org.eclipse.ui.actionSet.openFiles");
				
			}else{
				// Mirror of the branch above: full key scheme, then File menu items hidden, then
				// action sets hidden.
				setKeyBindingScheme(true);
				fixFileMenuInDDE(designerWindow);
				fixMenuInDDE(designerWindow);
			}
				
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
				String id = perspective != null ? perspective.getId() : "null perspective id"; //$NON-NLS-1$
				DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"perspectiveActivated", StringUtil.format("Perspective activated {0}",new Object[] {id})); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
		}

		public void perspectiveChanged(IWorkbenchPage page,
				IPerspectiveDescriptor perspective, String changeId) {
			//do nothing here
			
		}
		
	}

	/**
	 * Tracks activation of workbench windows; together with the display Activate filter it keeps
	 * designerWindowActive, the DesignerWindowActive preference, the key scheme and the activities
	 * in step with focus.
	 */
	class DesignerWindowListener implements IWindowListener {

		/**
		 * Turns Designer state back on the first time the Designer window is activated after the
		 * Activate filter marked it inactive; later activations only refresh the deactivation
		 * flag.
		 */
		public void windowActivated(IWorkbenchWindow window) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"windowActivated",new Object[] {"Window activated event called"}); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.info("Entering windowActivated.."); //$NON-NLS-1$
			}
			if (window == designerWindow) {
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
					DesignerLoggerAdapter.PERSONALITY_LOG.info("Entering windowActivated.. Found designer window"); //$NON-NLS-1$
				}
				// Evaluated before either flag changes, so NEM selection is set when the window
				// was deactivated or when Designer was marked inactive.
				if (designerWindowDeactivated || !designerWindowActive) {
					DesignerUIResource.setNEMSelection(true);
				}
				designerWindowDeactivated = false;			
				// designerWindowActive stays true until the Activate filter sees a foreign shell,
				// so only the first activation after that reaches the full switch below.
				if(designerWindowActive) {
					return;
				}
				designerWindowActive = true;
				// Mirrors designerWindowActive in the Domino preference store where other code can
				// read it.
				DominoPreferenceManager.getInstance().getPreferenceStore().setValue("DesignerWindowActive", true); //$NON-NLS-1$
				setKeyBindingScheme(true);
				enableDesignerActivities();
				// DesignerWelcomeDeferOpen asks for the intro view to be maximized once; the
				// runnable clears it, so the maximize happens on one activation only.
				if (DominoPreferenceManager.getInstance().getPreferenceStore().getBoolean("DesignerWelcomeDeferOpen")) { //$NON-NLS-1$
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					if (page!=null) {
						IViewReference[] views = page.getViewReferences();
						for (int i=0; i< views.length; i++) {
							final IViewReference viewReference = views[i];
							final IViewPart viewPart = viewReference.getView(false);
							// Views not yet instantiated (getView(false) gives null) and an intro
							// view that is already maximized are skipped.
							if ((viewPart instanceof ViewIntroAdapterPart) && (page.getPartState(viewReference) != IWorkbenchPage.STATE_MAXIMIZED)) {
								final IWorkbenchPage tmpPage = page;
								// asyncExec posts the change to the display queue so it runs after
								// the current activation event has finished.
								Display.getCurrent().asyncExec(new Runnable() {
									public void run() {
										tmpPage.setPartState(viewReference, IWorkbenchPage.STATE_MAXIMIZED);
										viewPart.setFocus();
										DominoPreferenceManager.getInstance().getPreferenceStore().setValue("DesignerWelcomeDeferOpen", false); //$NON-NLS-1$
									}									
								});
							}
						}
					}
				}
			} else {
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
					DesignerLoggerAdapter.PERSONALITY_LOG.info("Entering windowActivated.. but not designer window!"); //$NON-NLS-1$
				}
				// For any other workbench window only the preference flag is cleared;
				// designerWindowActive, activities and key scheme are left for the Activate filter
				// to change.
				DominoPreferenceManager.getInstance().getPreferenceStore().setValue("DesignerWindowActive", false); //$NON-NLS-1$
			}
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"windowActivated","Window activated event called, and exited");	//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		public void windowClosed(IWorkbenchWindow window) {
			//do nothing here
		}

		/**
		 * Only deactivation of the Designer window is recorded; other windows are ignored.
		 */
		public void windowDeactivated(IWorkbenchWindow window) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"windowDeactivated",new Object[] {"Window deactivated event called, and exited"});	//$NON-NLS-1$ //$NON-NLS-2$
			}
			if(window == designerWindow) {
				designerWindowDeactivated = true;
			}
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"windowDeactivated","Window deactivated event called, and exited");	//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		public void windowOpened(IWorkbenchWindow window) {
			//do nothing here
		}

	}
	
	/**
	 * Carries the close result of the UI-thread runnable in handlePreLogoutCheck back to the
	 * calling thread; it is a field because the anonymous runnable cannot assign a local variable.
	 */
	boolean continueSwitchId = false;
	/**
	 * Takes part in switch-ID logins: handlePreLogoutCheck closes editors and pauses work before
	 * the switch and may veto it, and handleLogin reopens the home page if it was open before.
	 */
	class LoginContextEventListener2 implements ILoginContextEventListener2 {

		public void handleLogin(LoginContextEvent event) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.info("In listerner 2 handler login"); //$NON-NLS-1$
			}
			// Acts only when the pre-logout check found the home page open and the window still
			// has an active page.
			if (openHomePage && designerWindow != null && designerWindow.getActivePage() != null) {
				// syncExec runs the editor work on the UI thread and blocks the login thread until
				// it is done.
				designerWindow.getShell().getDisplay().syncExec(new Runnable() {

					public void run() {
						try {
							IEditorReference[] refs = designerWindow.getActivePage().getEditorReferences();
							// If the home page editor is already open nothing is opened; the
							// finally block still clears openHomePage.
							if (refs != null) {
								for (IEditorReference editorRef : refs) {
									if (StringUtil.equals("com.ibm.designer.domino.homepage.editor", editorRef.getId())) { //$NON-NLS-1$
										return;
									}
								}
							}
							// The home page editor is opened with a NullEditorInput; a
							// PartInitException is only logged.
							designerWindow.getActivePage().openEditor(new NullEditorInput(), "com.ibm.designer.domino.homepage.editor"); //$NON-NLS-1$
						} catch(PartInitException e) {
							if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"handleLogin",e,ResourceHandler.getLoggingString("err.DesignerWorkbenchWindowAdvisor.Failedtoopenhomepage")); //$NON-NLS-1$ //$NON-NLS-2$
							}
						} finally {
							// Runs on every path (already open, opened or failed), so one reopen
							// is attempted per switch.
							openHomePage = false;
						}
					}
				});
			}
		}

		public void handleLogout(LoginContextEvent event) {
		}

		/**
		 * Prepares an ID switch in a fixed order: remember whether the home page is open, then on
		 * the UI thread close dirty editors with prompts, close the rest, pause auto build, cancel
		 * jobs, hide the search view and notify the switch under a progress dialog; back on the
		 * calling thread it restores auto build or vetoes the event. With no window or page,
		 * nothing is done and the event is left unchanged.
		 */
		public void handlePreLogoutCheck(final LoginContextEvent2 event) {
			// Reset first, so a value left from an earlier switch cannot reopen the home page.
			openHomePage = false;
			//First look to see if the home page is open
			if (designerWindow != null && designerWindow.getActivePage() != null) {
				IEditorReference[] refs = designerWindow.getActivePage().getEditorReferences();
				if (refs != null) {
					for (IEditorReference editorRef : refs) {
						if (StringUtil.equals("com.ibm.designer.domino.homepage.editor", editorRef.getId())) { //$NON-NLS-1$
							openHomePage = true;
							break;
						}
					}
				}	

				// Now close any open files
				designerWindow.getShell().getDisplay().syncExec(new Runnable() {

					public void run() {
						boolean canClose = true;
						
						// Only when dirty editors exist is the shell restored, activated and
						// raised, so save prompts appear in front of the user.
						if (designerWindow.getActivePage().getDirtyEditors().length > 0) {						
							// if minimized, un-minimize
							if(designerWindow.getShell().getMinimized() == true) {
								designerWindow.getShell().setMinimized(false);
							}
							designerWindow.getShell().setActive();
	
							//Now bring it to the top
							designerWindow.getShell().moveAbove(null);
	
							//Make sure we activate the NEM (if it is open)
							IEditorPart[] editors = designerWindow.getActivePage().getDirtyEditors();
							for (int i = 0; i < editors.length; i++) {
								// The first NotesEditorPart among the dirty editors has its Notes
								// control activated; the break limits this to one editor.
								if(editors[i] instanceof NotesEditorPart) {
									((NotesEditorPart)editors[i]).getNotesControl().activate();
									break;
								}
							}
							//Now activate each of the dirty editor 
							for (int i = 0; i < editors.length; i++) {
	
								//before closing, make sure it's focused
								designerWindow.getActivePage().activate(editors[i]);
								// closeEditor(part, true) prompts to save and returns false when
								// the user cancels, which ends the loop at that editor.
								canClose = designerWindow.getActivePage().closeEditor(editors[i], true);
								if(canClose == false) {
									break;
								}
								
							}			  	    
						}
						
						if(canClose == true) {
							// Clean editors are then closed without prompting, but only when no
							// save prompt was cancelled.
							designerWindow.getActivePage().closeAllEditors(false);
						}
						if (openHomePage) {
							// Persists the remembered home page in dde.show.homepage;
							// DesignerAuthMsgHandler and postWindowOpen read this key to relaunch
							// it.
							DominoPreferenceManager.getInstance().setValue("dde.show.homepage", String.valueOf(true)); //$NON-NLS-1$
						}
						// canClose decides the rest: when false, auto build, jobs and the switch
						// notification are left alone and the event is vetoed below.
						continueSwitchId = canClose;
						if (continueSwitchId) {
							// The auto-build state is saved before it is turned off so the calling
							// thread can turn it back on after syncExec returns.
							isBuildingAutomatically = NsfUtil.isAutoBuilding();
							if (isBuildingAutomatically) {
								try {
									NsfUtil.setAutoBuilding(false);
								} catch (CoreException e) {
									
									if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
										DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"handlePreLogoutCheck",e,"Error encountered disabling build automatically");  //$NON-NLS-1$//$NON-NLS-2$
									}
								}
							}
							// find(null) returns every job; cancel only asks each job to stop, so
							// running jobs end when they next check.
							Job[] currentJobs = Job.getJobManager().find(null);
							for(int i=0;i<currentJobs.length;i++) {
								currentJobs[i].cancel();
							}
							IViewPart view = designerWindow.getActivePage().findView("org.eclipse.search.ui.views.SearchView"); //$NON-NLS-1$
							if (view != null) {
								designerWindow.getActivePage().hideView(view);
							}
							// Cancel the remaining jobs and notify the switch id under a progress dialog
							WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
								@Override
								protected void execute(IProgressMonitor monitor) throws CoreException,
										InvocationTargetException, InterruptedException {
									
									Job[] currentJobs = Job.getJobManager().find(null);
									for(int i=0;i<currentJobs.length;i++) {
										currentJobs[i].cancel();
									}
									CommonProjectSynchronizer.notifySwitchId(false);
									DominoResourcesPlugin.getDefault().setNotesInited(false);
								}
							};
							
							try {
								// run(true, false, ...) forks the operation off the UI thread
								// without a cancel button and blocks until it ends; failures are
								// only printed.
								PlatformUI.getWorkbench().getProgressService().run(true, false, operation);
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				});			
				// Back on the calling thread, auto build is turned on again right away when it was
				// on before the switch.
				if(continueSwitchId == true) {
				
					if (isBuildingAutomatically) {
						try {
							NsfUtil.setAutoBuilding(true);
						} catch (CoreException e) {
							
							if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"handlePreLogoutCheck",e,"Error encountered enabling build automatically");  //$NON-NLS-1$//$NON-NLS-2$
							}
						}
					}
				} else {
					// Clearing doit vetoes the switch because the user cancelled an editor save
					// prompt.
					event.doit = false;					
				}
			}
		}
	}
	
	class LoginContextEventListener implements ILoginContextEventListener {
		
		public void handleLogin(LoginContextEvent event) {
			if (event.type == 0) {
				return;
			}
		}

		public void handleLogout(LoginContextEvent event) {
			int type = event.type;
		}
	}

	/**
	 * Reacts to IPC events whose payload is a byte array of XML: the "event" attribute of the
	 * "event" child is compared with the switch-ID command codes, and both completion and
	 * cancellation restore the state that handlePreLogoutCheck took down.
	 */
	class DesignerAuthMsgHandler implements IpcListener {
		private final String PRE_SWITCHID_CMD = "22"; //$NON-NLS-1$
		private final String POST_SWITCHID_CMD = "23"; //$NON-NLS-1$
		// sent if user selects cancel for password prompt when doing switchid
		private final String CANCEL_SWITCHID_CMD = "28";//$NON-NLS-1$
		private boolean isAutoBuilding;

		public void handleEvent(IpcEvent event) {
			String eventId;
			// Payloads of any other type are ignored.
			if (event.data instanceof byte[]) {
				try {
					XMLTextBuilder parser = new XMLTextBuilder(new ByteArrayInputStream((byte[]) event.data),false);
					// Parsed without validation; a missing "event" child or attribute makes
					// eventId null or fails before the comparisons.
					eventId = (String) parser.getXMLText().getChild("event").getAttrMap().get("event"); //$NON-NLS-1$ //$NON-NLS-2$
					if (POST_SWITCHID_CMD.equals(eventId) || CANCEL_SWITCHID_CMD.equals(eventId)) {
						DesignerLoggerAdapter.EFS_LOG.traceEventp(this.getClass(),"handleEvent","Got POST_SWITCH_ID message"); //$NON-NLS-1$ //$NON-NLS-2$
						// Marks Notes as initialized again and tells the synchronizer the login is
						// complete, reversing setNotesInited(false) and notifySwitchId from the
						// pre-logout check.
						DominoResourcesPlugin.getDefault().setNotesInited(true);
						CommonProjectSynchronizer.notifyLoginDonePostSwitchID(false);
						isAutoBuilding = NsfUtil.isAutoBuilding();
						if (isAutoBuilding) {
							try {
								NsfUtil.setAutoBuilding(true);
							} catch (CoreException e) {
								e.printStackTrace();
							}
						}
						// When dde.show.homepage is true (handlePreLogoutCheck sets it when the
						// home page was open), the home page is launched through a UIJob, so it
						// runs on the UI thread whatever thread delivers the IPC event.
						if(DominoPreferenceManager.getInstance().getBooleanValue("dde.show.homepage",false)) { //$NON-NLS-1$
							UIJob launchHomePage = new UIJob(ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.Launchinghomepage")){
								@Override
								public IStatus runInUIThread(IProgressMonitor monitor) {
						              new HomePageLauncher().run();
									  return Status.OK_STATUS;
								}
							};							
							// A non-user system job, so no progress dialog or progress-view entry
							// appears for it.
							launchHomePage.setUser(false);							
							launchHomePage.setSystem(true);
							launchHomePage.schedule();
						}
					}
				} catch (SAXException e) {
					if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"handleEvent",e,ResourceHandler.getLoggingString("err.DesignerWorkbenchWindowAdvisor.FailedtoparseXMLfromswitchIDopera")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} catch (IOException e) {
					if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"handleEvent",e,ResourceHandler.getLoggingString("err.DesignerWorkbenchWindowAdvisor.FailedtoserializeXMLfromswitchIDo")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} catch (ParserConfigurationException e) {
					if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"handleEvent",e,ResourceHandler.getLoggingString("err.DesignerWorkbenchWindowAdvisor.FailedtoparseXMLfromswitchIDopera.1")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}

		}
	};
	
	/**
	 * Used to name the state file, tag the window shell and restore the toolbar control-set state.
	 */
	public static final String PERSONALITY_ID = "com.ibm.designer.domino.personality"; //$NON-NLS-1$		
	/**
	 * Scheme made active while a non-Designer perspective is shown in the Designer window.
	 */
	public static final String DESIGNER_KEY_SCHEME_CORE = "com.ibm.designer.domino.designerAcceleratorConfigurationCore";		//$NON-NLS-1$
	/**
	 * Scheme made active on window creation, on activation and while a Designer perspective is
	 * shown.
	 */
	public static final String DESIGNER_KEY_SCHEME_ALL = "com.ibm.designer.domino.designerAcceleratorConfigurationAll";				//$NON-NLS-1$
	
	/**
	 * Kept for postWindowCreate, which restores the control-set state of its window.
	 */
	private IWorkbenchWindowConfigurer configurer;


	/**
	 * Added to the workbench in postWindowCreate and removed in preWindowShellClose.
	 */
	private DesignerWindowListener windowListener = new DesignerWindowListener();
	/**
	 * Assigned only in postWindowCreate; the Activate filter and postWindowOpen dereference it
	 * without a null check and run after that assignment.
	 */
	private IWorkbenchWindow designerWindow;
	/* Note: this designer window active flag is different from 
	 *       IWorkbenchWindow.getActive. The latter will return true
	 *       even if the user is in OAD Eclipse workbench.
	 */
	private boolean designerWindowActive = false;
	/**
	 * Empty until setKeyBindingScheme first replaces the active scheme; after that it is never
	 * overwritten. Example: with the default scheme active, setKeyBindingScheme(true) saves the
	 * default id, and a later setKeyBindingScheme(false) keeps that id because the field is no
	 * longer empty.
	 */
	private String savedKeyBindingScheme = ""; //$NON-NLS-1$

	/**
	 * Filled in postWindowCreate from AdvisorExtensionReader; both handlers below are built over
	 * this list and notify its members.
	 */
	List<WindowAdvisorExtension> extensions = new ArrayList<WindowAdvisorExtension>();
	ListenerHandler<WindowAdvisorExtension> postWindowOpenHandler = null;
	ListenerHandler<WindowAdvisorExtension> postWindowCloseHandler = null;

	/**
	 * Creates a new workbench window advisor for configuring a workbench window
	 * via the given workbench window configurer.
	 * 
	 * @param configurer
	 *            the window configurer to use to customize the workbench window
	 */
	public DesignerWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.infop(this,"DesignerWorkbenchWindowAdvisor",ResourceHandler.getLoggingString("info.DesignerWorkbenchWindowAdvisor.CreatingDominoDesignerPersonality")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Auto build is read at construction; doLogin may clear the flag again when the ini
		// variable forces auto build off.
		this.isBuildingAutomatically = NsfUtil.isAutoBuilding();
		this.configurer = configurer;
		// Calls postWindowOpen on each extension when postWindowOpen runs notifyListeners.
		this.postWindowOpenHandler = new ListenerHandler<WindowAdvisorExtension>(
				this.extensions) {
			@Override
			public void notify(WindowAdvisorExtension t) {
				t.postWindowOpen();
			}
		};
		
		// Calls postWindowClose on each extension when postWindowClose runs notifyListeners.
		this.postWindowCloseHandler = new ListenerHandler<WindowAdvisorExtension>(
				this.extensions) {
			@Override
			public void notify(WindowAdvisorExtension t) {
				t.postWindowClose();
			}
		};

	}
			
	/**
	 * Initializes Designer before the inherited login runs. Only an OK login status marks Notes as
	 * initialized, clears the shutting-down flag, may force auto build off and tells the
	 * synchronizer the login is done; any other status is returned as it is with none of these
	 * steps.
	 */
	@Override
	protected IStatus doLogin(IWorkbenchWindow window) {
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {		
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"doLogin",new Object[] {"Performing doLogin for Domino Designer"}); //$NON-NLS-1$ //$NON-NLS-2$
		}
		NoteswcPlugin.initializeDesigner();
		IStatus loginStatus = super.doLogin(window);		
		if (loginStatus.getSeverity() == IStatus.OK) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.infop(this,"doLogin",ResourceHandler.getLoggingString("info.DesignerWorkbenchWindowAdvisor.LoggedinOKtoDominoDesigner")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			DominoResourcesPlugin.getDefault().setNotesInited(true);
			DominoResourcesPlugin.getDefault().setDesignerShuttingDown(false);

			// The variable defaults to "0" when absent; only the exact value "1" turns auto build
			// off.
			if ("1".equals(NsfUtil.getNotesIniVariable("AlwaysInitBuildAutoOff", "0"))) { //$NON-NLS-1$ //$NON-NLS-2$
				// auto build should be defaulted to off
				try {
					// Cleared before the call so later switch-ID handling does not turn auto build
					// back on.
					isBuildingAutomatically = false;
					NsfUtil.setAutoBuilding(false);
				} catch (CoreException e) {
					DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"constructor",e,"Error encountered disabling build automatically"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			// Same notification as after a switch ID, also sent with false.
			CommonProjectSynchronizer.notifyLoginDonePostSwitchID(false);
		}
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {		
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"doLogin",loginStatus); //$NON-NLS-1$
		}
		return loginStatus;
	}
	
	
	/**
	 * The personality hides the left shelf; getShelfExists and getCAIEnabled likewise return
	 * false.
	 */
	protected boolean getShowLeftShelf() {
		return false;
	}

	public boolean getShelfExists() {
		return false;
	}

	protected boolean getCAIEnabled() {
		return false;
	}
	
	/**
	 * Returns the location of the personality window state information
	 * @return the location of the config state xml file
	 */
	private File getStateLocation() {
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"getStateLocation",new Object[] {"Getting the location of the state xml file"}); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		IPath path = RCPPlatformPlugin.getDefault().getStateLocation();
		StringBuffer stateLocation = new StringBuffer();
		stateLocation.append(File.separator);
		stateLocation.append("personalityWindowState");
		stateLocation.append(File.separator);
		File f = path.append(stateLocation.toString()).toFile();
		
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"getStateLocation","Got the location of the state xml file and returning it : "+f.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return f;
	}
	
	/**
	 * Returns the personality config XML inside that folder only when the file exists, and null
	 * otherwise, so callers must check for null.
	 */
	private File getStateFile() {
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"getStateFile",new Object[] {"Getting the state xml file"}); //$NON-NLS-1$ //$NON-NLS-2$
		}
		File stateF = getStateLocation();
		File f = new File(stateF.toString() + File.separator + PERSONALITY_ID+".config.xml"); //$NON-NLS-1$
		if (f.exists()) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"getStateFile","Got the state xml file"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return f;
		}
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"getStateFile","Failed to get the state xml file"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	/**
	 * This function modifies the personality window state configuration
	 * file to no longer have editor info in it on startup. This editor info 
	 * is used to restore the closed editor information to the workspace when 
	 * a user starts Domino Designer
	 * 
	 * @throws IOException
	 * @throws XMLException
	 */
	private void deleteEditorInfoFromStateFile()
	throws IOException,XMLException
	{
		// Rewrites the state file in four steps: parse it, remove the editor elements of the first
		// page, serialize the result to a .new file, then swap the files, keeping the old file as
		// .bak2.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"deleteEditorInfoFromStateFile",new Object[] {"Deleting any editor info from the state xml files"});  //$NON-NLS-1$//$NON-NLS-2$
		}
		File tmpStateFile = getStateLocation();
		// The .new name is built from the same personality id that getStateFile uses, so it sits
		// beside the state file.
		File newFile = new File(tmpStateFile.toString() + File.separator + "com.ibm.designer.domino.personality" + ".config.xml.new"); //$NON-NLS-1$ //$NON-NLS-2$
		OutputStreamWriter osw = null;
		// Null when no state file exists; the whole rewrite is then skipped.
		File stateF = getStateFile();
		FileInputStream is = null;

		if(stateF != null)
		{
			is = new FileInputStream(stateF);

			Document xmldoc;
			try {
				// Parsed without validation; on a parse error the stream is closed before the
				// exception is rethrown to postWindowCreate.
				xmldoc = DOMUtil.createDocument(is, false);
			} catch (XMLException e) {
				is.close();
				throw e;
			}

			if (xmldoc!=null)
			{
				Element root = xmldoc.getDocumentElement();
				if (root != null) 
				{
					// Only the first "page" element at any depth and the first "editors" element
					// inside it are used; editor entries under any other page stay in the file.
					Element page = DOMUtil.getFirstElementAtAnyDepthByNodeName(root, "page"); //$NON-NLS-1$
					if (page != null) 
					{
						Element editors = 
							DOMUtil.getFirstElementAtAnyDepthByNodeName(page, "editors"); //$NON-NLS-1$
						if (editors != null) 
						{
							NodeList listEditor = DOMUtil.getAllChildElementsByName(editors, "editor"); //$NON-NLS-1$
							if(listEditor != null)
							{
								for(int i = 0; i < listEditor.getLength(); i++)
								{
									// Each "editor" child of that element is detached from its
									// parent node.
									Node node = listEditor.item(i);
									Node parent = node.getParentNode();
									if (parent != null) {
										parent.removeChild(node);
									}
								}
							}
						}
					}
				}

				try {					
					// The modified document is written as UTF-8 to the .new file, never over the
					// original.
					osw = new OutputStreamWriter(new FileOutputStream(newFile), "UTF-8"); //$NON-NLS-1$

					XMLSerializer ds = new XMLSerializer();
					ds.setOutputCharStream(osw);
					ds.serialize(xmldoc);

					osw.close();
					is.close();

					// Swap order: an old .bak2 is deleted, the current state file becomes .bak2
					// and the .new file takes its name. Example: X.config.xml becomes
					// X.config.xml.bak2 and X.config.xml.new becomes X.config.xml.
					if (newFile.exists()) {
						File f2 = new File(stateF.toString() + ".bak2"); //$NON-NLS-1$
						f2.delete();
						stateF.renameTo(f2);
						newFile.renameTo(stateF);
					}

				} catch (Exception e) {
					if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
						DesignerLoggerAdapter.PERSONALITY_LOG.infop(this,"deleteEditorInfoFromStateFile",e,"Failed to remove editors info from state config file");				 //$NON-NLS-1$ //$NON-NLS-2$
					}
				} finally {
					if (osw != null) {
						osw.close();
					}
					is.close();
				}
			}		
			is.close();
		}
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"deleteEditorInfoFromStateFile","Successfully navigated the deleteEditorInfoFromStateFile method."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Perform actions after the window has been created.
	 */
	@Override
	public void postWindowCreate() {
		// Runs in a set order: trim the state file, call the superclass, select the full key
		// scheme, set compiler options, enable activities, then register listeners and show the
		// stored perspective on the new window.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"postWindowCreate",new Object[] {"Created designer window, about to enable activities"});			 //$NON-NLS-1$ //$NON-NLS-2$
		}

		try{
			// Editor entries are removed from the saved window state before the superclass handles
			// window creation; any failure is only logged.
			deleteEditorInfoFromStateFile();
		} catch (Exception e) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"postWindowCreate",e,"Failed to delete editor info from state file");			 //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		super.postWindowCreate();
			
        setKeyBindingScheme(true);
        try {
        	setJavaCompilerSettings();
		} catch(Throwable e) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"postWindowCreate",e,"Error encountered when setting the Java Compilation settings!");	 //$NON-NLS-1$ //$NON-NLS-2$
			}
		}	
		enableDesignerActivities();

		// The window is captured here; every listener registered below relies on it.
		designerWindow = getWindowConfigurer().getWindow();	
		// The window count is read before the perspective is shown and gates the second Designer
		// initialization below.
		int numWindows = PlatformUI.getWorkbench().getWorkbenchWindowCount();
		if(designerWindow != null) {
			designerWindowActive = true;
			// Closes any editors open in the new window before listeners are attached.
			closeEditors();
			try {
				PlatformUI.getWorkbench().addWindowListener(windowListener);
				// A display filter sees SWT.Activate for every shell of the display, dialogs and
				// other windows included, not only workbench windows.
				Display.getCurrent().addFilter(SWT.Activate,displayActivateFilter);
				designerWindow.addPerspectiveListener(_perspectiveListener);
				editorPartListener = new EditorsPartListener();
				designerWindow.getPartService().addPartListener(editorPartListener);
				designerWindow.getPartService().addPartListener(NotesEditorPartListener.getInstance());
				PlatformUI.getWorkbench().addWorkbenchListener(editorPartListener);
				DominoPreferenceManager.getInstance().addPreferenceListener(editorPartListener);
				DominoPreferenceManager.getInstance().addPreferenceListener(_installPrefListener);
				DominoPreferenceManager.getInstance().addPreferenceListener(wppChangeListener);
				// dde.active.perspective.id is saved by preWindowShellClose; it is used only when
				// it names a Designer perspective, so a stored Java perspective id falls back to
				// the default Designer perspective.
				String useFileMenuOnLoad = DominoPreferenceManager.getInstance().getPreferenceStore().getString("dde.active.perspective.id"); //$NON-NLS-1$
				String useThisPerspective = "";
				if (!StringUtil.isEmpty(useFileMenuOnLoad) && DesignerPerspectiveUtil.isDesignerPerspective(useFileMenuOnLoad)){
					useThisPerspective = useFileMenuOnLoad;	
				} else {
					useThisPerspective = "com.ibm.designer.domino.perspective"; //$NON-NLS-1$
				}
				// showPerspective can throw WorkbenchException; the menu fixes, initialization and
				// preference settings after it are then skipped, while the handlers registered
				// after the try block are still added.
				PlatformUI.getWorkbench().showPerspective(useThisPerspective, designerWindow);
				
				fixFileMenuInDDE(designerWindow);
				fixMenuInDDE(designerWindow);
				
				if(numWindows >= 1) {
					// Designer is initialized a second time (doLogin did so first); the result is
					// only logged.
					boolean init = NoteswcPlugin.initializeDesigner();
					if(init) {
						if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
							DesignerLoggerAdapter.PERSONALITY_LOG.infop(this,"postWindowCreate",ResourceHandler.getLoggingString("info.DesignerWorkbenchWindowAdvisor.DominoDesignerinitializedsuccessf")); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					else {
						if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.PERSONALITY_LOG.infop(this,"postWindowCreate",ResourceHandler.getLoggingString("info.DesignerWorkbenchWindowAdvisor.DominoDesignerinitializationfaile")); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
				// The welcome page maximize flag is reset to "false" on every window creation.
				DominoPreferenceManager.getInstance().setValue("com.ibm.designer.domino.WelcomePageShouldBeMaximized", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				// Sets only the default of DesignerWindowActive; a value already stored in the
				// preference store still wins.
				DominoPreferenceManager.getInstance().getPreferenceStore().setDefault("DesignerWindowActive", true); //$NON-NLS-1$
			}
			catch (WorkbenchException ce) {
	            if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
	                DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"postWindowCreate",ce,"Error encountered restoring workbench");             //$NON-NLS-1$ //$NON-NLS-2$
	            }				
			}
			if (_viewCloseHandler == null) {
				_viewCloseHandler = new DesignerViewCloseHandler();
			}			
			designerWindow.getWorkbench().addWorkbenchListener(_viewCloseHandler);
			_viewCloseHandler.beginInitialization(designerWindow);
			// The plain listener goes to the SecurePlatform login service and the switch-ID
			// listener to the Activator's login service; preWindowShellClose removes each from the
			// same service.
			ILoginContextService authenticationService = SecurePlatform.getLoginContext();
			_loginListener = new LoginContextEventListener();
			authenticationService.addListener(_loginListener);
			ILoginContextService authService2 = Activator.getDefault().getLoginService();
			_loginListener2 = new LoginContextEventListener2();
			authService2.addListener(_loginListener2);
			
			_authMsgHandler = new DesignerAuthMsgHandler();
			// The same id 61 is used when the handler is removed in preWindowShellClose.
			getDispatcherService().addListener(61, _authMsgHandler);
			
			//Subscribe to extensions for WindowAdvisor
			try {
				// If reading the advisor extensions throws, the error is logged and the list stays
				// empty, so no extension is notified later.
				this.extensions.addAll(AdvisorExtensionReader.instance().getExtension());
			} catch (Exception e) {
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"DesignerWorkbenchWindowAdvisor constructor",e,"error getting com.ibm.designer.domino.advisor extensions");        //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		// Restores toolbar control-set state saved under the personality id, only when the toolbar
		// exists.
		if (getToolbarExists()) {
			ControlSetHelper.getInstance().restoreState(this.configurer.getWindow(),
					PERSONALITY_ID);
		}

		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"postWindowCreate","Created designer window, enabled activities");		 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	
	/**
	 * Hides a fixed list of action sets on the active page, or does nothing when there is no page.
	 * The perspective listener shows only two of them again for non-Designer perspectives.
	 */
	private void fixMenuInDDE(IWorkbenchWindow window){
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"fixMenuInDDE","About to modify menus for DDE"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IWorkbenchPage page = window.getActivePage();
		if(page!=null){
			page.hideActionSet("org.eclipse.ui.externaltools.ExternalToolsSet");        //$NON-NLS-1$
			page.hideActionSet("com.ibm.notes.gettingstarted.actionSet");				//$NON-NLS-1$
			page.hideActionSet("org.eclipse.ui.actionSet.openFiles");					//$NON-NLS-1$
			page.hideActionSet("org.eclipse.ui.edit.text.actionSet.annotationNavigation"); //$NON-NLS-1$
			page.hideActionSet("org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo"); //$NON-NLS-1$
			page.hideActionSet("embedded.tools.menu.actionset"); 						//$NON-NLS-1$
			page.hideActionSet("embedded.telephony.voip.tools.menu.actionset"); 		//$NON-NLS-1$
			page.hideActionSet("com.ibm.sametime.sut.ui.phonebook.embedded.actions"); 	//$NON-NLS-1$
			page.hideActionSet("embedded.meetings.tools.actionSet"); 					//$NON-NLS-1$
			page.hideActionSet("com.ibm.productivity.tools.ui.common.File");			//$NON-NLS-1$
			page.hideActionSet("embedded.tools.telephony.sametime.menu.def");			//$NON-NLS-1$
			page.hideActionSet("embedded.tools.imhub.sametime.menu.def");               //$NON-NLS-1$
			page.hideActionSet("embedded.file.menu.actionset");                         //$NON-NLS-1$
			page.hideActionSet("com.ibm.collaboration.realtime.login.hannover.menuBar");//$NON-NLS-1$
		}
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"fixMenuInDDE","Modified menus for DDE"); //$NON-NLS-1$ //$NON-NLS-2$
		}		
	}
	/**
	 * Modify file menu for nsf based perspective
	 */
	private void fixFileMenuInDDE(IWorkbenchWindow window){
		// Hides File menu entries by id: the open menu and "new" ids are compared ignoring case,
		// the others exactly. An exception inside the loop is logged as a warning and the entries
		// already hidden stay hidden. The casts assume a WorkbenchWindow whose "file" item is a
		// MenuManager.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"fixFileMenuInDDE",new Object[] {"About to modify File menus for DDE"});			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		MenuManager fileMenu = (MenuManager) ((WorkbenchWindow)window).getMenuManager().find("file"); //$NON-NLS-1$
		try {
			IContributionItem[] items =fileMenu.getItems();
			for (int i=0;i<items.length; i++){ 
				IContributionItem item = items[i];
				String id = item.getId();
				if (id!=null &&    
					( id.equalsIgnoreCase("com.ibm.rcp.ui.openmenu") 
					  || id.equalsIgnoreCase("new")  //$NON-NLS-1$
					  || "fileOpenGroup".equals(id) //$NON-NLS-1$
					  || "fileNewGroup".equals(id) //$NON-NLS-1$
					  || ActionFactory.SAVE_AS.getId().equals(id) 
					  || ActionFactory.REVERT.getId().equals(id) 
					  || ActionFactory.MOVE.getId().equals(id)  
					  || ActionFactory.IMPORT.getId().equals(id) 
					  || ActionFactory.EXPORT.getId().equals(id) 
					  || ActionFactory.PROPERTIES.getId().equals(id) 
					  || ContributionItemFactory.REOPEN_EDITORS.getId().equals(id))){ 
					item.setVisible(false);					
				}			
			   
		    }
		   
		} catch (Exception e) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.warnp(this,"fixFileMenuInDDE",ResourceHandler.getLoggingString("warn.DesignerWorkbenchWindowAdvisor.Encounteredexceptionwhenmodifying")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// update(true) forces the menu to be rebuilt so the visibility changes show.
		fileMenu.update(true);
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"fixFileMenuInDDE","Modified File menus for DDE");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Modify file menu for non-nsf based perspective
	 */
	private void fixFileMenuInNON_DDE(IWorkbenchWindow window){	
		// Shows the standard File entries again in a fixed order. find returns null for an absent
		// id, and the exception that follows ends the sequence, so the entries after it keep their
		// state. The open menu and the two group ids hidden by fixFileMenuInDDE are not shown
		// again here.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"fixFileMenuInNON_DDE",new Object[] {"Modifying File menu as Domino Designer is going out of focus"});			 //$NON-NLS-1$ //$NON-NLS-2$
		}

		MenuManager fileMenu = (MenuManager) ((WorkbenchWindow)window).getMenuManager().find("file"); //$NON-NLS-1$
		try {			
			((MenuManager)fileMenu.find(ActionFactory.NEW
						.getId())).setVisible(true); 
			fileMenu.find(ActionFactory.SAVE_AS
						.getId()).setVisible(true); 
			fileMenu.find(ActionFactory.REVERT
						.getId()).setVisible(true); 
			fileMenu.find(ActionFactory.MOVE
						.getId()).setVisible(true);					  	  
			fileMenu.find(ActionFactory.IMPORT
						.getId()).setVisible(true); 
			fileMenu.find(ActionFactory.EXPORT
						.getId()).setVisible(true); 
			fileMenu.find(ActionFactory.PROPERTIES
						.getId()).setVisible(true); 
			fileMenu.find(ContributionItemFactory.REOPEN_EDITORS
						.getId()).setVisible(true); 
			
		}  catch (Exception e) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.warnp(this,"fixFileMenuInNON_DDE",ResourceHandler.getLoggingString("warn.DesignerWorkbenchWindowAdvisor.Encounteredexceptionwhenmodifying.1")); //$NON-NLS-1$ //$NON-NLS-2$
			}			
		}
		fileMenu.update(true);
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"fixFileMenuInNON_DDE","Modified File menu as Domino Designer is going out of focus");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
			
	/**
	 * This method loads the activities for Domino Designer
	 */
	private void enableDesignerActivities() {
		// Adds the Designer-related activities, removes the collaboration ones and makes the
		// install activities follow their preference, then writes the set back in one call. The
		// finally block schedules a status-line refresh and clears the guard; the guarded early
		// return comes before the try, so it schedules nothing.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"enableDesignerActivities",new Object[] {"Domino Designer has gained focus, enabling related activities"});			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		if(isProcessingActivities) {
			return;
		}
		try {
			isProcessingActivities = true;
			IWorkbenchActivitySupport wbActSupport = PlatformUI
					.getWorkbench().getActivitySupport();
			IActivityManager actManager = wbActSupport.getActivityManager();	
			Set set = new HashSet(actManager.getEnabledActivityIds());

			if(!set.contains("activity.ide.preferences.dde")) {				//$NON-NLS-1$
				set.add("activity.ide.preferences.dde");				
			}
			

			//Search 
			set.add("activity.eclipse.search");//$NON-NLS-1$
			//Debug
			set.add("activity.debug.ui");//$NON-NLS-1$
			if (set.contains("activity.hide.perspectives")) {
				set.remove("activity.hide.perspectives");//$NON-NLS-1$
			}
			set.add("activity.eclipse.ui.ide");//$NON-NLS-1$
			set.add("activity.eclipse.extools");//$NON-NLS-1$
			
			set.add("org.eclipse.wst.xml");//$NON-NLS-1$
			set.add("org.eclipse.wst.web");//$NON-NLS-1$
			set.add("org.eclipse.wst.webservice");//$NON-NLS-1$
			
			set.remove("activity.collaboration.realtime.sideshelf");
			set.remove("activity.collaboration.realtime.ui");
			set.remove("com.ibm.rtc.meetings");
			set.remove("com.ibm.sametime.sut.ui");
			set.remove("com.ibm.collaboration.realtime.meetings");
			
			set.add("activity.eclipse.ui.editors");
			set.remove("activity.show.xpd.progress.view");
			
			// Default for the install preference: the enable.update.ui value of the managed
			// settings node, or false when unset. Example: preference unset and managed value true
			// gives the install and update activities enabled.
			boolean installMgrDefault = new ManagedSettingsScope().getNode("com.ibm.notes.branding").getBoolean("enable.update.ui",false);
			
			
			// Unlike disableDesignerActivities, this decides the install activities in both
			// directions on every call.
			if (DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.keys.plugin.install", installMgrDefault)) { //$NON-NLS-1$
				set.add("activity.install.ui"); //$NON-NLS-1$
				set.add("activity.updateManager"); //$NON-NLS-1$
			}
			else {
				set.remove("activity.install.ui"); //$NON-NLS-1$
				set.remove("activity.updateManager"); //$NON-NLS-1$
			}
			
			
			
			wbActSupport.setEnabledActivityIds(set);
		} finally {	


			// Scheduled in finally, so the refresh runs even when the activity update throws.
			UIJob setCompilationStatusAtStatusBar = new UIJob(ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.updatestatusbar")){ //$NON-NLS-1$
				public IStatus runInUIThread(
						org.eclipse.core.runtime.IProgressMonitor monitor) {

					// Acts only when the active editor is also the active part and its status line
					// is a SubStatusLineManager. Every item is removed and the line updated, then
					// each item is removed again and re-added and the line updated once more, so
					// the editor's status items are laid out anew in their original order.
					if( EclipseUtils.getWorkbenchPage() != null ) {
						IEditorPart activeEditor = EclipseUtils.getWorkbenchPage().getActiveEditor();
						boolean doUpdateFlag = 
							( activeEditor != null && 
							activeEditor.equals( EclipseUtils.getWorkbenchPage().getActivePart() ) );
						
						if( doUpdateFlag 
								&& activeEditor.getEditorSite() != null ) {

							IActionBars actionBars = activeEditor.getEditorSite().getActionBars();
							
							if( actionBars != null && actionBars.getStatusLineManager() != null ) {
								IContributionItem[] statusItems =  actionBars.getStatusLineManager().getItems();
								if( statusItems != null &&
										(actionBars.getStatusLineManager() instanceof SubStatusLineManager) ) {
									for( int i=0; i<statusItems.length; i++ ) {
										actionBars.getStatusLineManager().remove( statusItems[i] );
									}
									actionBars.getStatusLineManager().update( true );
									for( int i=0; i<statusItems.length; i++ ) {
										actionBars.getStatusLineManager().remove( statusItems[i] );
										actionBars.getStatusLineManager().add( statusItems[i] );
									}
									actionBars.getStatusLineManager().update( true );                         	   
								}
							}                     
						}
					}
					return Status.OK_STATUS;
				}
			};
			setCompilationStatusAtStatusBar.setUser( false );
			// SHORT priority puts the refresh ahead of longer-running jobs.
			setCompilationStatusAtStatusBar.setPriority(Job.SHORT);
			setCompilationStatusAtStatusBar.schedule();									


			isProcessingActivities = false;
		}
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"enableDesignerActivities","Domino Designer has gained focus, finished enabling related activities");			 //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}

	/**
	 * This method unloads the activities for Domino Designer
	 */
	private void disableDesignerActivities() {
		// Mirror of enableDesignerActivities for when focus leaves Designer: removes the
		// Designer-related activities, enables hide.perspectives, the collaboration activities and
		// the progress view activity, and leaves the install activities unchanged. It schedules no
		// status-line job.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"disableDesignerActivities",new Object[] {"Domino Designer has lost focus, disabling related activities"});  //$NON-NLS-1$//$NON-NLS-2$
		}
		if(isProcessingActivities) {
			return;
		}
		try {
			isProcessingActivities = true;
		IWorkbenchActivitySupport wbActSupport = PlatformUI
				.getWorkbench().getActivitySupport();
		IActivityManager actManager = wbActSupport.getActivityManager();	
		Set set = new HashSet(actManager.getEnabledActivityIds());

		if(set.contains("activity.ide.preferences.dde")) {				//$NON-NLS-1$
			set.remove("activity.ide.preferences.dde");				//$NON-NLS-1$
		
		}
		if(!set.contains("activity.hide.perspectives")) {				//$NON-NLS-1$
			set.add("activity.hide.perspectives");                      //$NON-NLS-1$
		}
		
		//Debug
		set.remove("activity.debug.ui");
		set.remove("activity.eclipse.ui.ide");
		set.remove("activity.eclipse.extools");
		
		set.remove("org.eclipse.wst.xml");
		set.remove("org.eclipse.wst.web");
		set.remove("org.eclipse.wst.webservice");
		
		set.add("activity.collaboration.realtime.ui");
		set.add("activity.collaboration.realtime.sideshelf");
		set.add("com.ibm.rtc.meetings");
		
		set.add("com.ibm.sametime.sut.ui");
		set.add("com.ibm.collaboration.realtime.meetings");
		
		//Search
		set.remove("activity.eclipse.search");
		
		set.remove("activity.eclipse.ui.editors");
		
		set.add("activity.show.xpd.progress.view");
		
		
		wbActSupport.setEnabledActivityIds(set);
		} finally {
			isProcessingActivities = false;
		}
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"disableDesignerActivities","Domino Designer has lost focus, finished disabling related activities");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	
    
	/**
	 * This method sets, if required, a specific scheme on the key-binding service
	 * 
	 * @param useAll        indicates if all hot-keys for Designer should we activated
	 */
    private void setKeyBindingScheme(boolean useAll) {    	
    	// Chooses the full scheme or the core scheme and does nothing when it is already active or
    	// no binding service exists. Otherwise it saves the current scheme id once, then writes
    	// the chosen scheme as the active one together with the current bindings through
    	// savePreferences. A write failure is only logged.
    	if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
    		DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"setKeyBindingScheme",new Object[] {"Domino Designer has gained focus, setting specific keybinding scheme"});			 //$NON-NLS-1$ //$NON-NLS-2$
    	}    	

        String desiredScheme;
        if( useAll == true ) {
            desiredScheme = DESIGNER_KEY_SCHEME_ALL;
        } else {
            desiredScheme = DESIGNER_KEY_SCHEME_CORE;        
        }
        Object unknown = PlatformUI.getWorkbench().getService(IBindingService.class);
       	if (unknown != null) {  
       		IBindingService bindingService = (IBindingService) unknown;
       		String currentScheme = bindingService.getActiveScheme().getId();
       		if( ! desiredScheme.equals( currentScheme ) ) {            			
       			// remember the scheme that was active before Designer first replaced it
       			if (savedKeyBindingScheme.length() == 0) {
       				savedKeyBindingScheme = currentScheme;
       			}
       			try {
       				bindingService.savePreferences(bindingService.getScheme(desiredScheme), 
       						                       bindingService.getBindings() );
       			} catch (IOException e) {
       				if (DesignerLoggerAdapter.PERSONALITY_LOG.isWarnEnabled()) {
       					DesignerLoggerAdapter.PERSONALITY_LOG.warnp(this,"setKeyBindingScheme",ResourceHandler.getLoggingString("warn.DesignerWorkbenchWindowAdvisor.Encounteredanerrorwhentryingtosav")); //$NON-NLS-1$ //$NON-NLS-2$
       				}			
       			}
           	}
       	}		
    	
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"setKeyBindingScheme","Domino Designer has gained focus, finished setting specific keybinding scheme");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

    /**
     * This method resets, if required, the default scheme on the key-binding service
     */
    public void resetKeyBindingScheme() {
    	// Called by the Activate filter when focus leaves Designer and by preWindowShellClose.
    	// savedKeyBindingScheme is never cleared, so each call returns to the scheme that was
    	// active before Designer first replaced it.
    	if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
    		DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"resetKeyBindingScheme",new Object[] {"Domino Designer has lost focus, setting specific keybinding scheme"});			 //$NON-NLS-1$ //$NON-NLS-2$
    	}

    	Object unknown = PlatformUI.getWorkbench().getService(IBindingService.class);
        if (unknown != null) {  
            IBindingService bindingService = (IBindingService) unknown;
            String currentScheme = bindingService.getActiveScheme().getId();
            // Nothing is written when the saved scheme is already active, or when none was saved
            // (the Designer scheme was already active when the window came up).
            if( savedKeyBindingScheme.length() > 0 && ! currentScheme.equals( savedKeyBindingScheme ) ) {
            	try {
            		bindingService.savePreferences(bindingService.getScheme(savedKeyBindingScheme), 
            				bindingService.getBindings() );
            	} catch (IOException e) {
            		if (DesignerLoggerAdapter.PERSONALITY_LOG.isWarnEnabled()) {
            			DesignerLoggerAdapter.PERSONALITY_LOG.warnp(this,"resetKeyBindingScheme",ResourceHandler.getLoggingString("warn.DesignerWorkbenchWindowAdvisor.Encounteredanerrorwhentryingtosav.1")); //$NON-NLS-1$ //$NON-NLS-2$
            		}	
            	}
            }
        }
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"resetKeyBindingScheme","Domino Designer has lost focus, finished setting specific keybinding scheme");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		
    }
 
	/**
	 * Forces source, compliance and target to 1.8 at every startup, whatever was set before. The
	 * four JavaScript problem options are set to ignore in the user's options only on the first
	 * run, marked by Designer853RunOnce, so later user changes to them survive.
	 */
	private void setJavaCompilerSettings() throws Exception {
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"setJavaCompilerSettings",new Object[] {"Domino Designer has launched, resetting the Java preferences"});			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// The three Java levels are replaced in the option table only when they differ, but
		// setOptions is always called with the table.
		Hashtable options = JavaCore.getOptions();
		String sourceVal = (String) options.get(JavaCore.COMPILER_SOURCE);
		String compliance = (String) options.get(JavaCore.COMPILER_COMPLIANCE);
		String target = (String) options.get(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM);

		if (!sourceVal.equals("1.8")) { //$NON-NLS-1$
			options.put(JavaCore.COMPILER_SOURCE, "1.8"); //$NON-NLS-1$			
		}
		if (!compliance.equals("1.8")) { //$NON-NLS-1$
			options.put(JavaCore.COMPILER_COMPLIANCE, "1.8"); //$NON-NLS-1$			
		}
		if (!target.equals("1.8")) { //$NON-NLS-1$
			options.put(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, "1.8"); //$NON-NLS-1$			
		}
		JavaCore.setOptions(options);

		// Designer853RunOnce is set before the JavaScript options change, so the four problem
		// options are written to the user options once, even if this step later fails.
		if(DominoPreferenceManager.getInstance().getBooleanValue("Designer853RunOnce", false) == false) { //$NON-NLS-1$
			DominoPreferenceManager.getInstance().setValue("Designer853RunOnce", Boolean.TRUE.toString()); //$NON-NLS-1$

			Hashtable jsOptions = JavaScriptCore.getOptions();
		    String[] keys = {"org.eclipse.wst.jsdt.core.compiler.problem.unresolvedFieldReference", //$NON-NLS-1$
		    				 "org.eclipse.wst.jsdt.core.compiler.problem.unresolvedTypeReference", //$NON-NLS-1$
		    				 "org.eclipse.wst.jsdt.core.compiler.problem.unresolvedMethodReference", //$NON-NLS-1$
		    				 "org.eclipse.wst.jsdt.core.compiler.problem.optionalSemicolon"}; //$NON-NLS-1$
		    
		    for(String key : keys) {
		    	jsOptions.put(key, JavaScriptCore.IGNORE);
		    }
		    JavaScriptCore.setOptions(jsOptions);
		}

		// Default-scope values are set on every start, so a key the user never changed resolves to
		// ignore even after the run-once flag is set.
		IScopeContext context = new DefaultScope();
		IEclipsePreferences pref = context.getNode(JavaScriptCore.PLUGIN_ID);
		
	    String[] keys = {"org.eclipse.wst.jsdt.core.compiler.problem.unresolvedFieldReference", //$NON-NLS-1$
	    				 "org.eclipse.wst.jsdt.core.compiler.problem.unresolvedTypeReference", //$NON-NLS-1$
	    				 "org.eclipse.wst.jsdt.core.compiler.problem.unresolvedMethodReference", //$NON-NLS-1$
	    				 "org.eclipse.wst.jsdt.core.compiler.problem.optionalSemicolon"}; //$NON-NLS-1$
	    
	    for(String key : keys) {
	    	pref.put(key, JavaScriptCore.IGNORE);
	    }
	    
		// The JavaScript tools index manager is reset after all options have been applied.
		JavaModelManager.getJavaModelManager().getIndexManager().reset();	
		
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"setJavaCompilerSettings","Domino Designer has launched, finished resetting the Java preferences"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * False before the toolbar exists or the inherited coolBar is created; otherwise reports the
	 * coolBar's visibility, which setShowToolBar keeps true.
	 */
	public boolean getShowToolBar() {
		if (!getToolbarExists()) {
			return false;
		}
		if (coolBar == null) {
			return false;
		}
		return coolBar.getVisible();
	}

	public boolean getShowBanner() {
		return false;
	}

	protected boolean getShowSmartTabs() {
		return false;
	}

	@Override
	public void createWindowContents(Composite composite) {
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"createWindowContents",new Object[] {"Launching Domino Designer - about to create the main window"}); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// After the superclass builds the contents: toolbar forced visible, secure platform
		// enabled, switcher hidden, and the shell tagged with the personality id under the
		// PersonalityId data key.
		super.createWindowContents(composite);
		setShowToolBar(true);
		SecurePlatform.setEnabled(true);
		setShowSwitcher(false);
		composite.getShell().setData("com.ibm.rcp.platform.PersonalityId", PERSONALITY_ID); //$NON-NLS-1$
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"createWindowContents","Launching Domino Designer - created the main window"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"createActionBarAdvisor",new Object[] {"Launching Domino Designer - creating action bar"}); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Stores the configurer in the inherited field before the Designer action builder is
		// created from it.
		this.actionBarConfigurer = actionBarConfigurer;
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"createActionBarAdvisor","Launching Domino Designer - finished creating action bar"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new DesignerActionBuilder(actionBarConfigurer);
	}


	/**
	 * Watches shell activation. When a shell outside of the designer window
	 * gets activated, the Designer activities and key bindings are turned off.
	 */
	private Listener displayActivateFilter = new Listener() {
		// Non-shell widgets are ignored, as is activation of the Designer shell itself and any
		// activation while Designer is already marked inactive.
		public void handleEvent(Event e) {
			if (!(e.widget instanceof Shell)) {
				return;
			}
			Shell shell = (Shell) e.widget;
			
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.info("Entering ShellFilter"); //$NON-NLS-1$
			}
			if (shell.equals(designerWindow.getShell())) {
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
					DesignerLoggerAdapter.PERSONALITY_LOG.info("Exiting ShellFilter - Shell is not Designer Shell"); //$NON-NLS-1$
				}
				return;
			}			
			if (!designerWindowActive) {
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
					DesignerLoggerAdapter.PERSONALITY_LOG.info("Exiting ShellFilter - Designer window is not active"); //$NON-NLS-1$
				}
				return;
			}
			
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"handleEvent",new Object[] {"Handle window activation so we can handle activities"});			 //$NON-NLS-1$ //$NON-NLS-2$
			}
			try {			
				// Walks up the parent chain: a shell whose chain reaches the Designer shell, such
				// as a dialog it owns, keeps Designer active. Only a chain that ends without
				// reaching it clears the flags, disables the activities and restores the saved key
				// scheme; for example, another workbench window's shell does this.
				while(shell != null) {
					if (shell.equals(designerWindow.getShell())) {
						designerWindowDeactivated = false;
						return;
					}
					if(shell.getParent() != null) {
						// getParent gives a Composite, and its getShell is the shell containing
						// that parent.
						shell = shell.getParent().getShell();
					}
					else {
						break;
					}
				}
				designerWindowActive = false;
				DominoPreferenceManager.getInstance().getPreferenceStore().setValue("DesignerWindowActive", false); //$NON-NLS-1$
				
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isInfoEnabled()) {
					DesignerLoggerAdapter.PERSONALITY_LOG.info("Exiting ShellFilter - disabling Designer activities first!!"); //$NON-NLS-1$
				}
				disableDesignerActivities();
				resetKeyBindingScheme();
				
			}
			catch (Exception e2) {
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isWarnEnabled()) {
					DesignerLoggerAdapter.PERSONALITY_LOG.warnp(this,"handleEvent",e2,ResourceHandler.getLoggingString("warn.DesignerWorkbenchWindowAdvisor.Exceptionthrownwhiletryingtohandl")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}	
			finally {
				if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
					DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"handleEvent","Handle window activation so we can handle activities");			 //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	};	
	
	/*
	 * (non-Javadoc) 
	 * 
	 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#preWindowOpen()
	 */
	@Override
	public void preWindowOpen() {
		// After the superclass, marks Designer as starting, registers the IDE adapters and
		// declares the workbench images through the helper.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"preWindowOpen",new Object[] {"Launching Domino Designer - in preWindowOpen"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}
			
		super.preWindowOpen();
		DominoResourcesPlugin.designerStarting();
		IDE.registerAdapters();		
		new IDEWorkbenchAdvisorHelper(getWindowConfigurer()).declareWorkbenchImages();
		
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"preWindowOpen","Launching Domino Designer - finished in preWindowOpen");						 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/*
	 * (non-Javadoc) 
	 * 
	 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#getWindowConfigurer()
	 */
	@Override
	protected IWorkbenchWindowConfigurer getWindowConfigurer() {
		// Every call also hides the perspective bar on the returned configurer before returning
		// it.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"getWindowConfigurer",new Object[] {"Launching Domino Designer - getting the window configurer"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}
			
		IWorkbenchWindowConfigurer windowConfigurer = super.getWindowConfigurer();
		if (windowConfigurer != null) {
			windowConfigurer.setShowPerspectiveBar(false);
		}
		
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"getWindowConfigurer","Launching Domino Designer - got the window configurer");						 //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return windowConfigurer;
	}

	public boolean getShowDockedLauncher () {
		return false;
	}
	
	public boolean getShowShelf () {
		return false;
	}
	
	/**
	 * Agrees with setShowSwitcher(false) in createWindowContents.
	 */
	public boolean getShowSwitcher () {
		return false;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#postWindowOpen()
	 */
	public void postWindowOpen() {
		// Tags the e4 model element stored in the shell's modelElement data with
		// UseEarlyCloseEvents, creates the working-set manager, closes editors again, notifies the
		// extensions and launches the home page when dde.show.homepage is true.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"postWindowOpen",new Object[] {"Launching Domino Designer - the main window is open"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		((MWindow) designerWindow.getShell().getData("modelElement")).getTags().add("UseEarlyCloseEvents");
		
		createDesignerWorkingSetManager();

		closeEditors();
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"postWindowOpen",new Object[] {"Launching Domino Designer - finished in the main window is open"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(postWindowOpenHandler != null) {
			postWindowOpenHandler.notifyListeners();
		}
		
		if(DominoPreferenceManager.getInstance().getBooleanValue("dde.show.homepage", false)) { //$NON-NLS-1$
            new HomePageLauncher().run();
        }
	}

	protected void registerTitleListener() {
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"registerTitleListener",new Object[] {"About to register workbench title listener"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}			    

		// The title is recomputed whenever a page of the window is activated, opened or closed.
		getWindowConfigurer().getWindow().addPageListener(new IPageListener() {								
			public void pageActivated(IWorkbenchPage page) {				
				setWorkbenchTitle();
			}

			public void pageOpened(IWorkbenchPage page) {
				setWorkbenchTitle();
				
			}

			public void pageClosed(IWorkbenchPage page) {
				setWorkbenchTitle();
			}		
		});
	}
	
	@Override
	public boolean preWindowShellClose() {
		// Marks shutdown and tells the editor listener before the superclass runs. Either the
		// superclass or closeEditors can veto the close. When both allow it, everything registered
		// in postWindowCreate is removed, the key scheme is reset, the shell size preferences are
		// cleared and the active perspective is saved for the next start.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"preWindowShellClose",new Object[] {"Designer window is about to close"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		DominoResourcesPlugin.getDefault().setDesignerShuttingDown(true);
		boolean canClose = false;
		//notify the editor listener that we are closing
		if (editorPartListener != null) {
			editorPartListener.setWorkbenchClosing(true);
		}
		canClose = super.preWindowShellClose();
		if (canClose) {
			// Repeated after the superclass returns, in case its close handling changed the flag.
			DominoResourcesPlugin.getDefault().setDesignerShuttingDown(true);
			canClose = closeEditors();
			if(canClose == true) {
				if (designerWindow != null && designerWindow.getWorkbench() != null) {
					if (_viewCloseHandler != null) {
						_viewCloseHandler.startCloseDown(designerWindow);
						designerWindow.getWorkbench().removeWorkbenchListener(_viewCloseHandler);
					}						
				}	
				DominoPreferenceManager.getInstance().getPreferenceStore().setValue(WelcomePageEditorsPartListener.HOME_NO_TRIGGER , false);
				// Remove login listener
				ILoginContextService authenticationService = SecurePlatform.getLoginContext();
				if (authenticationService != null) {
					authenticationService.removeListener(_loginListener);
				}
				ILoginContextService authService2 = Activator.getDefault().getLoginService();
				if (authService2 != null) {
					authService2.removeListener(_loginListener2);
				}
				
				// Removed with the same id 61 used at registration.
				getDispatcherService().removeListener(61, _authMsgHandler);
				if (editorPartListener != null) {
					editorPartListener.preShutdown(PlatformUI.getWorkbench(), false);
					designerWindow.getPartService().removePartListener(editorPartListener);
					PlatformUI.getWorkbench().removeWorkbenchListener(editorPartListener);
					DominoPreferenceManager.getInstance().removePreferenceListener(editorPartListener);
					editorPartListener = null;
				}
				
				if (_installPrefListener != null) {
					DominoPreferenceManager.getInstance().removePreferenceListener(_installPrefListener);
				}
				
				if (wppChangeListener != null) {
					DominoPreferenceManager.getInstance().removePreferenceListener(wppChangeListener);
				}
				designerWindow.getPartService().removePartListener(NotesEditorPartListener.getInstance());
				
				PlatformUI.getWorkbench().removeWindowListener(windowListener);
				
				resetKeyBindingScheme();	
				// The filter is nulled after removal, so a later close attempt skips removing it
				// again.
				if (displayActivateFilter != null) {
					Display.getCurrent().removeFilter(SWT.Activate, displayActivateFilter);
					displayActivateFilter = null;
				}
				//reset the pref preference store
				DominoPreferenceManager.getInstance().setValue("domino.prefs.keys.oad.shell.width", ""); //$NON-NLS-1$ //$NON-NLS-2$
				DominoPreferenceManager.getInstance().setValue("domino.prefs.keys.oad.shell.height", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// The perspective saved here is what postWindowCreate shows on the next start, if
				// it is a Designer perspective.
				String perspectiveShouldBeOpenedOnStartup = designerWindow.getActivePage().getPerspective().getId();
				if (StringUtil.isNotEmpty(perspectiveShouldBeOpenedOnStartup)) {				
					DominoPreferenceManager.getInstance().getPreferenceStore().setValue("dde.active.perspective.id", perspectiveShouldBeOpenedOnStartup); //$NON-NLS-1$
				}
				designerWindow.removePerspectiveListener(_perspectiveListener);
			}
		}
		// On any veto the flags set at the top are reverted and NEM selection is turned off, so
		// the window goes on working normally.
		if(canClose == false) {
			//revert the isShutdown and editorPartListener values
			DominoResourcesPlugin.getDefault().setDesignerShuttingDown(false);
			if (editorPartListener != null) {
				editorPartListener.setWorkbenchClosing(false);
			}
			DesignerUIResource.setNEMSelection(false);
		}
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"preWindowShellClose","Designer window is closed");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return canClose;
	}

	@Override
	public void postWindowClose() {
		// The cleanup in finally runs even when the superclass throws: save workspace data,
		// disable activities, notify extensions, then dispose the working-set manager.
		try {
			super.postWindowClose();
		} finally {
			saveWorkspaceInfo();
			disableDesignerActivities();
			if(postWindowCloseHandler != null) {
				postWindowCloseHandler.notifyListeners();
			}
			destroyDesignerWorkingSetManager();
		}
	}

	private void saveWorkspaceInfo() {
		// Stops background work first: the current index job, queued JDT index jobs, the JDT and
		// auto-build job families, then the remaining jobs. It then saves and closes Designer
		// projects and saves the workspace under two progress runs, merging every failure into one
		// status that is shown and logged.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"saveWorkspaceInfo",new Object[] {"About to save workspace info"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}
		org.eclipse.jdt.internal.core.JavaModelManager.getJavaModelManager();			
		IJob currentJob = org.eclipse.jdt.internal.core.JavaModelManager.getIndexManager().currentJob();
		
		if (currentJob != null) {
			currentJob.cancel();
		}
		
		org.eclipse.jdt.internal.core.JavaModelManager.getJavaModelManager();			
		org.eclipse.jdt.internal.core.JavaModelManager.getIndexManager().discardJobs("org.eclipse.jdt.core");
		
		Job.getJobManager().cancel("org.eclipse.jdt.core");
		Job.getJobManager().cancel(ResourcesPlugin.FAMILY_AUTO_BUILD);
		
		Job[] jobs = Job.getJobManager().find(null);
		
		int windows = 0;
		if(designerWindow != null) {
			windows = designerWindow.getWorkbench().getWorkbenchWindowCount();		
		}
		
		for(int i=0;i<jobs.length;i++) {
			// With more than one workbench window open, NotesProgressJob jobs are kept and all
			// others cancelled; with one window (or none known), every job is cancelled.
			if(windows > 1) {
				if( ! StringUtil.equals( jobs[i].getClass().getName(), "com.ibm.workplace.noteswc.statusbar.NotesProgressJob" ) ) {
					jobs[i].cancel();
				}
			}
			else {
				jobs[i].cancel(); 
			}
		}

		final MultiStatus status = new MultiStatus("com.ibm.designer.domino.rcp", 1, ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.Errorencounteredsavingworkspacein"), null); //$NON-NLS-1$ //$NON-NLS-2$

		WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			
			protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
				// save the application properties and close each Designer project
				IProject projectList[] = ResourcesPlugin.getWorkspace().getRoot().getProjects();
				// With no projects, the operation returns before beginTask, so
				// notifyPreDesignerShutdown is not called.
				if((projectList == null) || (projectList.length <=0)) {
					return;
				}
				// Five units per project: for four projects the task totals 20 units.
				monitor.beginTask(StringUtil.format(ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.Exiting0"), new Object[] {ProductUtil.getProductShortName()}) , projectList.length * 5); //$NON-NLS-1$
				for (int i = 0; i < projectList.length; i++) {
					monitor.setTaskName(StringUtil.format(ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.Exiting0Savingapplicationdatafor1"), new Object[] {ProductUtil.getProductShortName(), projectList[i].getName()})); //$NON-NLS-1$						
					if (projectList[i].isOpen()) {
						try {
							IDominoDesignerProject ddePrj = DominoResourcesPlugin.getDominoDesignerProject(projectList[i]);
							// Only Designer projects are given properties and closed; other open
							// projects stay open.
							if (ddePrj != null) {
								ddePrj.setProperty("projectname", ddePrj.getProject().getName()); //$NON-NLS-1$
								ddePrj.setDatabaseTitle(ddePrj.getDatabaseTitle());
								ddePrj.setProperty("databasename", ddePrj.getDatabaseName()); //$NON-NLS-1$
								ddePrj.setProperty("servername", ddePrj.getServerName()); //$NON-NLS-1$
								// The replica id is stored only when it is non-empty.
								if (StringUtil.isNotEmpty(ddePrj.getReplicaId())) {
									ddePrj.setProperty("replicaid", ddePrj.getReplicaId()); //$NON-NLS-1$
								}
								projectList[i].close(monitor);
							}	
						}
						catch (NsfException e) {
							if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"saveWorkspaceInfo",e,"Error getting Designer Project for '{0}'",projectList[i].getName());				 //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
						catch (CoreException e) {
							if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"saveWorkspaceInfo",e,"Error closing Designer Project '{0}'",projectList[i].getName());				 //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
					// Five units are counted for every project, open or not, so the total set in
					// beginTask is always reached.
					monitor.worked(5);
				}
				
				CommonProjectSynchronizer.notifyPreDesignerShutdown();
				monitor.done();
			}

			public void threadChange(Thread thread) {
			}
		};
		IRunnableWithProgress progressRunner = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					// A full workspace save; both its result and a thrown CoreException go into
					// the shared status.
					status.merge(ResourcesPlugin.getWorkspace().save(true, monitor));
				}
				catch (CoreException e) {
					status.merge(e.getStatus());
				}
			}
				
		};
		try {
			// Both runs are forked and cannot be cancelled; an exception from the first skips the
			// workspace save.
			PlatformUI.getWorkbench().getProgressService().run(true, false, operation);
			PlatformUI.getWorkbench().getProgressService().run(true, false, progressRunner);
		} catch (InvocationTargetException e) {
			status.merge(new Status(IStatus.ERROR, "com.ibm.designer.domino.rcp", 1, ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.Aninternalerroroccurredwhilesavin.1"), e.getTargetException())); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (InterruptedException e) {
			status.merge(new Status(IStatus.ERROR, "com.ibm.designer.domino.rcp", 1, ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.Aninternalerroroccurredwhilesavin"), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		finally {
			// Notes is marked as not initialized whether or not the saves succeeded.
			DominoResourcesPlugin.getDefault().setNotesInited(false);
		}
		if (!status.isOK()) {
			// Any error or warning is shown without a parent shell, then written to the plug-in
			// log and the personality log.
			ErrorDialog.openError(null, ResourceHandler.getString("DesignerWorkbenchWindowAdvisor.Anerrorwasencounteredwhensavingth"),				 //$NON-NLS-1$
					null, status, IStatus.ERROR | IStatus.WARNING);
			Activator.getDefault().getLog().log(status);
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,"saveWorkspaceInfo",status.getException(),"An error was encountered when saving the workspace state - {0}",status.getMessage());			 //$NON-NLS-1$ //$NON-NLS-2$
			}				
		}	
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"saveWorkspaceInfo",new Object[] {"Finished saving workspace info"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	/**
	 * Closes all editors of the designer window, the dirty ones first so
	 * that the user can save or cancel.
	 * @return true if all editors could be closed
	 */
	private boolean closeEditors() {
		// Sorts editor references into dirty and clean ones. Dirty editors are restored with
		// getEditor(true) and closed one at a time with a save prompt, stopping at the first
		// cancel. With no window or page the result is true.
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceEntry(this,"closeEditors",new Object[] {"About to close all editors"});						 //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		boolean canClose = true;
		if ((designerWindow != null) && (designerWindow.getActivePage()!= null)) {
			IEditorReference[] refs = designerWindow.getActivePage().getEditorReferences();
			ArrayList<IEditorReference> dirtyes = new ArrayList<IEditorReference>();
			ArrayList<IEditorReference> noDirty = new ArrayList<IEditorReference>();
			IEditorReference editorRef;
			for (int i=0; i< refs.length; i++) {
				editorRef = refs[i];
				if (editorRef.isDirty()) {
					dirtyes.add(editorRef);
				}
				else {
					noDirty.add(editorRef);
				}
			}
            // Try to close all the dirty editors first
			if (dirtyes.size() > 0) {
				for (int i=0;i<dirtyes.size() && canClose==true;i++) {
					IEditorReference ref = dirtyes.get(i);
					// getEditor(true) restores an editor that was never instantiated so it can be
					// closed with its save prompt; a null part is skipped and does not change
					// canClose.
					IEditorPart part = ref.getEditor(true);
					if (part != null) {
						canClose = designerWindow.getActivePage().closeEditor(part,true);
					}
				}
			}
			if (canClose == true && noDirty.size() > 0) {
				// an editor may close others of the list (a Java library its Java files): the platform answers
				// false for those, so what counts is that no editor is left open
				canClose = designerWindow.getActivePage().closeEditors(noDirty.toArray(new IEditorReference[0]), false)
						|| designerWindow.getActivePage().getEditorReferences().length == 0;
			}
		}
		if (DesignerLoggerAdapter.PERSONALITY_LOG.isTraceEntryExitEnabled()) {
			DesignerLoggerAdapter.PERSONALITY_LOG.traceExit(this,"closeEditors","Closed all editors");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		return canClose;
	}
	
	protected int getRestoreType() {
		return 2;
	}
	
	/**
	 * Looks the service up once through the bundle context and caches it; returns null while no
	 * IDispatcherService is registered.
	 */
	private IDispatcherService getDispatcherService() {
		if (s_dispatcherService == null) {
			/* Get a reference to the IDispatcherService used for storing
			 * listeners.
			 */
			_context = Activator.getDefault()
					.getBundle().getBundleContext();
			ServiceReference sref = null;			
			
			sref = _context.getServiceReference(IDispatcherService.class
					.getName());
			
			if (sref != null) {
				s_dispatcherService = (IDispatcherService) _context
						.getService(sref);
			}
		}
		return s_dispatcherService;
	}

	public void setShowToolBar(boolean show) {
		// Does nothing before the coolBar exists.
		if (coolBar == null) {
			return;
		}
		// the toolbar is always shown, whatever is requested
		boolean visible = true;
		((GridData) coolBar.getLayoutData()).heightHint = visible ? SWT.DEFAULT : 0;
		coolBar.setVisible(visible);
		coolBar.getParent().layout(true);
	}

	/**
	 * Creates the manager once; after destroyDesignerWorkingSetManager a later call creates a new
	 * one.
	 */
	private static void createDesignerWorkingSetManager() {
		if( designerWSManager == null ) {
			designerWSManager = PlatformUI.getWorkbench().createLocalWorkingSetManager();
		}
	}
	
	@SuppressWarnings("deprecation")
	private static void updateWS() {
		final ArrayList<IProject> projectsInWorkingSet = new ArrayList<IProject>();

		IWorkingSet[] wss = PlatformUI.getWorkbench().getWorkingSetManager().getWorkingSets();
		if (wss != null) {
			for (IWorkingSet ws : wss) {
				IAdaptable[] objects = ws.getElements();
				if (objects != null) {
					for (IAdaptable project : objects) {
						if (project instanceof IProject) {
							projectsInWorkingSet.add((IProject) project);
						}
					}
				}
			}
		}


		IProject[] plist = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		if (plist != null) {
			ArrayList<IProject> others = new ArrayList<IProject>();
			for (IProject prj : plist) {
				if (! projectsInWorkingSet.contains(prj)) {
					try {
						// Projects for which no Designer project can be obtained are left out; an
						// NsfException is printed and the project skipped.
						if (DominoResourcesPlugin.getDominoDesignerProject(prj) != null) {
							others.add(prj);
						}
					} catch (NsfException e) {
						e.printStackTrace();
					}
				}
			}

			if (! others.isEmpty()) {
				// Assumes designerWSManager exists; getDesignerWorkingSetManager, the only caller,
				// creates it first.
				otherProjectsWs = designerWSManager .getWorkingSet(OTHER_APPS_WORKING_SET_NAME);
				if (otherProjectsWs == null) {
					// Working set doesn't exist so create it now
					otherProjectsWs = designerWSManager.createWorkingSet(OTHER_APPS_WORKING_SET_NAME, others.toArray(new IProject[0]));
					otherProjectsWs.setId(OTHER_WS_ID);
					designerWSManager.addWorkingSet(otherProjectsWs);
				} else {
					// Update working set as required
					IAdaptable[] currents = otherProjectsWs.getElements();
					IAdaptable[] newWs = others.toArray(new IProject[0]);
					// Arrays.equals compares the elements in order, so setElements is called only
					// when the content or its order changed.
					if (! Arrays.equals(newWs, currents) && (newWs != currents)) {
						otherProjectsWs.setElements(newWs);
					}
				}
			} else {
				// Make sure the working set is empty as required
				if (otherProjectsWs != null) {
					IAdaptable[] currents = otherProjectsWs.getElements();
					IAdaptable[] newWs = others.toArray(new IProject[0]);
					if (! Arrays.equals(newWs, currents) && (newWs != currents)) {
						otherProjectsWs.setElements(others.toArray(new IProject[0]));
					}
				}
			}
		}
	}
	
	/**
	 * Disposes the manager and clears the reference so a later getDesignerWorkingSetManager
	 * creates a new one; otherProjectsWs is not cleared here.
	 */
	private static void destroyDesignerWorkingSetManager() {
		if( designerWSManager != null ) {
			designerWSManager.dispose();
		}
		designerWSManager = null;
	}
	
	@SuppressWarnings("deprecation")
	public static ILocalWorkingSetManager getDesignerWorkingSetManager(boolean updateContents) {
		// work bench needs to be initialized before we can get the manager
		if( designerWSManager == null ) {
			createDesignerWorkingSetManager();
		}

		if (updateContents) {
			updateWS();
		}

		return designerWSManager;
	}

}
