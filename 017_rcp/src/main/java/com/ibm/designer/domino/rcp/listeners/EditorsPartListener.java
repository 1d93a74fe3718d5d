/*
 * Keeps the sizes of a fixed set of workbench views in step with the kind of editor on top: one
 * remembered layout for NotesEditorPart editors (the legacy state) and one for every other part
 * (the XSP state), each a map from view id to a part-state number. As part events arrive,
 * partBroughtToTop records view stack states into the map of the kind being left. When the min/max
 * switch preference is on, it also applies the stored or preferred states for the kind being
 * entered. Both maps are written through the preference manager dpm and read back in the
 * constructor, and preference events re-read the two flags that gate this work and may rewrite
 * both maps. The same listener hides file and edit menu items while a NotesEditorPart is active,
 * drives the enablement of the text search and tools menu actions, and keeps one Window menu entry
 * per open editor that activates it when chosen.
 */
package com.ibm.designer.domino.rcp.listeners;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.preferences.DominoPreferenceChangeEvent;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.IDominoPreferenceEventConstants;
import com.ibm.designer.domino.preferences.IDominoPreferenceListener;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.PluginActionContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Registered as part, preference and workbench listener at once; most handlers look up the active
 * page through PlatformUI, so view bookkeeping follows whichever window is active when the event
 * arrives.
 */
public class EditorsPartListener implements IPartListener, IDominoPreferenceListener,
		IWorkbenchListener {
	
	/**
	 * Kind of layout last handled: -1 until the first call, then LEGACY_STATE after a
	 * NotesEditorPart and XSP_STATE after any other part. partBroughtToTop reads it before
	 * updating it, so during a call it tells which layout is being left; partOpened also sets
	 * LEGACY_STATE after minimizing preferred views.
	 */
	private int currentState = -1;
	private static final int LEGACY_STATE = 0;
	private static final int XSP_STATE = 1;
	/**
	 * Preference store used both for the persisted state maps and for the flags and per-view
	 * preferred settings read below.
	 */
	private DominoPreferenceManager dpm = DominoPreferenceManager.getInstance();
	/**
	 * Preference keys under which the two maps are stored as their HashMap.toString() text, parsed
	 * back by getStateValuesFromWorkspace.
	 */
	private static final String LEGACY_KEY = "com.ibm.designer.domino.Legacy_View_State_Preferences";
	private static final String XSP_KEY = "com.ibm.designer.domino.Xsp_View_State_Preferences";
	/**
	 * The only views whose states are tracked; isInStateSet checks against this array, and both
	 * add methods drop any other id.
	 */
	private static final String viewIds[] = { "org.eclipse.ui.views.ContentOutline",
			"org.eclipse.gef.ui.palette_view", "org.eclipse.ui.views.PropertySheet",
			"com.ibm.designer.domino.xsp.editor.EventsView",
			"org.eclipse.ui.views.ProblemView",
			"com.ibm.designer.domino.dataview.views.designerdataview" };
	/**
	 * Mirror of the "domino.prefs.legacy.views.state.indicators" preference. When true, states
	 * seen while a NotesEditorPart is on top are recorded in the legacy map, and each save also
	 * rewrites the views' preferred settings to match.
	 */
	private boolean saveActiveState = false;
	/**
	 * Mirror of the "domino.prefs.keys.view.min.max.switch" preference; when false, views are
	 * never resized and most recording paths are skipped.
	 */
	private boolean alterViews = false;

	/**
	 * View id to part-state string (Integer text) used while a NotesEditorPart is on top.
	 */
	private HashMap<String, String> legacyStateViewMap = new HashMap<String, String>();
	/**
	 * Same kind of map for every other part; it is written when the layout switches away from it
	 * and read back when returning, and it never holds ids outside viewIds.
	 */
	private HashMap<String, String> xspStateViewMap = new HashMap<String, String>();
	/**
	 * Changed only when an editor is brought to top, so a view coming to top keeps the previous
	 * value; preShutdown uses it to choose which map to snapshot.
	 */
	private boolean lastPartBroughtToTopWasNotesEditor = false;
	/**
	 * Changed only from outside through setWorkbenchClosing; partClosed skips its snapshot while
	 * it is true.
	 */
	private boolean workbenchClosing = false;
	/**
	 * Makes partOpened install the menu listeners just once, on the first part opened.
	 */
	private boolean firstTime = true;
	/**
	 * Window menu found by addMenuListeners; editor entries are appended to its
	 * window.group.editors group, so it must be set before the first editor entry is added.
	 */
	private MenuManager windowMenu = null;
	/**
	 * Search menu, cached on first lookup by getSearchMenu; stays null if the menu was not found
	 * as an action-set item.
	 */
	private MenuManager searchMenu = null;
	/**
	 * Created lazily by removeGlobalMenus and then reused, so the very instance that was attached
	 * can be detached by addGlobalMenus and preShutdown.
	 */
	private SearchMenuListener searchMenuListener = null;
	
	/**
	 * Runs each time the Search menu is about to show while attached. It walks the plugin actions
	 * in textSearchSubMenu: when the active part is not a NotesEditorPart, it enables just the
	 * workspace and working set text searches and leaves the others as they are; when it is one,
	 * it disables every plugin action in that submenu.
	 */
	private class SearchMenuListener implements IMenuListener {

		public void menuAboutToShow(IMenuManager manager) {
			ActionSetContributionItem asci = (ActionSetContributionItem)manager.find("textSearchSubMenu");
			if (asci != null) {
				boolean enable = false;
				IMenuManager imm = (MenuManager)asci.getInnerItem();
				if (!(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof NotesEditorPart)) {
					enable = true;
				}
				IContributionItem[] items = imm.getItems();
				if (items != null && items.length > 0) {
					for (int i = 0; i < items.length; i++) {
						if (items[i] instanceof ActionSetContributionItem) {
							ActionSetContributionItem asi = (ActionSetContributionItem)items[i];
							IContributionItem ici = asi.getInnerItem();
							if (ici instanceof PluginActionContributionItem) {
								PluginActionContributionItem pai = (PluginActionContributionItem)ici;
								if (enable) {
									if (pai.getId().equalsIgnoreCase("org.eclipse.search.TextSearchWorkspace")) {
										pai.getAction().setEnabled(enable);
									} else if (pai.getId().equalsIgnoreCase("org.eclipse.search.TextSearchWorkingSet")) {
										pai.getAction().setEnabled(enable);
									}
								} else {
									pai.getAction().setEnabled(enable);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the saved maps before the preferences because getUserPreferencesFromWorkspace calls
	 * getLegacyState to decide whether a preferred view still needs a minimized entry. A failure
	 * is logged, and the listener keeps whatever was loaded before it.
	 */
	public EditorsPartListener() {
		try {
			getStateValuesFromWorkspace();
			getUserPreferencesFromWorkspace();
		} catch (Exception e) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG.errorp(this,
						"EditorsPartListener",
						e,
						"Error encountered retrieving the designer preferences",
						new Object[0]);
			}
		}
	}

	public void postShutdown(IWorkbench workbench) {

	}

	/**
	 * Detaches the search menu listener and, when resizing is on, takes one last snapshot of every
	 * tracked view's state into the map for the editor kind last brought to top, then saves. It
	 * returns true on every path, so it never vetoes the shutdown.
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		if (searchMenu != null && searchMenuListener != null)
			searchMenu.removeMenuListener(searchMenuListener);
		if (alterViews) {
			IWorkbenchWindow activeWorkbenchWindow = workbench
					.getActiveWorkbenchWindow();
			if (activeWorkbenchWindow == null) {
				DesignerLoggerAdapter.PERSONALITY_LOG
						.warn("no active workbench window EditorsPartListener.preShutdown - skipping",
								new Object[0]);
				return true;
			}
			IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
			if (activePage == null)
				return true;
			IViewReference[] viewReferences = activePage.getViewReferences();
			for (int i = 0; i < viewReferences.length; i++) {
				IViewReference vr = viewReferences[i];
				String id = vr.getId().toString();
				boolean inStateSet = isInStateSet(id);
				if (inStateSet) {
					// Legacy snapshots are only taken when saveActiveState is set, while XSP
					// snapshots are always taken.
					if (lastPartBroughtToTopWasNotesEditor) {
						if (saveActiveState) {
							Set keys = legacyStateViewMap.keySet();
							if (isInStateSet(id)) {
								addToLegacyStateViewMap(id,
										activePage.getPartState(vr) + "");
							}
						}
					} else {
						Set keys = xspStateViewMap.keySet();
						if (isInStateSet(id)) {
							addToXSPStateViewMap(id,
									activePage.getPartState(vr) + "");
						}
					}
				}
			}
			saveValuesToWorkspace();
		}
		return true;
	}

	/**
	 * Main synchronisation step, run for editors and views alike. For each tracked view it
	 * compares the kind of the part now on top with currentState, the kind handled last. Staying
	 * in the same kind records changed states into that kind's map. Switching records the old
	 * layout and applies the stored or preferred states for the new one. Whole view stacks are
	 * handled together, and currentState is updated only after all views were handled.
	 */
	public void partBroughtToTop(IWorkbenchPart part) {
		if (part instanceof IEditorPart) {
			/**
			 * This will tell us if the last part brought to top was a code
			 * editor (i.e. legacy notes editors) or not.
			 */
			if (part instanceof NotesEditorPart) {
				lastPartBroughtToTopWasNotesEditor = true;
			} else {
				lastPartBroughtToTopWasNotesEditor = false;
			}
		}
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		boolean changed = false;
		if (activePage == null) {
			return;
		}
		// When the active part is a maximized editor, the views are left untouched and
		// currentState is not updated, so the next call still compares against the older kind.
		if (activePage.getActivePartReference() instanceof IEditorReference
				&& activePage
						.getPartState(activePage.getActivePartReference()) == IWorkbenchPage.STATE_MAXIMIZED) {
			return;
		}
		/**
		 * It looks like when editors are closed and any new editor part is
		 * opened and brought to the top, this method ends up being the place
		 * where view IDs are put in sync with the HashMaps. This will be a good
		 * place to check about any active views and put them in sync.
		 */
		IViewReference[] viewReferences = activePage.getViewReferences();
		// Every view starts as "false", meaning not yet handled, and is flipped to "true" when it
		// was covered by the stack of an earlier one. HashMap order decides which member of a
		// stack is handled first. Example: Outline and Properties share a stack and Outline comes
		// first, so Properties is marked, skipped, and its state is set along with Outline's
		// stack.
		HashMap<IViewReference, String> viewsThatShouldNotBeProcessed = new HashMap<IViewReference, String>();
		for (int i = 0; i < viewReferences.length; i++) {
			viewsThatShouldNotBeProcessed.put(viewReferences[i], "false");
		}
		Set<IViewReference> vrSet = viewsThatShouldNotBeProcessed.keySet();

		for (IViewReference vr : vrSet) {
			String viewId = vr.getId().toString();
			boolean inSetState = isInStateSet(viewId);
			boolean shouldNotBeProcessed = viewsThatShouldNotBeProcessed.get(vr).equals("true");
			// we skip views that are not in the state set or that have
			// already been processed as part of the view stack of another
			// view reference.
			if (!inSetState || shouldNotBeProcessed) {
				continue;
			}
			// getView(true) restores the view part if it is not yet created, so the stack lookup
			// has a real part to work with.
			IViewPart viewPart = vr.getView(true);
			IViewPart[] viewParts = null;
			if (viewPart != null) {
				viewParts = activePage.getViewStack(viewPart);
			}
			/**
			 * If the view stack of this view reference contains more than 1
			 * part, the other parts of the stack are marked so they don't get
			 * processed again; they are handled together with this
			 * IViewReference (vr).
			 */

			if (viewParts != null && viewParts.length > 1) {
				for (int i = 0; i < viewParts.length; i++) {
					String id = viewParts[i].getViewSite().getId();
					for (IViewReference tempVR : vrSet) {
						if (StringUtil.equals(tempVR.getId(), id) && !StringUtil.equals(tempVR.getId(), vr.getId())){
							// Only values of keys already present are replaced, so the ongoing
							// iteration over the live key set vrSet is not disturbed.
							viewsThatShouldNotBeProcessed.put(tempVR, "true");
						}
					}
				}
			}
			// A NotesEditorPart is on top. The branches below handle staying in the legacy layout,
			// switching to it from the XSP layout, and the first call, when no layout has been
			// seen yet.
			if (part instanceof NotesEditorPart) {
				if (currentState == LEGACY_STATE) {
					// check map to see if the part id already exists and match
					// states if not change it in the state set and update it in
					// the map
					if (!alterViews) {
						continue;
					}
					// Staying in the legacy layout only records the stack's current state, and
					// only when it differs from the stored one or none is stored.
					if (saveActiveState) {
						Set keys = legacyStateViewMap.keySet();
						int partState = activePage.getPartState(vr);
						if (keys.contains(viewId)) {
							if (partState != getLegacyState(viewId)) {
								// we will now add the ids of the parts in the
								// stack to the list
								for (int i = 0; i < viewParts.length; i++) {
									addToLegacyStateViewMap(
											viewParts[i].getViewSite().getId(),
											partState + "");
								}
								saveValuesToWorkspace();
							}
						} else {
							for (int i = 0; i < viewParts.length; i++) {
								addToLegacyStateViewMap(viewParts[i]
										.getViewSite().getId(), partState + "");
							}
							saveValuesToWorkspace();
						}
					}
				} else if (currentState == XSP_STATE) {
					// Switching from the XSP layout to the legacy one: the stack's current state
					// is first stored as its XSP state so it can be brought back later, then, if
					// resizing is on, the legacy state is applied.
					Set keys = xspStateViewMap.keySet();
					Set legacyKeys = legacyStateViewMap.keySet();
					int partState = activePage.getPartState(vr);
					if (!keys.contains(viewId)) {
						for (int i = 0; i < viewParts.length; i++) {
							addToXSPStateViewMap(
									viewParts[i].getViewSite().getId(),
									partState + "");
						}
						saveValuesToWorkspace();
					} else if (partState != getXspState(viewId)) {
						for (int i = 0; i < viewParts.length; i++) {
							addToXSPStateViewMap(
									viewParts[i].getViewSite().getId(),
									partState + "");
						}
						saveValuesToWorkspace();
					}
					if (alterViews) {
						// we are going to alter the view states to min/max
						if (legacyKeys.contains(viewId)) {
							// if the saveState preference is set to true we
							// have to adjust the state map so the view gets
							// minimized or it gets left alone.
							if (saveActiveState) {
								// A stack counts as preferred when any of its views has its
								// preferred setting true; the loop stops at the first one.
								boolean viewIsPreferred = false;
								for (int i = 0; i < viewParts.length; i++) {
									String id = viewParts[i].getViewSite()
											.getId();
									viewIsPreferred = Boolean.parseBoolean(dpm
											.getValue(dpm
													.getSimpleActionPrefKey(id),
													false));
									if (viewIsPreferred) {
										break;
									}
								}
								if (viewIsPreferred) {
									// since this view is preferred and we are
									// in legacy mode we will make sure the view
									// is min and adjust its state in the map
									for (int i = 0; i < viewParts.length; i++) {
										String id = viewParts[i].getViewSite()
												.getId();
										addToLegacyStateViewMap(
												id,
												IWorkbenchPage.STATE_MINIMIZED
														+ "");
										setPartState(id,
												IWorkbenchPage.STATE_MINIMIZED);
									}
									saveValuesToWorkspace();
								} else {
									// the view is not preferred to be hidden so
									// we restore the state stored in the legacy
									// state map
									if (isInStateSet(viewId)) {
										setPartState(vr,
												getLegacyState(viewId));
									}
								}
							} else {
								// same check when the active state is not
								// saved: a preferred view is kept minimized
								boolean viewIsPreferred = false;
								for (int i = 0; i < viewParts.length; i++) {
									String id = viewParts[i].getViewSite()
											.getId();
									viewIsPreferred = Boolean.parseBoolean(dpm
											.getValue(dpm
													.getSimpleActionPrefKey(id),
													false));
									if (viewIsPreferred) {
										break; // just checking flag
									}
								}
								if (viewIsPreferred) {
									// the view is preferred and we are in
									// legacy mode so we will take action to min
									// the view
									for (int i = 0; i < viewParts.length; i++) {
										String id = viewParts[i].getViewSite()
												.getId();
										setPartState(
												viewParts[i].getViewSite()
														.getId(),
												IWorkbenchPage.STATE_MINIMIZED);
									}
									// we will adjust the state file to minimize
									// the view
									addToLegacyStateViewMap(viewId,
											IWorkbenchPage.STATE_MINIMIZED
													+ "");
								} else {
									// we will store away the current state in
									// the state file
									addToLegacyStateViewMap(viewId, partState
											+ "");
									saveValuesToWorkspace();
								}
								saveValuesToWorkspace();
							}
						} else {
							if (saveActiveState) {
								// Since this viewId is not in the legacy map
								// and the save state is true we need to
								// determine what to do with the part state
								// provide we are in legacy mode. Next we see if
								// the view is preferred and hide or leave it
								// alone. If the view is NOT preferred we will
								// add the part id and it's state to the map.
								boolean viewIsPreferred = getUserPreferenceFromWorkspace(viewId);
								if (viewIsPreferred) {
									for (int i = 0; i < viewParts.length; i++) {
										String id = viewParts[i].getViewSite()
												.getId();
										addToLegacyStateViewMap(
												id,
												IWorkbenchPage.STATE_MINIMIZED
														+ "");
										setPartState(id,
												IWorkbenchPage.STATE_MINIMIZED);
									}
									saveValuesToWorkspace();
								} else {
									// we will add all the parts and put in
									// their current state.
									for (int i = 0; i < viewParts.length; i++) {
										addToLegacyStateViewMap(
												viewParts[i].getViewSite()
														.getId(), partState
														+ "");
									}
									addToLegacyStateViewMap(viewId, partState
											+ "");
									saveValuesToWorkspace();
								}
							} else {
								// we will hide the view or leave it alone based
								// on the preference in the state file first
								boolean viewIsPreferred = getUserPreferenceFromWorkspace(viewId);
								if (viewIsPreferred) {
									// we will minimize the view and put in the
									// state file
									for (int i = 0; i < viewParts.length; i++) {
										String id = viewParts[i].getViewSite()
												.getId();
										addToLegacyStateViewMap(
												id,
												IWorkbenchPage.STATE_MINIMIZED
														+ "");
										setPartState(id,
												IWorkbenchPage.STATE_MINIMIZED);
									}
									saveValuesToWorkspace();
								} else {
									// we will add the part and state of all in
									// the part stack to the state file
									for (int i = 0; i < viewParts.length; i++) {
										addToLegacyStateViewMap(
												viewParts[i].getViewSite()
														.getId(), partState
														+ "");
									}
									saveValuesToWorkspace();
								}
							}
						}
					}
					continue;
				} else if (currentState == -1) {
					// First call with a NotesEditorPart on top, so nothing is recorded from an
					// earlier layout. A stored legacy state is applied to the whole stack;
					// otherwise a preferred view's stack is minimized, and any other stack's
					// current state is stored.
					if (alterViews) {
						if (legacyStateViewMap.keySet().contains(viewId)
								&& isInStateSet(viewId)) {
							for (int i = 0; i < viewParts.length; i++) {
								setPartState(getViewReference(viewParts[i]
										.getViewSite().getId()),
										getLegacyState(viewId));
							}
						} else {
							// check the old prefs variables and min if necessary
							boolean viewIsPreferred = getUserPreferenceFromWorkspace(viewId);
							if (viewIsPreferred) {
								// we will min and add to legacy state map
								for (int i = 0; i < viewParts.length; i++) {
									String id = viewParts[i].getViewSite()
											.getId();
									addToLegacyStateViewMap(
											id,
											IWorkbenchPage.STATE_MINIMIZED
													+ "");
									setPartState(id,
											IWorkbenchPage.STATE_MINIMIZED);
								}
								saveValuesToWorkspace();
							} else {
								for (int i = 0; i < viewParts.length; i++) {
									addToLegacyStateViewMap(viewParts[i]
											.getViewSite().getId(),
											activePage.getPartState(vr) + "");
								}
								saveValuesToWorkspace();
							}
						}
					}
					continue;
				}
			} else if (currentState == XSP_STATE) {
				// A part other than a NotesEditorPart is on top while already in the XSP layout;
				// only the stack's current state is recorded, and only when it changed or no state
				// is stored yet.
				Set keys = xspStateViewMap.keySet();
				int partState = activePage.getPartState(vr);
				if (keys.contains(viewId)) {
					if (partState != getXspState(viewId)) {
						for (int i = 0; i < viewParts.length; i++) {
							addToXSPStateViewMap(viewParts[i].getViewSite()
									.getId(), partState + "");
						}
						saveValuesToWorkspace();
					}
					continue;
				} else {
					// the view id is not found in the xsp editor part state
					// map so we want to update the state file before processing
					// it again
					for (int i = 0; i < viewParts.length; i++) {
						addToXSPStateViewMap(viewParts[i].getViewSite()
								.getId(), partState + "");
					}
					saveValuesToWorkspace();
				}
			} else if (currentState == LEGACY_STATE) {
				// Switching from the legacy layout to the XSP one: the stack's current state is
				// first recorded in the legacy map under the saveActiveState rules. Then the
				// stored XSP state is applied to the stack, or STATE_RESTORED when none is stored.
				Set keys = xspStateViewMap.keySet();
				Set legacyKeys = legacyStateViewMap.keySet();
				int partState = activePage.getPartState(vr);
				if (alterViews) {
					if (legacyKeys.contains(viewId)) {
						if (partState != getLegacyState(viewId)) {
							// if the checkbox is set in the preferences we
							// will not adjust at this point...we just record
							// what the state/map is like so it's there when we
							// need it in the legacy state
							if (saveActiveState) {
								// we will now add the ids of the parts in the
								// stack to the list
								for (int i = 0; i < viewParts.length; i++) {
									addToLegacyStateViewMap(
											viewParts[i].getViewSite().getId(),
											partState + "");
								}
								saveValuesToWorkspace();
							}
						}
					} else {
						// the viewId (vr in this case) was not in the
						// legacy state map.
						if (saveActiveState) {
							for (int i = 0; i < viewParts.length; i++) {
								addToLegacyStateViewMap(viewParts[i]
										.getViewSite().getId(), partState + "");
							}
							saveValuesToWorkspace();
						} else {
							// save state is not set...a preferred view and its
							// stacked views are recorded as minimized
							boolean viewIsPreferred = getUserPreferenceFromWorkspace(viewId);
							if (viewIsPreferred) {
								for (int i = 0; i < viewParts.length; i++) {
									addToLegacyStateViewMap(viewParts[i]
											.getViewSite().getId(), "0");
								}
								saveValuesToWorkspace();
							}
						}
					}
				}
				if (keys.contains(viewId)) {
					if (isInStateSet(viewId)) {
						if (alterViews) {
							for (int i = 0; i < viewParts.length; i++) {
								setPartState(viewParts[i].getViewSite()
										.getId(), getXspState(viewId));
							}
						}
					} else {
						// if the view is not in the state set
						if (isInStateSet(viewId)) {
							for (int i = 0; i < viewParts.length; i++) {
								String id = viewParts[i].getViewSite().getId();
								addToXSPStateViewMap(id,
										IWorkbenchPage.STATE_RESTORED + "");
								if (alterViews) {
									setPartState(id,
											IWorkbenchPage.STATE_RESTORED);
								}
							}
							saveValuesToWorkspace();
						}
					}
				} else {
					// A tracked view with no XSP entry gets STATE_RESTORED as its default, which
					// is stored even when resizing is off.
					if (isInStateSet(viewId)) {
						for (int i = 0; i < viewParts.length; i++) {
							String id = viewParts[i].getViewSite().getId();
							addToXSPStateViewMap(id,
									IWorkbenchPage.STATE_RESTORED + "");
							if (alterViews) {
								setPartState(id, IWorkbenchPage.STATE_RESTORED);
							}
						}
						saveValuesToWorkspace();
					}
				}
			} else if (currentState == -1) {
				// First call with a part other than a NotesEditorPart on top: a stored XSP state
				// is applied to the stack; otherwise STATE_RESTORED is stored as the default and
				// applied if resizing is on.
				Set keys = xspStateViewMap.keySet();
				if (keys.contains(viewId) && isInStateSet(viewId)) {
					if (alterViews) {
						for (int i = 0; i < viewParts.length; i++) {
							setPartState(viewParts[i].getViewSite()
									.getId(), getXspState(viewId));
						}
					}
				} else {
					// the view is not in the xsp state map
					for (int i = 0; i < viewParts.length; i++) {
						String id = viewParts[i].getViewSite().getId();
						addToXSPStateViewMap(id,
								IWorkbenchPage.STATE_RESTORED + "");
						if (alterViews) {
							setPartState(id, IWorkbenchPage.STATE_RESTORED);
						}
					}
					saveValuesToWorkspace();
				}
			}
		}
		// Set for any part, views included, so the next call compares against the kind of the part
		// just handled.
		if (part instanceof NotesEditorPart) {
			currentState = LEGACY_STATE;
		} else {
			currentState = XSP_STATE;
		}
		if (changed) {
			saveValuesToWorkspace();
		}
	}

	// This will remove the global actions (defined in org.eclipse.ui.actionSets
	// for the Domino Designer Perspective) from the menu
	// when a notes editor is activated.
	// It also registers a listener on the Search menu that enables/disables
	// the text search actions based on the type of the active part.
	private void removeGlobalMenus(IWorkbenchPart workbenchPart) {
		IWorkbenchWindow window = workbenchPart.getSite().getWorkbenchWindow();
		if (window == null) {
			return;
		}
		// The window must be the internal WorkbenchWindow class, whose getMenuManager gives the
		// main menu bar.
		MenuManager mgr = ((WorkbenchWindow) window).getMenuManager();
		if (mgr == null) {
			return;
		}
		// The same item ids are hidden here and shown again in addGlobalMenus, so the two lists
		// must be kept alike.
		boolean setVisible = false;
		MenuManager m = (MenuManager) mgr.find("file");
		if (m != null) {
			setItemVisibility(setVisible, m, ActionFactory.SAVE.getId());
			setItemVisibility(setVisible, m, ActionFactory.PRINT.getId());
			setItemVisibility(setVisible, m,
					"com.ibm.domino.designer.replication.menu");
			setItemVisibility(setVisible, m,
					"com.ibm.designer.domino.navigator.actions.fileprop");
			m.update(true);
		}
		m = (MenuManager) mgr.find("edit");
		if (m != null) {
			setItemVisibility(setVisible, m, ActionFactory.UNDO.getId());
			setItemVisibility(setVisible, m, ActionFactory.REDO.getId());
			setItemVisibility(setVisible, m, ActionFactory.CUT.getId());
			setItemVisibility(setVisible, m, ActionFactory.COPY.getId());
			setItemVisibility(setVisible, m, "com.ibm.designer.domino.copyas.menu");
			setItemVisibility(setVisible, m, ActionFactory.PASTE.getId());
			setItemVisibility(setVisible, m, ActionFactory.DELETE.getId());
			setItemVisibility(setVisible, m, ActionFactory.SELECT_ALL.getId());
			setItemVisibility(setVisible, m, ActionFactory.FIND.getId());
			setItemVisibility(setVisible, m,
					IDEActionFactory.ADD_TASK.getId());
			setItemVisibility(setVisible, m, IDEActionFactory.BOOKMARK.getId());
			m.update(true);
		}
		// Scans top-level action-set items for the design menu and hides its lock and unlock
		// items; the loop stops at the first match.
		IContributionItem[] items = mgr.getItems();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof ActionSetContributionItem) {
					ActionSetContributionItem asci = (ActionSetContributionItem) items[i];
					IContributionItem item = asci.getInnerItem();
					if (item instanceof MenuManager) {
						if (StringUtil.equalsIgnoreCase(
								"org.eclipse.wst.xml.ui.designMenuId",
								((MenuManager) item).getId())) {
							setItemVisibility(
									setVisible,
									(MenuManager) item,
									"com.ibm.domino.designer.deselement.unlock");
							setItemVisibility(
									setVisible,
									(MenuManager) item,
									"com.ibm.domino.designer.deselement.lock");
							((MenuManager) item).update(true);
							break;
						}
					}
				}
			}
		}
		// Attaches the enablement listener to the Search menu, creating it on first use; it stays
		// attached until a part of another kind becomes active or the workbench shuts down.
		if (getSearchMenu(mgr) != null) {
			if (searchMenuListener == null)
				searchMenuListener = new SearchMenuListener();
			searchMenu.addMenuListener(searchMenuListener);
		}
		mgr.update(true);
	}

	/**
	 * Looks the Search menu up only while it is not yet cached; the manager found is kept for
	 * later calls and for addGlobalMenus, which reads the field directly.
	 */
	private MenuManager getSearchMenu(MenuManager mgr) {
		if (searchMenu == null) {
			IContributionItem ici = mgr.find("org.eclipse.search.menu");
			if (ici instanceof ActionSetContributionItem) {
				IContributionItem innerItem = ((ActionSetContributionItem) ici)
						.getInnerItem();
				if (innerItem instanceof MenuManager) {
					searchMenu = (MenuManager) innerItem;
				}
			}
		}
		return searchMenu;
	}

	/**
	 * Does nothing for a null menu, an empty id or an id not found in the menu, so missing
	 * contributions are simply skipped.
	 */
	private void setItemVisibility(boolean setVisible, MenuManager menu,
			String itemId) {
		if (menu == null) {
			return;
		}
		if (StringUtil.isEmpty(itemId)) {
			return;
		}
		IContributionItem item = menu.find(itemId);
		if (item != null) {
			item.setVisible(setVisible);
		}
	}

	// This will add the global actions (defined in org.eclipse.ui.actionSets
	// for the Domino Designer Perspective) back to the menu
	// when a notes editor is deactivated and the active part is not a
	// notes editor.
	private void addGlobalMenus(IWorkbenchPart workbenchPart) {
		IWorkbenchWindow window = workbenchPart.getSite().getWorkbenchWindow();
		if (window == null) {
			return;
		}
		MenuManager mgr = ((WorkbenchWindow) window).getMenuManager();
		if (mgr == null) {
			return;
		}
		boolean setVisible = true;
		MenuManager m = (MenuManager) mgr.find("file");
		if (m != null) {
			setItemVisibility(setVisible, m, ActionFactory.SAVE.getId());
			setItemVisibility(setVisible, m, ActionFactory.PRINT.getId());
			setItemVisibility(setVisible, m,
					"com.ibm.domino.designer.replication.menu");
			setItemVisibility(setVisible, m,
					"com.ibm.designer.domino.navigator.actions.fileprop");
			m.update(true);
		}
		m = (MenuManager) mgr.find("edit");
		if (m != null) {
			setItemVisibility(setVisible, m, ActionFactory.UNDO.getId());
			setItemVisibility(setVisible, m, ActionFactory.REDO.getId());
			setItemVisibility(setVisible, m, ActionFactory.CUT.getId());
			setItemVisibility(setVisible, m, ActionFactory.COPY.getId());
			setItemVisibility(setVisible, m, "com.ibm.designer.domino.copyas.menu");
			setItemVisibility(setVisible, m, ActionFactory.PASTE.getId());
			setItemVisibility(setVisible, m, ActionFactory.DELETE.getId());
			setItemVisibility(setVisible, m, ActionFactory.SELECT_ALL.getId());
			setItemVisibility(setVisible, m, ActionFactory.FIND.getId());
			setItemVisibility(setVisible, m,
					IDEActionFactory.ADD_TASK.getId());
			setItemVisibility(setVisible, m, IDEActionFactory.BOOKMARK.getId());
			m.update(true);
		}
		IContributionItem[] items = mgr.getItems();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof ActionSetContributionItem) {
					ActionSetContributionItem asci = (ActionSetContributionItem) items[i];
					IContributionItem item = asci.getInnerItem();
					if (item instanceof MenuManager) {
						if (StringUtil.equalsIgnoreCase(
								"org.eclipse.wst.xml.ui.designMenuId",
								((MenuManager) item).getId())) {
							setItemVisibility(
									setVisible,
									(MenuManager) item,
									"com.ibm.domino.designer.deselement.unlock");
							setItemVisibility(
									setVisible,
									(MenuManager) item,
									"com.ibm.domino.designer.deselement.lock");
							((MenuManager) item).update(true);
							break;
						}
					}
				}
			}
		}
		// Enables the two text search actions again before detaching the listener, since the
		// listener may have left them disabled while the NotesEditorPart was active.
		if (searchMenu != null && searchMenuListener != null) {
			restoreSearchMenu();
			searchMenu.removeMenuListener(searchMenuListener);
		}
		mgr.update(true);
	}

	/**
	 * Enables the workspace and working set text search actions in textSearchSubMenu whatever the
	 * active part is; other actions in that submenu keep their last enablement.
	 */
	private void restoreSearchMenu() {
		if (searchMenu == null)
			return;
		ActionSetContributionItem asci = (ActionSetContributionItem) searchMenu
				.find("textSearchSubMenu");
		if (asci != null) {
			boolean enable = false;
			IMenuManager imm = (MenuManager) asci.getInnerItem();
			if (!(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActivePart() instanceof NotesEditorPart)) {
				enable = true;
			}
			IContributionItem[] items = imm.getItems();
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					if (items[i] instanceof ActionSetContributionItem) {
						ActionSetContributionItem tasci = (ActionSetContributionItem) items[i];
						IContributionItem ici = tasci.getInnerItem();
						if (ici instanceof PluginActionContributionItem) {
							PluginActionContributionItem pai = (PluginActionContributionItem) ici;
							if (pai.getId().equalsIgnoreCase(
									"org.eclipse.search.TextSearchWorkspace")) {
								pai.getAction().setEnabled(true);
							} else if (pai
									.getId()
									.equalsIgnoreCase(
											"org.eclipse.search.TextSearchWorkingSet")) {
								pai.getAction().setEnabled(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * When resizing is on and the last editor on the page has just been closed outside workbench
	 * shutdown, snapshots every tracked view's state into the map for the closed editor's kind.
	 * For any closed editor, it then removes that editor's entry from the Window menu.
	 */
	public void partClosed(IWorkbenchPart part) {

		if (alterViews) {
			IWorkbenchPage activePage = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			IEditorPart editor = null;
			if (activePage != null) {
				editor = activePage.getActiveEditor();
			}
			if (editor == null && !isWorkbenchClosing()
					&& part instanceof IEditorPart && activePage != null) {
				/**
				 * Part closed is an editor - instance of IEditorPart and there
				 * are no more editors open and sync the view IDs
				 */
				IViewReference[] viewReferences = activePage
						.getViewReferences();
				// getActiveEditor can be null while other editors still exist, so the page's
				// editor references are counted as well.
				if (activePage.getEditorReferences().length == 0) {
					for (int i = 0; i < viewReferences.length; i++) {
						IViewReference vr = viewReferences[i];
						String id = vr.getId().toString();
						boolean inStateSet = isInStateSet(id);
						if (inStateSet) {
							if (part instanceof NotesEditorPart) {
								// Legacy snapshots depend on saveActiveState and XSP snapshots do
								// not, as in preShutdown.
								if (saveActiveState) {
									addToLegacyStateViewMap(id, activePage
											.getPartState(vr) + "");
								}
							} else {
								Set keys = xspStateViewMap.keySet();
								if (isInStateSet(id)) {
									addToXSPStateViewMap(id, activePage
											.getPartState(vr) + "");
								}
							}
						}
					}
					saveValuesToWorkspace();
				}
			}
		}
		if (part instanceof IEditorPart) {
			EditorAction ea = (EditorAction) editorActions.get(part);
			if (ea != null) {
				// The entry was added in partOpened with the part's hashCode as its id, so the
				// same text finds it here.
				windowMenu.remove(part.hashCode() + "");
				ea.dispose();
			}
			editorActions.remove(part);
			refresh(windowMenu);
		}
	}

	/**
	 * Shows the global menu items again only when focus moves from a NotesEditorPart to a part of
	 * another kind; going from one NotesEditorPart to another keeps them hidden.
	 */
	public void partDeactivated(IWorkbenchPart part) {
		if (part instanceof NotesEditorPart) {
			if (PlatformUI.getWorkbench() != null
					&& PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow() != null
					&& PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getActivePage() != null) {
				if (!(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getActivePart() instanceof NotesEditorPart)) {
					addGlobalMenus(part);
				}
			}
		}
	}

	/**
	 * Hides the global menu items and attaches the search listener each time a NotesEditorPart
	 * becomes active.
	 */
	public void partActivated(IWorkbenchPart part) {
		if (part instanceof NotesEditorPart) {
			removeGlobalMenus(part);
		}
	}

	/**
	 * Finds the Window menu and installs two menu listeners. The File menu listener runs once: on
	 * first show it hides the launch administrator item unless DesignElementIPC reports the admin
	 * product, then removes itself. The Tools menu listener runs on every show.
	 */
	private void addMenuListeners(WorkbenchWindow designerWindow) {
		MenuManager designerMenuManager = designerWindow.getMenuManager();
		windowMenu = (MenuManager) designerMenuManager.find("window");
		IContributionItem ici = designerMenuManager.find("file");
		if (!(ici instanceof MenuManager)) {
			ici = null;
		}
		if (null != ici) {
			IMenuListener listener = new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					if (!DesignElementIPC.isAdminProduct()) {
						// not admin - hide launch administrator menu item
						IContributionItem ici1 = manager
								.find("com.ibm.designer.domino.launchadmin");
						ici1.setVisible(false);
					}
					manager.removeMenuListener(this);
				}
			};
			((MenuManager) ici).addMenuListener(listener);
		}
		IMenuListener listener = null;
		try {
			ici = designerMenuManager.find("com.ibm.rcp.ui.toolsmenu");
			if (ici instanceof ActionSetContributionItem) {
				IContributionItem ici2 = ((ActionSetContributionItem) ici)
						.getInnerItem();
				if (ici2 instanceof MenuManager) {
					// On each show, enables the stop-web-preview action only while
					// DesignElementIPC reports a local web preview process, and checks the debug
					// action to match the script debug mode.
					listener = new IMenuListener() {

						public void menuAboutToShow(IMenuManager manager) {
							ActionSetContributionItem asci = (ActionSetContributionItem) manager
									.find("com.ibm.designer.domino.actions.stoplocalwebpreview");
							if (asci != null) {
								PluginActionContributionItem pai = (PluginActionContributionItem) asci
										.getInnerItem();
								if (pai != null) {
									if (!DesignElementIPC
											.isLocalWebPreviewProcess()) {
										pai.getAction().setEnabled(false);
									} else {
										pai.getAction().setEnabled(true);
									}
								}
							}
							asci = (ActionSetContributionItem) manager
									.find("com.ibm.designer.domino.actions.debuglotusscript");
							if (asci != null) {
								PluginActionContributionItem pai = (PluginActionContributionItem) asci
										.getInnerItem();
								if (pai != null) {
									if (!DesignElementIPC
											.isLSUIGetScriptDebugMode()) {
										pai.getAction().setChecked(false);
									} else {
										pai.getAction().setChecked(true);
									}
								}
							}

						}
					};
					((MenuManager) ici2).addMenuListener(listener);
				}
			}
		} catch (Exception ex) {
			if (DesignerLoggerAdapter.PERSONALITY_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.PERSONALITY_LOG
						.errorp(this,
								"addMenuListeners (WorkbenchWindow designerWindow)",
								ex,
								"Error encountered finding menu items",
								new Object[0]);
			}
		}
	}

	/**
	 * The first part opened installs the menu listeners for its window. When a NotesEditorPart
	 * opens with resizing on, every view stack with a preferred member is minimized and the layout
	 * is marked as legacy. Every editor opened also gets a Window menu entry.
	 */
	public void partOpened(IWorkbenchPart part) {
		// Must run before the Window menu entry below is added, since addMenuListeners is what
		// sets windowMenu.
		if (firstTime) {
			firstTime = false;
			addMenuListeners((WorkbenchWindow) part.getSite()
					.getWorkbenchWindow());
		}
		if (part instanceof NotesEditorPart) {
			IWorkbenchPage activePage = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			if (alterViews && activePage != null) {
				IViewReference[] viewReferences = activePage
						.getViewReferences();
				for (int i = 0; i < viewReferences.length; i++) {
					// A failure for one view is swallowed so the remaining views are still
					// handled.
					try {
						String id = viewReferences[i].getId();
						IViewPart[] viewparts = getViewParts(id);
						boolean viewIsPreferred = false;
						// Each reference is handled with its whole stack, so a stack holding
						// several views is visited once per member with the same preferred
						// decision each time.
						for (int j = 0; j < viewparts.length; j++) {
							String vid = viewparts[j].getViewSite().getId();
							viewIsPreferred = Boolean.parseBoolean(dpm
									.getValue(
											dpm.getSimpleActionPrefKey(vid),
											false));
							if (viewIsPreferred) {
								break; 
							}
						}
						if(viewIsPreferred){
							for (int j = 0; j < viewparts.length; j++) {
								setPartState(viewparts[j].getViewSite().getId(),
										IWorkbenchPage.STATE_MINIMIZED);
							}
							// Only the reference's own id is recorded; since every reference is
							// visited, each tracked member of a minimized stack ends up recorded
							// too.
							addToLegacyStateViewMap(id,
									IWorkbenchPage.STATE_MINIMIZED + "");
						}
					} catch (Exception e) {					}
				}
				saveValuesToWorkspace();
				currentState = LEGACY_STATE;
			}
		}
		if (part instanceof IEditorPart) {
			// The action's id is the part's hashCode in text form, which partClosed uses to remove
			// it; editorActions keeps the part-to-action link for disposal.
			Action action =  new EditorAction((IEditorPart)part);
			action.setId(part.hashCode() + "");
			windowMenu.appendToGroup("window.group.editors", action);
			editorActions.put(part, action);
		}
	}

	/**
	 * Maps each open editor part to its Window menu EditorAction; filled in partOpened and emptied
	 * in partClosed.
	 */
	HashMap editorActions = new HashMap();

	/**
	 * The update is forced, so the remaining entries are redrawn and recompute their number
	 * prefixes from their new positions.
	 */
	private void refresh(MenuManager menuManager) {
		if(menuManager == null)
			return;
		menuManager.updateAll(true);
	}

	/**
	 * Window menu entry that activates its editor on the active page when chosen; its label is the
	 * editor title with a numeric mnemonic prefix taken from its position.
	 */
	class EditorAction extends Action {
		IEditorPart editor = null;

		public EditorAction(IEditorPart part) {
				super(part.getTitle());
				// getId() is still null during construction, so getText() here gives the plain
				// title. Titles over 50 characters are cut to 47 plus "...", so a 60-character
				// title becomes 50 characters.
				if (getText().length() > 50) {
					setText(getText().substring(0, 47) + "...");
				}
				editor = part;
		}

		/**
		 * Returns null when there is no Window menu, no id yet, or the entry does not come after
		 * the group marker.
		 */
		public String getPrefix() {
			String prefix = null;
			if (windowMenu != null) {
				if (getId() != null) {
					int x = windowMenu.indexOf("window.group.editors");
					// Position relative to the window.group.editors marker: with the marker at
					// index 5 and this entry at index 7, y is 2 and the prefix is "&2 ", making 2
					// the mnemonic.
					int y = windowMenu.indexOf(getId()) - x;
					if (y > 0) {
						prefix = '&' + String.valueOf(y) + ' ';
					}
				}
			}
			return prefix;
		}

		/**
		 * Computed on every call, so the prefix follows the entry's current position in the menu.
		 */
		public String getText() {
			String prefix = getPrefix();
			return (prefix == null ? "" : prefix) + super.getText();
		}

		public void run() {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor);
		}

		/**
		 * Drops the action's property listeners; partClosed calls it once the entry has been
		 * removed from the menu.
		 */
		public void dispose() {
			clearListeners();
		}
	}

	/**
	 * Handles three kinds of change: one view's preferred setting, the save-state indicator and
	 * the min/max switch. Views are resized only when an editor is open and getCurrentState
	 * reports the legacy kind, while map updates do not need an open editor. It ends by re-reading
	 * both flags from dpm.
	 */
	public void preferenceChanged(DominoPreferenceChangeEvent event) {
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editorpart = activePage.getActiveEditor();
		boolean editorOpen = false;
		if (editorpart != null) {
			editorOpen = true;
		}
		if (event.getType() == IDominoPreferenceEventConstants.EVENT_LEGACY_VIEW_STATE_CHANGED) {
			// The sender text minus its prefix is the view id, e.g.
			// "domino.prefs.simple.actions.org.eclipse.ui.views.ProblemView" gives
			// "org.eclipse.ui.views.ProblemView".
			String viewId = event.getSender().toString()
					.substring("domino.prefs.simple.actions.".length());
			IViewReference viewReference = getViewReference(viewId);
			boolean viewIsPreferred = Boolean.parseBoolean(event
					.getProperties().get(IDominoPreferenceEventConstants.NEW_VALUE).toString());
			IViewPart[] viewParts = getViewParts(viewId);
			boolean saveState = Boolean.parseBoolean(dpm.getValue(
					"domino.prefs.legacy.views.state.indicators", false));
			// Map entries change here only when resizing is on; this branch does not save, so the
			// updated legacy map reaches dpm with the next save.
			if (alterViews) {
				if (!viewIsPreferred) {
					// we will change xsp map to state set
					if (xspStateViewMap.containsKey(viewId)) {
						addToLegacyStateViewMap(viewId,
								xspStateViewMap.get(viewId) + "");
						// A view that is no longer preferred takes its XSP state as its legacy
						// state, but it is still minimized if another view in its stack is
						// preferred.
						if (getCurrentState() == LEGACY_STATE && viewParts != null) {
							boolean isPreferred = false;
							for (int i = 0; i < viewParts.length; i++) {
								String id = viewParts[i].getViewSite().getId();
								isPreferred = Boolean.parseBoolean(dpm.getValue(dpm.getSimpleActionPrefKey(id), false));
								if (isPreferred) {
									break;
								}
							}
							if(isPreferred){
								for (int i = 0; i < viewParts.length; i++) {
									String id = viewParts[i].getViewSite().getId();
									if (getCurrentState() == LEGACY_STATE
											&& editorOpen) {
										setPartState(id,
												IWorkbenchPage.STATE_MINIMIZED);
									}
								}
							}else{
								if (getCurrentState() == LEGACY_STATE
										&& editorOpen) {
									setPartState(viewId,
											Integer.parseInt(xspStateViewMap.get(viewId)));
								}
							}
						}
					} else {
						// With no XSP entry, the view falls back to STATE_RESTORED.
						addToLegacyStateViewMap(viewId,
								IWorkbenchPage.STATE_RESTORED + "");
						if (getCurrentState() == LEGACY_STATE && editorOpen) {
							setPartState(viewId, IWorkbenchPage.STATE_RESTORED);
						}
					}
				} else {
					// A preferred view is stored as minimized, and is minimized on screen when a
					// NotesEditorPart layout is shown.
					addToLegacyStateViewMap(viewId,
							IWorkbenchPage.STATE_MINIMIZED + "");
					if (getCurrentState() == LEGACY_STATE && editorOpen) {
						setPartState(viewId, IWorkbenchPage.STATE_MINIMIZED);
					}
				}
			}

		}
		if (event.getType() == IDominoPreferenceEventConstants.LEGACY_VIEWS_STATE_INDICATOR_CHANGED) {
		}

		// Matched by sender rather than by event type. True only turns on saveActiveState; false
		// with resizing on recomputes every tracked view's legacy state from its preferred
		// setting.
		if (StringUtil.equals(event.getSender().toString(),
				"domino.prefs.legacy.views.state.indicators")) {
			boolean changesMade = Boolean.parseBoolean(event.getProperties()
					.get(IDominoPreferenceEventConstants.NEW_VALUE).toString());
			if (changesMade) {
				saveActiveState = true;
			} else {
				// we are going to update state based on the min/max preferences
				if (alterViews) {
					saveActiveState = false;
					IViewReference[] viewReferences = activePage
							.getViewReferences();
					for (int i = 0; i < viewReferences.length; i++) {
						String id = viewReferences[i].getId();
						IViewPart[] viewParts = getViewParts(id);
						// Done only while the current kind is legacy; each stack member is handled
						// separately, by its own preferred setting.
						if (getCurrentState() == LEGACY_STATE && viewParts != null) {
							for (int j = 0; j < viewParts.length; j++) {
								String vid = viewParts[j].getViewSite()
										.getId();
								if (isInStateSet(vid)) {
									boolean viewIsPreferred = false;
									viewIsPreferred = Boolean.parseBoolean(dpm
											.getValue(
													dpm.getSimpleActionPrefKey(vid),
													false));
									if (viewIsPreferred) {
										if (editorOpen) {
											setPartState(vid,
													IWorkbenchPage.STATE_MINIMIZED);
										}
										addToLegacyStateViewMap(vid,
												IWorkbenchPage.STATE_MINIMIZED
														+ "");
									} else {
										if (xspStateViewMap.containsKey(vid)) {
											int state = getXspState(vid);
											// A stored XSP state that does not parse gives -1 and
											// falls back to STATE_RESTORED.
											if (state > -1) {
												if (editorOpen) {
													setPartState(vid, state);
												}
												addToLegacyStateViewMap(vid,
														state + "");
											} else {
												if (editorOpen) {
													setPartState(vid,
															IWorkbenchPage.STATE_RESTORED);
												}
												addToLegacyStateViewMap(
														vid,
														IWorkbenchPage.STATE_RESTORED
																+ "");
											}
										} else {
											if (editorOpen) {
												setPartState(vid,
														IWorkbenchPage.STATE_RESTORED);
											}
											addToLegacyStateViewMap(
													vid,
													IWorkbenchPage.STATE_RESTORED
															+ "");
										}
									}
								}
							}
						}
					}
					saveValuesToWorkspace();
				}
			}
		}

		// Turning the switch on sets alterViews first and minimizes each stack with a preferred
		// member while the kind is legacy. Turning it off copies XSP states, or STATE_RESTORED,
		// into the legacy map, applies them while a NotesEditorPart layout is shown, and only then
		// clears alterViews.
		if (event.getType() == IDominoPreferenceEventConstants.VIEWS_MIN_MAX_SWITCH_INDICATOR_CHANGED) {
			boolean changesMade = Boolean.parseBoolean(event.getProperties()
					.get(IDominoPreferenceEventConstants.NEW_VALUE).toString());
			if (changesMade) {
				alterViews = true;
				IViewReference[] viewReferences = activePage
						.getViewReferences();
				for (int i = 0; i < viewReferences.length; i++) {
					String id = viewReferences[i].getId();
					boolean viewIsPreferred = false;
					IViewPart[] viewParts = getViewParts(id);
					if (getCurrentState() == LEGACY_STATE && viewParts != null) {
						for (int j = 0; j < viewParts.length; j++) {
							String vid = viewParts[j].getViewSite().getId();
							viewIsPreferred = Boolean
									.parseBoolean(dpm.getValue(
											dpm.getSimpleActionPrefKey(vid),
											false));
							if (viewIsPreferred) {
								break;
							}
						}
						if(viewIsPreferred){
							for (int j = 0; j < viewParts.length; j++) {
								String vid = viewParts[j].getViewSite().getId();
								if (getCurrentState() == LEGACY_STATE) {
									if (editorOpen) {
										setPartState(vid,
												IWorkbenchPage.STATE_MINIMIZED);
									}
									// Records the reference's id rather than vid, so each stack
									// member gets its own entry when its own reference is visited.
									addToLegacyStateViewMap(id,
											IWorkbenchPage.STATE_MINIMIZED
													+ "");
								}
							}
						}
					}
				}
				saveValuesToWorkspace();
			} else {
				IViewReference[] viewReferences = activePage
						.getViewReferences();
				for (int i = 0; i < viewReferences.length; i++) {
					String id = viewReferences[i].getId();
					IViewPart[] viewParts = getViewParts(id);
					if (xspStateViewMap.containsKey(id) && isInStateSet(id)) {
						addToLegacyStateViewMap(id, xspStateViewMap.get(id));
						if (editorOpen && getCurrentState() == LEGACY_STATE) {
							setPartState(id, getXspState(id));
						}
					} else {
						addToLegacyStateViewMap(id,
								IWorkbenchPage.STATE_RESTORED + "");
						// The add methods drop untracked ids, so only views listed in viewIds gain
						// entries here.
						addToXSPStateViewMap(id,
								IWorkbenchPage.STATE_RESTORED + "");
						if (editorOpen && getCurrentState() == LEGACY_STATE) {
							setPartState(id, IWorkbenchPage.STATE_RESTORED);
						}
					}
				}
				saveValuesToWorkspace();
				alterViews = false;
			}
		}

		// Re-reads saveActiveState and alterViews from dpm after every event, so the flags end up
		// matching the stored preferences whatever the branches above set.
		getUserPreferencesFromWorkspace();
	}

	/**
	 * Returns the stack holding the view, or null when there is no active page or no such view on
	 * it; getView(true) creates the view part if needed.
	 */
	public IViewPart[] getViewParts(String viewId) {
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IViewReference vr = getViewReference(viewId);
		if (activePage != null && vr != null) {
			IViewPart viewPart = vr.getView(true);
			IViewPart[] viewStack = activePage.getViewStack(viewPart);
			return viewStack;
		}
		return null;
	}

	/**
	 * Finds the view on the active window's page; returns null when that page has no such view.
	 */
	private IViewReference getViewReference(String id) {
		IViewReference vr = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.findViewReference(id);
		return vr;
	}

	private void setPartState(IViewReference viewReference, int state) {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.setPartState(viewReference, state);
	}

	/**
	 * Looks the reference up by id on the active page before setting its state.
	 */
	private void setPartState(String id, int state) {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.setPartState(getViewReference(id), state);
	}

	/**
	 * The active editor decides the kind when there is one; with none open, the last kind set by
	 * partBroughtToTop or partOpened is returned.
	 */
	private int getCurrentState() {
		IEditorPart editor = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (editor != null) {
			if (editor instanceof NotesEditorPart) {
				return LEGACY_STATE;
			} else {
				return XSP_STATE;
			}
		}
		return currentState;
	}

	/**
	 * Gives -1 when the id has no entry, is not tracked, or its stored text is not an integer;
	 * e.g. "2" gives 2 and "x" gives -1.
	 */
	private int getLegacyState(String id) {
		String state = legacyStateViewMap.get(id);
		if (state != null) {
			if (isInStateSet(id)) { // only views in the state set have a state
				try {
					return Integer.parseInt(state);
				} catch (Exception ex) {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Same rules as getLegacyState, applied to the XSP map.
	 */
	private int getXspState(String id) {
		String state = xspStateViewMap.get(id);
		if (state != null) {
			if (isInStateSet(id)) {
				try {
					return Integer.parseInt(state);
				} catch (Exception ex) {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Both maps are written in HashMap.toString form, e.g. {org.eclipse.ui.views.ProblemView=2},
	 * which getStateValuesFromWorkspace parses back.
	 */
	private void saveValuesToWorkspace() {
		dpm.setValue(XSP_KEY, xspStateViewMap.toString());
		dpm.setValue(LEGACY_KEY, legacyStateViewMap.toString());
		// With saveActiveState on, recorded legacy states also rewrite the views' preferred
		// settings, so a view saved as minimized becomes preferred.
		if (saveActiveState) {
			updateUserPreferences(); // keep the simple action preferences in
										// sync with the legacy states
		}

	}

	/**
	 * Rebuilds both maps from the stored text: it strips the outer braces, splits entries on ", "
	 * and each entry on "=", keeping only entries with exactly two parts. Example: "{a=1, b=0}"
	 * gives a mapped to 1 and b mapped to 0.
	 */
	private void getStateValuesFromWorkspace() {
		String xspstr = dpm.getValue(XSP_KEY, false);
		String legacystr = dpm.getValue(LEGACY_KEY, false);
		// Both strings must be longer than the two characters of an empty "{}", so nothing is
		// loaded if either map was saved empty.
		if (xspstr.length() > 2 && legacystr.length() > 2) {
			String xspstr2 = xspstr.substring(xspstr.indexOf("{") + 1);
			String xspstr3 = xspstr2.substring(0, xspstr2.lastIndexOf("}"));
			String legacy2 = legacystr
					.substring(legacystr.indexOf("{") + 1);
			String legacy3 = legacy2.substring(0, legacy2.lastIndexOf("}"));
			String xspparts[] = xspstr3.split(", ");
			String legacyparts[] = legacy3.split(", ");
			for (int i = 0; i < xspparts.length; i++) {
				String string = xspparts[i];
				String s[] = string.split("=");
				if (s.length == 2) {
					// Entries pass through the add methods, so they are kept only for tracked ids
					// and only while an active page with a perspective exists.
					addToXSPStateViewMap(s[0], s[1]);
				} 
			}
			for (int i = 0; i < legacyparts.length; i++) {
				String string = legacyparts[i];
				String s[] = string.split("=");
				if (s.length == 2) {
					addToLegacyStateViewMap(s[0], s[1]);
				}
			}
		}
	}

	/**
	 * Ignores empty ids or states and untracked ids; being the only writer of the legacy map, it
	 * keeps that map limited to views listed in viewIds.
	 */
	private void addToLegacyStateViewMap(String id, String state) {
		if (StringUtil.isNotEmpty(id) && StringUtil.isNotEmpty(state)) {
			if (isInStateSet(id)) {
				legacyStateViewMap.put(id, state);
			}
		}
	}

	/**
	 * Same filtering as addToLegacyStateViewMap, and likewise the only writer of the XSP map.
	 */
	private void addToXSPStateViewMap(String id, String state) {
		if (StringUtil.isNotEmpty(id) && StringUtil.isNotEmpty(state)) {
			if (isInStateSet(id)) {
				xspStateViewMap.put(id, state);
			}
		}
	}
	
	/**
	 * Reads both flags and, when resizing is on, gives preferred views a minimized legacy entry.
	 * This always happens when saveActiveState is off; when it is on, it happens only if no valid
	 * state is stored, so a recorded state wins. Views that are not preferred are left as they
	 * are.
	 */
	private void getUserPreferencesFromWorkspace() {
		saveActiveState = Boolean.parseBoolean(dpm.getValue(
				"domino.prefs.legacy.views.state.indicators", false));
		alterViews = Boolean.parseBoolean(dpm
				.getValue("domino.prefs.keys.view.min.max.switch", false));
		if (alterViews) {
			for (int i = 0; i < viewIds.length; i++) {
				boolean vip = Boolean.parseBoolean(dpm.getValue(
						dpm.getSimpleActionPrefKey(viewIds[i]), false));
				if (vip && !saveActiveState) {
					addToLegacyStateViewMap(viewIds[i],
							IWorkbenchPage.STATE_MINIMIZED + "");
				} else if (vip && saveActiveState) {
					if (getLegacyState(viewIds[i]) == -1
							&& isInStateSet(viewIds[i])) {
						addToLegacyStateViewMap(viewIds[i],
								IWorkbenchPage.STATE_MINIMIZED + "");
					}
				} else if (!vip && saveActiveState) {

				} else if (!vip) {
				}
			}
		}
	}

	/**
	 * Writes the preferred setting only for tracked ids, passing EVENT_LEGACY_VIEW_STATE_CHANGED,
	 * the type preferenceChanged handles for single-view changes.
	 */
	private void updateUserPreference(String id, String newVal) {
		for (int i = 0; i < viewIds.length; i++) {
			if (StringUtil.equals(viewIds[i], id)) {
				dpm.setValue(dpm.getSimpleActionPrefKey(id), newVal, true,
						IDominoPreferenceEventConstants.EVENT_LEGACY_VIEW_STATE_CHANGED, null);
			}
		}
	}

	/**
	 * A null value gives false; otherwise Boolean.parseBoolean decides, so only "true" in any
	 * letter case counts as preferred.
	 */
	private boolean getUserPreferenceFromWorkspace(String viewId) {
		String value = dpm.getValue(dpm.getSimpleActionPrefKey(viewId), false);
		if (value == null || value == "") {
			return false;
		}
		return Boolean.parseBoolean(value);
	}

	/**
	 * Makes each tracked view's preferred setting match its legacy state: STATE_MINIMIZED means
	 * preferred, and any other state, including -1, means not. For example, a view stored as
	 * STATE_MINIMIZED whose setting is false gets "true".
	 */
	private void updateUserPreferences() {
		Set keys = legacyStateViewMap.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String id = iter.next().toString();
			if (isInStateSet(id)) {
				int state = getLegacyState(id);
				boolean viewIsPreferred = getUserPreferenceFromWorkspace(id);
				if (state == IWorkbenchPage.STATE_MINIMIZED) {
					if (!viewIsPreferred) {
						// we want to set it preferred
						updateUserPreference(id, "true");
					}
				} else {
					if (viewIsPreferred) {
						updateUserPreference(id, "false");
					}
				}
			}
		}
	}

	/**
	 * Tracked means the id is one of viewIds. Any id is reported untracked while there is no
	 * workbench, active window, page or perspective, which also blocks all map writes during that
	 * time.
	 */
	private boolean isInStateSet(String viewId) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null
				|| workbench.getActiveWorkbenchWindow() == null
				|| workbench.getActiveWorkbenchWindow().getActivePage() == null
				|| PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getPerspective() == null) {
			return false;
		}
		for (int i = 0; i < viewIds.length; i++) {
			if(StringUtil.equals(viewId, viewIds[i])){
				return true;
			}
		}
		return false;
	}

	public boolean isWorkbenchClosing() {
		return workbenchClosing;
	}

	/**
	 * Lets outside code tell partClosed to skip its snapshot during shutdown.
	 */
	public void setWorkbenchClosing(boolean workbenchClosing) {
		this.workbenchClosing = workbenchClosing;
	}
}
