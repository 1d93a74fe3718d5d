/*
 * Shows the workspace root in a DDViewer tree, filtered by a working set, and keeps that filter,
 * the view's title and the workbench page's working sets in step. createPartControl restores the
 * dialog-settings section, builds the viewer with drop support, restores folder display and sort
 * order, removes the recent-apps working set from the page, installs the working-set filter and
 * action group, and registers a part listener and property-change listeners that dispose removes
 * again. Working-set events reach the property listener, which calls setWorkingSet to update
 * title, filter and stored settings and, when asked, to write the sets back to the page. Editor
 * activation drives link-with-editor through show, which syncs the tree in a UI job guarded by
 * _syncing. The static _currentSelection is shared by every instance of the view.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.application.dialogs.open.IWorkingSetUpdater;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.actions.workingset.DesignerNavMainActionGroup;
import com.ibm.designer.domino.navigator.actions.workingset.DesignerNavigatorActionGroup;
import com.ibm.designer.domino.navigator.api.IDesignerPerspectiveNavigatorFilter;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;
import com.ibm.designer.domino.navigator.internal.DesignerNavDropAdapter;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.navigator.workingset.DesignerNavigatorWorkingSetFilter;
import com.ibm.designer.domino.rcp.personality.DesignerWorkbenchWindowAdvisor;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ResourceWorkingSetFilter;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.internal.AggregateWorkingSet;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Acts as the show-in target for editors and as the working-set updater for the navigator's
 * working-set dialogs and actions.
 */
public class DDNavigator extends ViewPart implements IShowInTarget, IWorkingSetUpdater
{
	/**
	 * Static, so one value serves all navigator instances; written by setSelectedDesignElement and
	 * read by getLastSelectedProject, it holds the last selection passed in rather than this
	 * view's own selection.
	 */
	private static ISelection _currentSelection = null;
	private DDViewer _designerProjectViewer = null;
	private IWorkingSetManager _wsManager = null;
	/**
	 * The filter's working set is the view's active working set: getWorkingSet reads it back from
	 * here, so no separate field tracks the current set.
	 */
	private  ResourceWorkingSetFilter _workingSetFilter = new DesignerNavigatorWorkingSetFilter();
	/**
	 * Null until restoreNavigatorSettings runs; createPartControl calls that first because several
	 * of its later steps read this section without a null check.
	 */
	private IDialogSettings _settings = null;

	/**
	 * Dialog-settings key under which setWorkingSet stores the name of the last applied working
	 * set, or an empty string when none is applied.
	 */
	public static String WORKING_SET_NAME = "working.set.name";
	/**
	 * Holds the other-apps working set name only while the active set is an aggregate whose single
	 * component is the other-apps placeholder, and is empty otherwise; initWorkingSetFilter reads
	 * it to restore that set when the page has none.
	 */
	public static String USING_OTHER_WS = "other.apps.working.set.name";
	public static String STORE_SECTION = "designer.navigator.settings";

	/**
	 * Stored keys are used as written; changing the string would lose values already saved in the
	 * settings section.
	 */
	private static String SHOW_FOLDERS = "desinger.navigator.showfolders";
	private boolean _showFolders = false;
	private boolean _linkingEnabled = false;
	/**
	 * The saved value is the comparator criteria, which restoreSorter parses back as an integer.
	 */
	private static String SORT_TYPE = "desinger.navigator.sortorder";

	private DesignerNavigatorActionGroup _actionGroup = null;
	private DesignerNavMainActionGroup _navMainActionGroup = null;
	/**
	 * Set just before setWorkingSet pushes sets to the page; the property listener clears it on
	 * the next aggregate content change so that the echo of our own update is not handled as a
	 * user change.
	 */
	private boolean _workingSetChangeInProgress = false;
	
	private static final String NAV_NAME = ResourceHandler.getString("DDNavigator.DatabaseNavigator"); //$NLS-DDNavigator.DatabaseNavigator$
	private static final String NAV_TOOLTIP = ResourceHandler.getString("DDNavigator.DominoDesignerDatabaseNavigator"); //$NLS-DDNavigator.DominoDesignerDatabaseNavigator$
	/** Are we syncing with the editor. */
	private boolean _syncing = false;

	/**
	 * Never changed in the shown code, so isPreserveExpandOnRefresh always reports true.
	 */
	private boolean _preserveExpandOnRefresh = true;

	/**
	 * Also the prefix of the tabbed property contributor id built in getAdapter.
	 */
	public static final String WP_DD_NAVIGATOR_ID = "com.ibm.designer.domino.navigator";

	public DDNavigator()
	{
	}

	@Override
	public void createPartControl(Composite parent)
	{
		// Must come first: it creates _settings, which setShowFolders, restoreSorter and
		// initWorkingSetFilter below read.
		restoreNavigatorSettings(); 

		_designerProjectViewer = new DDViewer(getSite().getWorkbenchWindow(),parent,this);

		// The flag stays set for the rest of setup and is cleared only around the addFilter call
		// near the end.
		_designerProjectViewer._initializing = true;

		Transfer[] dragDropTypes = new Transfer[2];
		dragDropTypes[0] = FileTransfer.getInstance();
		dragDropTypes[1] = ResourceTransfer.getInstance();
		// Accepts both operating-system files and workbench resources, as copy or move, and hands
		// them to DesignerNavDropAdapter.
		_designerProjectViewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, dragDropTypes, new DesignerNavDropAdapter(_designerProjectViewer));
		
		_wsManager = getSite().getWorkbenchWindow().getWorkbench().getWorkingSetManager();

		// getBoolean yields false when the key was never stored, so folders start hidden on a
		// fresh settings section.
		setShowFolders(_settings.getBoolean(SHOW_FOLDERS));
		// Runs after the viewer exists because setComparator redraws the viewer's control.
		restoreSorter();
		getSite().setSelectionProvider(_designerProjectViewer);

		// The part listener drives link-with-editor and the NATIVE_EDITOR_OPEN transient property;
		// dispose removes it again.
		getSite().getPage().addPartListener(_partListener);

		
		getSite().setSelectionProvider(_designerProjectViewer);

		// The input is always the whole workspace root; narrowing to a working set is left to
		// _workingSetFilter.
		refreshContents();

		
		//the following will remove the Recent Apps working set from already opened navigators
		IWorkingSet rwsWorkingSet = null;
		// Looks for the working set named as the recent-apps set, rebuilds the page's working sets
		// without it and then deletes it from the manager; the loop stops at the first match even
		// when no page was available to update.
		IWorkingSet[] workingSets = _wsManager.getAllWorkingSets();
		
		for (int i = 0; i < workingSets.length; i++)
		{
			rwsWorkingSet = workingSets[i];
			if (rwsWorkingSet != null)
			{
				if (StringUtil.equals(rwsWorkingSet.getName(),DDViewer.getRecentWorkingSetName()))
				{
					IViewSite viewSite = getViewSite();
					if (viewSite != null  && viewSite.getPage() != null)
					{
						AggregateWorkingSet aggWs = (AggregateWorkingSet)viewSite.getPage().getAggregateWorkingSet();
						
						List<IWorkingSet> notRecentApps = new ArrayList<IWorkingSet>();
						for (int j = 0; j < aggWs.getComponents().length; j++)
						{
							// Components are compared with equals, so every component not equal to
							// the recent-apps set is kept in its original order.
							if (!aggWs.getComponents()[j].equals(rwsWorkingSet))
							{
								notRecentApps.add(aggWs.getComponents()[j]);
							}
						}
						viewSite.getPage().setWorkingSets(notRecentApps.toArray(new IWorkingSet[0]));
						_wsManager.removeWorkingSet(rwsWorkingSet);
					}
					break;
				}
			}
		}
		
		// Called after the recent-apps removal, so the page aggregate it reads no longer contains
		// that set.
		initWorkingSetFilter();

		getViewSite().getActionBars().getMenuManager().setRemoveAllWhenShown(false);
		makeActions();
		IActionBars bars = getViewSite().getActionBars();
		getActionGroup().fillActionBars(bars);
		updateActionBars((IStructuredSelection) _designerProjectViewer.getSelection());
		// The same listener instance is registered with both the workbench manager and the
		// Designer manager, so events from either go through one propertyChange method.
		_wsManager .addPropertyChangeListener(_propertyChangeListener);
		DesignerWorkbenchWindowAdvisor.getDesignerWorkingSetManager(false).addPropertyChangeListener(_propertyChangeListener);
		_designerProjectViewer._initializing = false;
		// The filter is added last, after initWorkingSetFilter has chosen its working set, so the
		// viewer filters with the restored set from the start.
		getDesignerProjectViewer().addFilter(_workingSetFilter);
		_designerProjectViewer._initializing = true;
		
		setTitleToolTip(NAV_TOOLTIP);

		//use the script library editor for .js files unless a different default editor was chosen
		IEditorRegistry reg =  WorkbenchPlugin.getDefault().getEditorRegistry();
		if (reg !=null )
		{
			// Example: no default editor for *.js, or the JSDT compilation unit editor, resets the
			// default to the script library editor; any other editor id is left as the user's
			// choice.
			String extension = "*.js"; //$NON-NLS-1$
			IEditorDescriptor editor = reg.getDefaultEditor( extension );
			boolean resetEditorRegistry = true;
			if (editor != null)
			{
				if (!StringUtil.equals(editor.getId(), "org.eclipse.wst.jsdt.ui.CompilationUnitEditor")) //$NON-NLS-1$
				{
					resetEditorRegistry = false;
				}
			}
			if (resetEditorRegistry)
			{
				reg.setDefaultEditor(extension, "com.ibm.designer.wk.js.ScriptLibEditor"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Gets or creates the navigator's settings section, then disables each registered perspective
	 * filter whose perspective list lacks the active perspective's id; filters that match are not
	 * re-enabled here.
	 */
	public void restoreNavigatorSettings ()
	{
		// navigator settings are kept in a section of the plugin's dialog settings
		
		IDialogSettings settings = NavigatorPlugin.getDefault().getDialogSettings();

		_settings = settings.getSection(STORE_SECTION);
		if (_settings == null)
		{
			_settings = settings.addNewSection(STORE_SECTION);
		}

		//disable the perspective filters that do not apply to the active perspective
		if ( PlatformUI.getWorkbench() != null)
		{
			IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			
			if (activeWorkbenchWindow !=null)
			{
				if (activeWorkbenchWindow.getActivePage() != null)
				{
					IPerspectiveDescriptor perspectiveDescriptor = activeWorkbenchWindow.getActivePage().getPerspective();
					
					if (perspectiveDescriptor != null)
					{
						List<ViewerFilter> filters= NavigatorFilterRegistry.getInstance().getFilters();
						
						if (filters != null)
						{
							for (ViewerFilter filter : filters)
							{
								if (filter instanceof IDesignerPerspectiveNavigatorFilter)
								{
									if (!((IDesignerPerspectiveNavigatorFilter)filter).getPerspectivesToFilterOn().contains(perspectiveDescriptor.getId()))
									{
										((IDesignerPerspectiveNavigatorFilter)filter).setDisabled(true);
									}
									
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Resetting the input to the workspace root rebuilds the tree contents; the registry call only
	 * obtains the shared instance.
	 */
	public void refreshContents()
	{
		_designerProjectViewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		
		NavigatorFilterRegistry.getInstance();
		
	}

	/**
	 * Keeps the flag, pushes it to the viewer once it exists, and stores it as a "true"/"false"
	 * string that createPartControl reads back with getBoolean.
	 */
	public void setShowFolders(boolean flag)
	{
		_showFolders = flag;
		if (_designerProjectViewer != null)
		{
			_designerProjectViewer.setShowFolders(flag);
		}
 		if (_settings != null)
		{
 			_settings.put(SHOW_FOLDERS, flag ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
		}
	}

	/**
	 * Takes the page's aggregate working set; when it is missing or empty, falls back to the
	 * Designer manager's set, but only if USING_OTHER_WS holds the other-apps name and that
	 * manager holds exactly one set. Only a non-empty set is installed, and only then is MRU
	 * enabled on the viewer.
	 */
	void initWorkingSetFilter()
	{
		// make sure we have a filter
		IWorkingSet ws = getViewSite().getPage().getAggregateWorkingSet();

		if (ws == null || ws.isEmpty())
		{
			String defWS = _settings.get(USING_OTHER_WS);

			if (StringUtil.equals(defWS, DesignerWorkbenchWindowAdvisor.OTHER_APPS_WORKING_SET_NAME))
			{
				IWorkingSetManager designerWsMgr =  DesignerWorkbenchWindowAdvisor.getDesignerWorkingSetManager(true);
				IWorkingSet[] workingSets = designerWsMgr.getWorkingSets();
				if (workingSets != null && workingSets.length ==1)
					ws = workingSets[0];
			}
		}

		if (ws != null && !ws.isEmpty())
		{
			_workingSetFilter.setWorkingSet(ws);
			getDesignerProjectViewer().setMruEnabled(true);
		}
	}

	/**
	 * Listens for working set changes
	 */
	private IPropertyChangeListener _propertyChangeListener = new IPropertyChangeListener()
		{
			// Handles content changes by first ignoring a repeat of the active set, then applying
			// aggregate changes to the view without writing them back to the page, and finally
			// swapping the other-apps placeholder for the real other-apps set. Add and remove
			// events only request the Designer working-set manager.
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				String p = event.getProperty();
				Object newWS = event.getNewValue();

				if (IWorkingSetManager.CHANGE_WORKING_SET_CONTENT_CHANGE.equals(p))
				{
					IWorkingSet activeWS = getWorkingSet();
					
					// A new value equal to the active set, with the same name and elements, is
					// dropped here unless the active set is the other-apps placeholder, which
					// still needs resolving below.
					if(areWSEquals((IWorkingSet)newWS,activeWS))
					{
						if (activeWS != null && !StringUtil.equals(DesignerWorkbenchWindowAdvisor.OTHER_WS_ID, activeWS.getId()))
						{
							return;
						}
					}

					// The new value is cast to IWorkingSet, so this branch expects content-change
					// events to carry a working set.
					if (((IWorkingSet)newWS).isAggregateWorkingSet())
					{
						//a programmatic working set change also sends a "workingSetContentChange",
						//so skip the one caused by our own page update
						if (_workingSetChangeInProgress)
						{			
							// Consumes the flag set by setWorkingSet, so exactly one echoed
							// aggregate change is skipped per page update.
							_workingSetChangeInProgress = false;
						}
						else
						{
							// An aggregate with no components clears the filter; false keeps
							// setWorkingSet from writing back to the page and raising yet another
							// change event.
							if ((((AggregateWorkingSet)newWS)).getComponents().length == 0)
							{
								//Need to clear out the filter so it appears empty
								setWorkingSet(null,false);
								((DesignerNavMainActionGroup)_actionGroup).setWorkingSet(null);
							}
							else
							{
								setWorkingSet((IWorkingSet)newWS,false);
								((DesignerNavMainActionGroup)_actionGroup).setWorkingSet((IWorkingSet)newWS);
							}
							// Refresh runs only for changes that were applied, not for the skipped
							// echo.
							getDesignerProjectViewer().refresh();
						}
					}

					// Re-read because the branch above may have replaced the active set.
					activeWS = getWorkingSet();
					if (activeWS != null)
					{
						if (activeWS.isAggregateWorkingSet())
						{
							IWorkingSet[] workingSets =  ((AggregateWorkingSet)activeWS).getComponents();

							// A single placeholder component is replaced by a new aggregate
							// wrapping the real other-apps set, or by no set when the Designer
							// manager has none; these calls do write back to the page.
							if (workingSets != null && workingSets.length == 1 &&
									StringUtil.equals(workingSets[0].getId(), DesignerWorkbenchWindowAdvisor.OTHER_WS_ID))
							{
								IWorkingSetManager designerWsMgr =  DesignerWorkbenchWindowAdvisor.getDesignerWorkingSetManager(true);
								if (designerWsMgr != null)
								{
									IWorkingSet othersWS = designerWsMgr.getWorkingSet(DesignerWorkbenchWindowAdvisor.OTHER_APPS_WORKING_SET_NAME);
									if (othersWS != null)
									{
										IWorkingSet[] wsArray = new IWorkingSet[1];
										wsArray[0] = othersWS;
										AggregateWorkingSet agwg = new AggregateWorkingSet("designer navigator aggregate working set","designer navigator aggregate working set",wsArray); //$NON-NLS-1$
										setWorkingSet(agwg);
									}
									else
									{
										setWorkingSet(null); 
									}
								}
							}
						}
						else if (StringUtil.equals(activeWS.getId(), DesignerWorkbenchWindowAdvisor.OTHER_WS_ID))
						{
							// A non-aggregate placeholder is replaced only when the real
							// other-apps set has elements; when that set is empty the current
							// filter is kept and the tree is just refreshed.
							IWorkingSetManager designerWsMgr =  DesignerWorkbenchWindowAdvisor.getDesignerWorkingSetManager(true);	
							if (designerWsMgr != null)
							{
								IWorkingSet othersWS = designerWsMgr.getWorkingSet(DesignerWorkbenchWindowAdvisor.OTHER_APPS_WORKING_SET_NAME);
								if (othersWS != null && othersWS.getElements() != null && othersWS.getElements().length > 0)
								{
									setWorkingSet(othersWS);
								}
								else if (othersWS != null && (othersWS.getElements() == null || othersWS.getElements().length == 0)) 
								{
									_designerProjectViewer.refresh(false); 
								}
							}
						}
					}
				}
				else if (IWorkingSetManager.CHANGE_WORKING_SET_ADD.equals(p) ||
						IWorkingSetManager.CHANGE_WORKING_SET_REMOVE.equals(p) )
				{
					DesignerWorkbenchWindowAdvisor.getDesignerWorkingSetManager(true);
				}
			}

			// Null on either side means not equal; sets that are equal must also share a name and
			// have the same elements in the same order, e.g. elements [A,B] against [B,A] count as
			// different.
			private boolean areWSEquals(IWorkingSet ws1, IWorkingSet ws2)
			{
				if (ws1 == null || ws2 == null)
					return false;

				if (ws1.equals(ws2))
				{
					if (!StringUtil.equals(ws1.getName(),ws2.getName()))
						return false;

					return Arrays.equals(ws1.getElements(), ws2.getElements());
				}
				else
				{
					return ws1.equals(ws2);
				}
			}
	};

	/**
	 * Public entry point: always writes the new set back to the workbench page as well.
	 */
	public void setWorkingSet(IWorkingSet ws)
	{
		setWorkingSet(ws,true);
	}
	
	private static final String OTHER = ResourceHandler.getString("DDNavigator.Other"); //$NLS-DDNavigator.Other$

	/**
	 * Captures the current selection and the filter's previous set, sets the part name and
	 * tooltip, updates the filter and stored settings, refreshes and reveals the old selection,
	 * and finally writes the sets to the page only when needToSetWsOnEditorSite is true and the
	 * sets really changed.
	 */
	protected void setWorkingSet(IWorkingSet ws,boolean needToSetWsOnEditorSite)
	{
		ISelection origSel = _designerProjectViewer.getSelection();

		IWorkingSet orignalWs = _workingSetFilter.getWorkingSet();

		if (ws != null)
		{
			//build up the part name and tooltip, replacing the name of
			//the recent and other apps working sets
			if (ws.isAggregateWorkingSet())
			{
				// Example: a single component named as the recent-apps set gets the
				// RecentApplications text as part name and "WorkingSet" text plus the raw name as
				// tooltip; a single other-apps component gets OTHER as part name and the raw
				// other-apps name as tooltip.
				if (((AggregateWorkingSet)ws).getComponents().length == 1)
				{
					String workingSetName = ((AggregateWorkingSet)ws).getComponents()[0].getName();
					String fullName = ResourceHandler.getString("DDNavigator.WorkingSet")+workingSetName; //$NLS-DDNavigator.WorkingSet$
					
					if (StringUtil.equals(DDViewer.getRecentWorkingSetName(), workingSetName))
					{
						workingSetName = ResourceHandler.getString("DDNavigator.RecentApplications"); //$NLS-DDNavigator.RecentApplications$
					}

					if (StringUtil.equals(DesignerWorkbenchWindowAdvisor.OTHER_APPS_WORKING_SET_NAME, workingSetName))
					{
						fullName = workingSetName;
						workingSetName = OTHER;
					}

					this.setPartName(workingSetName);
					setTitleToolTip(fullName);
				}
				else
				{
					// Reached for an aggregate with zero components as well as for two or more.
					setPartName(ResourceHandler.getString("DDNavigator.Multiple")); //$NLS-DDNavigator.Multiple$
					setTitleToolTip(ResourceHandler.getString("DDNavigator.MultipleWorkingSets")); //$NLS-DDNavigator.MultipleWorkingSets$
				}
			}
			else
			{
				String fullName = ResourceHandler.getString("DDNavigator.WorkingSet.1")+ws.getName(); //$NLS-DDNavigator.WorkingSet.1$
				String workingSetName = ws.getName();

				if (StringUtil.equals(DesignerWorkbenchWindowAdvisor.OTHER_APPS_WORKING_SET_NAME, workingSetName))
				{
					fullName = workingSetName;
					workingSetName = OTHER;
				}

				this.setPartName(workingSetName);
				setTitleToolTip(fullName);
			}
		}
		else
		{
			setPartName(NAV_NAME);
			setTitleToolTip(StringUtil.EMPTY_STRING);
		}

		// The filter is updated before the refresh below so the viewer is redrawn with the new
		// set.
		_workingSetFilter.setWorkingSet(ws);
		// USING_OTHER_WS is cleared first. It is set to the other-apps working set's name only for an
		// aggregate whose single component is the other-apps placeholder.
		_settings.put(USING_OTHER_WS, StringUtil.EMPTY_STRING);
		if (ws != null)
		{
			if (_settings != null)
			{
				// For an aggregate this stores the aggregate's own name, not its components'
				// names.
				_settings.put(WORKING_SET_NAME, ws.getName());

				if (ws.isAggregateWorkingSet())
				{
					IWorkingSet[] workingSets =  ((AggregateWorkingSet)ws).getComponents();
					if (workingSets != null && workingSets.length == 1 &&
							StringUtil.equals(workingSets[0].getId(), DesignerWorkbenchWindowAdvisor.OTHER_WS_ID))
					{
						_settings.put(USING_OTHER_WS, DesignerWorkbenchWindowAdvisor.OTHER_APPS_WORKING_SET_NAME);
					}
				}
			}
		}
		else
		{
			if (_settings != null)
			{
				_settings.put(WORKING_SET_NAME, StringUtil.EMPTY_STRING);
			}
			setTitleToolTip(StringUtil.EMPTY_STRING);
		}

		_designerProjectViewer.refresh(false);

		// reveal the selection that was in effect before the working set change:
		if (origSel != null)
		{
			// Keeps the previously selected element in view if the new filter still shows it.
			_designerProjectViewer.reveal(origSel);
		}

		if (needToSetWsOnEditorSite)
		{	
			//now lets write our working set to the page (only if changed)
			IWorkingSet[] workingSets = null;

			// The page takes a component array: aggregates are unpacked, a single set is wrapped,
			// and no set becomes an empty array that clears the page's sets.
			if (ws != null)
			{
				if (ws.isAggregateWorkingSet())
				{
					workingSets = ((AggregateWorkingSet)ws).getComponents();
				}
				else
				{
					workingSets = new IWorkingSet[1];
					workingSets[0]= ws;
				}
			}
			else
			{
				workingSets = new IWorkingSet [0];
			}

			IWorkbenchPage page = getViewSite().getWorkbenchWindow().getActivePage();
			boolean update = false;
			if (page != null)
			{
				//lets make sure 1 of the working sets actually changed
				if (orignalWs == null && ws == null)
				{
					//nothing changed
				}
				else if (orignalWs != null && ws != null)
				{
					if (orignalWs.isAggregateWorkingSet())
					{
						IWorkingSet [] workingSetcomp = ((AggregateWorkingSet)orignalWs).getComponents();

						boolean bWsSame = true;
						if (workingSetcomp.length == workingSets.length)
						{
							for (int i=0; i < workingSetcomp.length && bWsSame  ; i++)
							{
								bWsSame  = false;
								for(int j=0; j < workingSets.length && !bWsSame ; j++)
								{
									if (workingSetcomp[i] == workingSets[j])
									{
										bWsSame = true;
									}
								}
							}

							if (!bWsSame) 
							{			
								update = true;
							}
						}
						else
						{
							// we have to be different 
							update = true;
						}
					}
				}
				else
				{
					if (orignalWs != null)
					{
						if (!orignalWs.isEmpty())
						{
							update = true;
						}
					}
					else if (ws != null)
					{
						if (!ws.isEmpty())
						{
							update = true;
						}
					}
				}
				if (update)
				{
					// Raised before setWorkingSets so the listener can recognise the
					// content-change event this call causes.
					_workingSetChangeInProgress = true;
					page.setWorkingSets(workingSets);
				}
			}
		}
	
	}

	/**
	 * Returns the DDViewer tree viewer which is used for this view.
	 *
	 */
	public final DDViewer getDesignerProjectViewer() {
		return _designerProjectViewer;		
	}
	@Override
	public void setFocus()
	{
		// Passes the static last-selected project, which is null when the last recorded selection
		// was not a project.
		ICommonDesignerProject lastSelectedProject = getLastSelectedProject();
		_designerProjectViewer.setFocus(lastSelectedProject);
	}

	public IWorkingSetManager getWsManager() {
		return _wsManager;
	}

	public IWorkingSet getWorkingSet()
	{
		return _workingSetFilter.getWorkingSet();
	}

	/**
	 * Package-private and static, so the one stored selection is shared with every other navigator
	 * instance.
	 */
	static void setSelectedDesignElement(ISelection sel)
	{
		_currentSelection = sel;
	}

	/**
	 * Returns the selected project or null 
	 */
	public static ICommonDesignerProject getLastSelectedProject()
	{
		// Only the first element of a structured selection is checked; any other selection type or
		// element yields null.
		if (_currentSelection instanceof StructuredSelection )
		{
			Object oSel = ((StructuredSelection)_currentSelection ).getFirstElement();
			if (oSel instanceof ICommonDesignerProject)
			{
				return (ICommonDesignerProject) oSel;
			}
		}
		return null;
	}

	@Override
	public Object getAdapter(Class adapter)
	{
		// Project adapters are answered by the viewer; a property sheet request builds a new
		// tabbed page on each call, with contributor id WP_DD_NAVIGATOR_ID plus ".panels".
		if (adapter == ICommonDesignerProject.class || adapter == IDominoDesignerProject.class)
		{
			return _designerProjectViewer.getAdapter(adapter);
		}
		else if (adapter == DDViewer.class)
		{
			return _designerProjectViewer;
		}
		else if (adapter == IPropertySheetPage.class) 
		{
			return new TabbedPropertySheetPage(new ITabbedPropertySheetPageContributor()
			{
				public String getContributorId()
				{
					return WP_DD_NAVIGATOR_ID +".panels"; //$NON-NLS-DDNavigator.panels$
				}
			});
		}
		else
		{
			return null;
		}
	}

	/**
	 * Find the selected object and if there is one send it to the tree.
	 */
	public boolean show(final ShowInContext context, final IEditorPart editor, final ISelection oldSelection)
	{
		// Returns false while a sync is running or for inputs other than resources and
		// WCDesignEditorInput; otherwise it returns true at once, before the scheduled UI job has
		// updated the tree.
		if (context != null && !_syncing)
		{
			// A one-element array lets the anonymous job read the input after it has been
			// unwrapped here.
			final Object[] inputs = new Object[1];
			inputs[0] = context.getInput();
			
			if (inputs[0] instanceof IFileEditorInput) 
			{
				inputs[0]= ((IFileEditorInput)inputs[0]).getFile();
			}

			if (inputs[0] instanceof IResource || inputs[0] instanceof WCDesignEditorInput)
			{
				UIJob job = new UIJob(ResourceHandler.getString("DDNavigator.SyncWithNavigatorJob")) //$NLS-DDNavigator.SyncWithNavigatorJob$
				{
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor)
					{	
						try
						{
							_syncing = true;
							_designerProjectViewer.locateAndShowInTree(inputs[0]);
							// After locating the element, a DesignEditor gets its earlier
							// selection back and is refocused.
							if ( editor != null && oldSelection != null && (editor instanceof DesignEditor) &&
									editor.getSite() !=null && editor.getSite().getSelectionProvider() != null)
							{
								editor.getSite().getSelectionProvider().setSelection(oldSelection);
								editor.setFocus();
							}
						}
						finally
						{
							// Cleared in finally so a failing locate does not leave show refusing
							// every later request.
							_syncing = false;
						}
						return Status.OK_STATUS;
					}
				};
				// A system job runs without being shown to the user in progress views.
				job.setSystem(true);
				job.schedule();
				return true;
			}
		}
		return false;
	}

	public boolean isShowingFolders()
	{
		return _showFolders;
	}

	@Override
	public void dispose()
	{
		// Undoes the listener registration done in createPartControl; the Designer manager is
		// fetched with false and null-checked before removal.
		getSite().getPage().removePartListener(_partListener);  
		IWorkingSetManager designerWsMgr =	DesignerWorkbenchWindowAdvisor.getDesignerWorkingSetManager(false);
		if (designerWsMgr != null)
		{
			designerWsMgr.removePropertyChangeListener(_propertyChangeListener);
		}
		if (_wsManager != null)
		{
			_wsManager .removePropertyChangeListener(_propertyChangeListener);
		}
		// The viewer is disposed before its control, and both before the superclass dispose.
		_designerProjectViewer.dispose();
		_designerProjectViewer.getControl().dispose();
		super.dispose();
	}

	//Hook up the PartListener to support Link to Editor.
	private IPartListener _partListener = new IPartListener()
	{
		// Does nothing unless linking is enabled. The input is the editor's IFile for ordinary
		// editors, or the resource resolved from a NotesEditorPart's URL and design type; failing
		// both, a WCDesignEditorInput adapter is used. The editor's current selection is passed on
		// so show can restore it.
		public void partActivated(IWorkbenchPart part)
		{
			if (!_linkingEnabled)
				return;
			if (part instanceof IEditorPart)
			{
				Object input = null;

				if (!(part instanceof NotesEditorPart))
				{
					IEditorInput editorInput = ((IEditorPart)part).getEditorInput();
					IFile file = ResourceUtil.getFile(editorInput);
					input = file;
				}
				else
				{
					NotesViewContext context =((NotesEditorPart)part).getContext();
					if (context != null)
					{
						input = DominoResourcesPlugin.getResource(context.getUrlWithPath(), context.getDesignType());
					}
				}

				if (input == null)
				{
					IEditorInput  input2 =  part.getAdapter(IEditorInput.class);   
					if (input2 instanceof WCDesignEditorInput )
					{
						input = input2;
					}
				}

				if (input != null)
				{
					IStructuredSelection sel = new StructuredSelection((input));
					ShowInContext ctx = new ShowInContext(input, sel);
					ISelectionProvider selectionProvider = ((IEditorPart)part).getSite().getSelectionProvider();
					ISelection oldSelection = null;
					if (selectionProvider != null)
					{
						oldSelection = selectionProvider.getSelection();
					}
					show(ctx,(IEditorPart)part,oldSelection);
				}
			}
		}

		public void partBroughtToTop(IWorkbenchPart part)
		{

		}

		// Counterpart of partOpened: clears the open marker, only for projects that allow design
		// locking.
		public void partClosed(IWorkbenchPart part)
		{
			if (part instanceof IEditorPart)
			{
				NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement((IEditorPart)part);

				if (nde !=null )
				{
					if (nde.getDesignerProject().isDesignLockingAllowed())
					{
						nde.clearTransientProp("NATIVE_EDITOR_OPEN"); //$NON-NLS-1$
					}
				}
			}
		}

		public void partDeactivated(IWorkbenchPart part)
		{
		}

		// For plain file editor inputs, excluding DesignerFileEditorInput, shows the template
		// warning using the IDesignElement when found and otherwise the NotesDesignElement; an
		// NsfException from the project lookup is logged and the open still proceeds to set the
		// marker below.
		public void partOpened(IWorkbenchPart part)
		{
			if (part instanceof IEditorPart)
			{
				IEditorInput editorInput = ((IEditorPart)part).getEditorInput();
				if (editorInput instanceof IFileEditorInput && !(editorInput instanceof DesignerFileEditorInput))
				{
					IFile file = ((IFileEditorInput)editorInput).getFile();
					IDesignElement element = DominoResourcesPlugin.getDesignElement1(file);
					try
					{
						IDominoDesignerProject proj = DominoResourcesPlugin.getDominoDesignerProject(file.getProject());
						if (proj !=null)
						{
							if ( element ==  null)
							{
								NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement(file);
								if (nde!=null)
								{
									NavigatorUtil.doTemplateWarning(proj,nde,false);
								}
							}
							else
							{

								NavigatorUtil.doTemplateWarning(proj, element,false);
							}
						}
					}
					catch (NsfException nsfEx)
					{
						NavigatorLoggerUtil.logExceptionError("DDNavigator", "partOpened", nsfEx); 
					}
				}

				// mark the element as open in an editor
				NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement((IEditorPart)part);

				if (nde !=null )
				{
					if (nde.getDesignerProject().isDesignLockingAllowed())
					{
						nde.setTransientProp("NATIVE_EDITOR_OPEN", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
	};

	/**
	 * Only gates partActivated; enabling it does not sync with the current editor straight away.
	 */
	public void enableLinking(boolean bLink)
	{
		_linkingEnabled = bLink;
	}

	/**
	 * Null before the viewer exists; the cast relies on the viewer's comparator having been
	 * installed through setComparator.
	 */
	public DesignerNavResourceComparator getComparator()
	{
	if (_designerProjectViewer == null)
			return null;
	return (DesignerNavResourceComparator)_designerProjectViewer.getComparator();
	}

	/**
	 * Redraw is switched off so the viewer repaints once; sorterChanged is told before the
	 * comparator is applied. Needs a created viewer, and the stored criteria is what restoreSorter
	 * parses back.
	 */
	public void setComparator(DesignerNavResourceComparator comparator)
	{
		_designerProjectViewer.getControl().setRedraw(false);
			_designerProjectViewer.sorterChanged(comparator);
		_designerProjectViewer.setComparator(comparator);
		_designerProjectViewer.getControl().setRedraw(true);
		if (_settings != null)
		_settings.put(SORT_TYPE, comparator.getCriteria());

		updateActionBars((IStructuredSelection)_designerProjectViewer.getSelection());
	}

	/**
	 * A no-op before makeActions has set an action group.
	 */
	protected void updateActionBars(IStructuredSelection selection)
	{
		DesignerNavigatorActionGroup actionGroup = getActionGroup();
		if (actionGroup != null)
		{
			actionGroup.setContext(new ActionContext(selection));
			actionGroup.updateActionBars();
		}
	}

	/**
	 * The same object becomes both the main and the active action group; the property listener
	 * casts _actionGroup to DesignerNavMainActionGroup and depends on that.
	 */
	protected void makeActions()
	{
		_navMainActionGroup = new DesignerNavMainActionGroup(this);
		setActionGroup(_navMainActionGroup);
	}
	protected void setActionGroup(DesignerNavigatorActionGroup actionGroup)
	{
		_actionGroup = actionGroup;
	}

	protected DesignerNavigatorActionGroup getActionGroup()
	{
		return _actionGroup;
	}

	public DesignerNavMainActionGroup getNavMainActionGroup()
	{
		return _navMainActionGroup;
	}
	
	/**
	 * Falls back to TITLE when there are no settings, the value is empty, or it is not an integer,
	 * e.g. "abc" throws NumberFormatException and gives TITLE; any integer is passed unchecked to
	 * the comparator.
	 */
	private void restoreSorter()
	{
		// Without settings the default TITLE order is used.
		if (_settings == null)
		{
			DesignerNavResourceComparator drc = new DesignerNavResourceComparator(DesignerNavResourceComparator.TITLE);
			setComparator(drc);
			return;
		}
		String prefSetting = _settings.get(SORT_TYPE);

		if (prefSetting ==null || prefSetting.length() < 1)
		{
			//not set go with default.
			DesignerNavResourceComparator drc = new DesignerNavResourceComparator(DesignerNavResourceComparator.TITLE);
			setComparator(drc);
			return;
		}
		try
		{
			int sortIndex = Integer.parseInt(prefSetting);

			DesignerNavResourceComparator drc = new DesignerNavResourceComparator(sortIndex);
			setComparator(drc);
		}
		catch (NumberFormatException nfe)
		{
			DesignerNavResourceComparator drc = new DesignerNavResourceComparator(DesignerNavResourceComparator.TITLE);
			setComparator(drc);
		}
	}

	/**
	 * With no editor or old selection, show only syncs the tree and restores nothing.
	 */
	public boolean show(ShowInContext context) 
	{
		return show(context,null,null);
	} 


	/**
	 * With five or more recent sets and the page showing a single set identical to the one at
	 * index 4, that set and entries 2, 1 and 0 are re-added before addWs; otherwise addWs is added
	 * directly.
	 */
	public void addRecentWorkingSet(IWorkingSet addWs)
	{
		if (_wsManager.getRecentWorkingSets().length >= 5)
		{
			//before removing 5th working set, check if it is not used by the navigator !
			IWorkbenchPage page = null;
			IViewSite viewSite = getViewSite();
			if (viewSite != null)
			{
				page = viewSite.getPage();
				if (page != null)
				{
					IWorkingSet ws = page.getAggregateWorkingSet();
					if (ws != null)
					{
						// The cast expects the page's aggregate working set to be an
						// AggregateWorkingSet.
						AggregateWorkingSet aggWs = ((AggregateWorkingSet) ws);
						IWorkingSet[] components = aggWs.getComponents();

						if ((aggWs.getComponents().length == 1)&&(_wsManager.getRecentWorkingSets()[4] == components[0]))
						{				
							//reorganize the recent working sets, push the 5th on top
							IWorkingSet[] recentWorkingSets = _wsManager.getRecentWorkingSets();
							_wsManager.addRecentWorkingSet(recentWorkingSets[4]);
							_wsManager.addRecentWorkingSet(recentWorkingSets[2]);
							_wsManager.addRecentWorkingSet(recentWorkingSets[1]);
							_wsManager.addRecentWorkingSet(recentWorkingSets[0]);
							_wsManager.addRecentWorkingSet(addWs);
							return;
						}
					}
				}
			}
		}
		_wsManager.addRecentWorkingSet(addWs);
	}

	public boolean isPreserveExpandOnRefresh() 
	{
		return _preserveExpandOnRefresh;
	} 
	
	/**
	 * Returns the viewer's own answer unchanged.
	 */
	public boolean fireWorkingSetChanged(IWorkingSet workingSet)
	{
		return getDesignerProjectViewer().fireWorkingSetChanged(workingSet);
	}

	public void fireWorkingSetChanged(IWorkingSet workingSet, boolean updateWsCombo)
	{
		getDesignerProjectViewer().fireWorkingSetChanged(workingSet, updateWsCombo);
	}

	public void overridePromptForWkSet(boolean val)
	{
		getDesignerProjectViewer().overridePromptForWkSet(val);
	}
}
