/*
 * Builds the menu bar of a workbench window in two phases that the ActionBarAdvisor base runs in
 * order: makeActions creates each standard workbench action for the window and registers it, then
 * fillMenuBar assembles File, Edit, Navigate, Window and Help, fetching those registered actions
 * by their factory id. Other items are created inside the menu builders themselves. Group markers
 * and separators give named slots, and several submenus hold only an additions marker, so items
 * from elsewhere can be placed into them by id.
 */
package com.ibm.designer.domino.rcp.personality;

import com.ibm.designer.domino.rcp.ResourceHandler;
import com.ibm.designer.domino.rcp.actions.CompAppWikiAction;
import com.ibm.designer.domino.rcp.actions.DDWikiAction;
import com.ibm.designer.domino.rcp.actions.DeveloperWorksPageAction;
import com.ibm.designer.domino.rcp.actions.ExitDesigner;
import com.ibm.designer.domino.rcp.actions.LaunchNotesAction;
import com.ibm.designer.domino.rcp.actions.LearningResourcesAction;
import com.ibm.designer.domino.rcp.actions.LotusCustomerSupportAction;
import com.ibm.designer.domino.rcp.actions.LotusDocumentationAction;
import com.ibm.designer.domino.rcp.actions.LotusHomePageAction;
import com.ibm.designer.domino.rcp.actions.SubmitFeedbackAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.ide.IDEActionFactory;

/**
 * Builds the menus of the designer window: File, Edit, Navigate, Window and Help (the platform's Tools menu
 * and other action set menus go to the additions between Edit and Window). The advisor and the
 * part listeners look the menus and their items up by these ids.
 */
public class DesignerActionBuilder extends ActionBarAdvisor {

	/**
	 * Id of the Help menu itself; the OPEN, REPLICATION and COPY_AS ids below name submenus built
	 * with only an additions marker, for others to fill by id.
	 */
	public static final String HELP_MENU_ID = "Help"; //$NON-NLS-1$
	public static final String OPEN_MENU_ID = "com.ibm.rcp.ui.openmenu"; //$NON-NLS-1$
	/**
	 * Id of a group marker in the File menu, not of a menu.
	 */
	public static final String LAUNCH_ADMIN_ID = "com.ibm.designer.domino.launchadmin"; //$NON-NLS-1$
	public static final String REPLICATION_MENU_ID = "com.ibm.domino.designer.replication.menu"; //$NON-NLS-1$
	public static final String COPY_AS_MENU_ID = "com.ibm.designer.domino.copyas.menu"; //$NON-NLS-1$
	/**
	 * Id of the last separator in the Window menu.
	 */
	public static final String WINDOW_EDITORS_GROUP = "window.group.editors"; //$NON-NLS-1$

	/**
	 * Set by makeActions and read later by make and by the shortlist and reopen factories in the
	 * menu builders, so the menus can only be built after makeActions.
	 */
	private IWorkbenchWindow window;

	public DesignerActionBuilder(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Creates the factory's action for this window and registers it with the advisor, which keeps
	 * it by id for getAction and disposes it with the advisor.
	 */
	private IAction make(ActionFactory factory) {
		IAction action = factory.create(window);
		register(action);
		return action;
	}

	/**
	 * Gives an action created in place its id and a label from the message bundle; a key missing
	 * there shows up as the key between exclamation marks.
	 */
	private static IAction named(Action action, String id, String key) {
		action.setId(id);
		action.setText(ResourceHandler.getString(key));
		return action;
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		this.window = window;
		// Every factory that add uses later must be in this list, because add only fetches an
		// action registered here.
		ActionFactory[] factories = { ActionFactory.CLOSE, ActionFactory.CLOSE_ALL, ActionFactory.SAVE,
				ActionFactory.SAVE_AS, ActionFactory.SAVE_ALL, ActionFactory.REVERT, ActionFactory.MOVE,
				ActionFactory.RENAME, ActionFactory.REFRESH, ActionFactory.PRINT, ActionFactory.IMPORT,
				ActionFactory.EXPORT, ActionFactory.PROPERTIES, ActionFactory.UNDO, ActionFactory.REDO,
				ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE, ActionFactory.DELETE,
				ActionFactory.SELECT_ALL, ActionFactory.FIND, IDEActionFactory.ADD_TASK, IDEActionFactory.BOOKMARK,
				ActionFactory.BACKWARD_HISTORY, ActionFactory.FORWARD_HISTORY,
				ActionFactory.OPEN_NEW_WINDOW, ActionFactory.RESET_PERSPECTIVE, ActionFactory.PREFERENCES,
				ActionFactory.ABOUT };
		for (ActionFactory factory : factories) {
			make(factory);
		}
	}

	/**
	 * Fetches by factory id the action registered in makeActions; the menu holds that same
	 * instance, so one action serves both its menu item and its key binding.
	 */
	private void add(IMenuManager menu, ActionFactory factory) {
		menu.add(getAction(factory.getId()));
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createNavigateMenu());
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(createWindowMenu());
		menuBar.add(createHelpMenu());
	}

	private MenuManager createFileMenu() {
		// Uses the standard file menu id, so contributions aimed at that path land in this menu.
		MenuManager menu = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.File"), IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
		// The New submenu carries ActionFactory.NEW's id and lists the window's new-wizard
		// shortlist.
		MenuManager newMenu = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.New"), ActionFactory.NEW.getId()); //$NON-NLS-1$
		newMenu.add(ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(window));
		menu.add(newMenu);
		menu.add(new Separator("fileNewGroup")); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.NEW_EXT));
		MenuManager openMenu = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.Open"), OPEN_MENU_ID); //$NON-NLS-1$
		openMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(openMenu);
		menu.add(new Separator("fileOpenGroup")); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.OPEN_EXT));
		// the editor's Close is 001's (CloseActionDelegate); the action made above keeps its key binding
		menu.add(new GroupMarker(IWorkbenchActionConstants.CLOSE_EXT));
		// Close All follows the slot where the editor's Close is contributed.
		add(menu, ActionFactory.CLOSE_ALL);
		menu.add(new Separator());
		add(menu, ActionFactory.SAVE);
		add(menu, ActionFactory.SAVE_AS);
		add(menu, ActionFactory.SAVE_ALL);
		add(menu, ActionFactory.REVERT);
		menu.add(new GroupMarker(IWorkbenchActionConstants.SAVE_EXT));
		menu.add(new Separator());
		add(menu, ActionFactory.MOVE);
		add(menu, ActionFactory.RENAME);
		add(menu, ActionFactory.REFRESH);
		menu.add(new Separator());
		// Replication is another submenu with only an additions marker.
		MenuManager replication = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.Replication"), REPLICATION_MENU_ID); //$NON-NLS-1$
		replication.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(replication);
		add(menu, ActionFactory.PRINT);
		menu.add(new GroupMarker(IWorkbenchActionConstants.PRINT_EXT));
		menu.add(new Separator());
		add(menu, ActionFactory.IMPORT);
		add(menu, ActionFactory.EXPORT);
		menu.add(new GroupMarker(IWorkbenchActionConstants.IMPORT_EXT));
		// A separator with the additions id, so contributions aimed at this menu's additions group
		// land in this part of it.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		add(menu, ActionFactory.PROPERTIES);
		// The list of recently closed editors, followed by the MRU marker.
		menu.add(ContributionItemFactory.REOPEN_EDITORS.create(window));
		menu.add(new GroupMarker(IWorkbenchActionConstants.MRU));
		menu.add(new Separator());
		// where the host puts its administration client launcher
		menu.add(new GroupMarker(LAUNCH_ADMIN_ID));
		// Created here and added as is: it is neither registered nor given an id or label by
		// named.
		menu.add(new LaunchNotesAction());
		menu.add(new Separator());
		// Exit is given the standard quit id rather than an id of its own.
		menu.add(named(new ExitDesigner(), ActionFactory.QUIT.getId(), "DesignerActionBuilder.Exit")); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));
		return menu;
	}

	private MenuManager createEditMenu() {
		// Edit keeps the standard edit menu id and the start, end and extension markers that
		// editors contribute into by name.
		MenuManager menu = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.Edit"), IWorkbenchActionConstants.M_EDIT); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_START));
		add(menu, ActionFactory.UNDO);
		add(menu, ActionFactory.REDO);
		menu.add(new GroupMarker(IWorkbenchActionConstants.UNDO_EXT));
		menu.add(new Separator());
		add(menu, ActionFactory.CUT);
		add(menu, ActionFactory.COPY);
		// Copy As sits between Copy and Paste and holds only an additions marker.
		MenuManager copyAs = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.CopyAs"), COPY_AS_MENU_ID); //$NON-NLS-1$
		copyAs.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(copyAs);
		add(menu, ActionFactory.PASTE);
		menu.add(new GroupMarker(IWorkbenchActionConstants.CUT_EXT));
		menu.add(new Separator());
		add(menu, ActionFactory.DELETE);
		add(menu, ActionFactory.SELECT_ALL);
		menu.add(new Separator());
		add(menu, ActionFactory.FIND);
		menu.add(new GroupMarker(IWorkbenchActionConstants.FIND_EXT));
		menu.add(new Separator());
		add(menu, IDEActionFactory.ADD_TASK);
		add(menu, IDEActionFactory.BOOKMARK);
		menu.add(new GroupMarker(IWorkbenchActionConstants.ADD_EXT));
		menu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_END));
		// The additions separator closes the menu, after EDIT_END.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		return menu;
	}

	/** Navigate: the Go To submenu and the history, where the script editors add their items. */
	private MenuManager createNavigateMenu() {
		MenuManager menu = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.Navigate"), IWorkbenchActionConstants.M_NAVIGATE); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.NAV_START));
		// Go To uses the standard go-to id and starts empty apart from its additions marker.
		MenuManager goTo = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.GoTo"), IWorkbenchActionConstants.GO_TO); //$NON-NLS-1$
		goTo.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(goTo);
		menu.add(new GroupMarker(IWorkbenchActionConstants.OPEN_EXT));
		menu.add(new GroupMarker(IWorkbenchActionConstants.SHOW_EXT));
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new GroupMarker(IWorkbenchActionConstants.NAV_END));
		add(menu, ActionFactory.BACKWARD_HISTORY);
		add(menu, ActionFactory.FORWARD_HISTORY);
		return menu;
	}

	private MenuManager createWindowMenu() {
		MenuManager menu = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.Window"), IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		add(menu, ActionFactory.OPEN_NEW_WINDOW);
		menu.add(new Separator());
		// The perspective and view submenus take plain string ids, and each holds a single
		// shortlist item for the window.
		MenuManager perspectives = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.OpenPerspective"), "openPerspective"); //$NON-NLS-1$ //$NON-NLS-2$
		perspectives.add(ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(window));
		menu.add(perspectives);
		MenuManager views = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.ShowView"), "showView"); //$NON-NLS-1$ //$NON-NLS-2$
		views.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
		menu.add(views);
		add(menu, ActionFactory.RESET_PERSPECTIVE);
		menu.add(new Separator());
		add(menu, ActionFactory.PREFERENCES);
		// Contributions to additions go between Preferences and the editors separator.
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		// the part listener lists the open editors after this group
		menu.add(new Separator(WINDOW_EDITORS_GROUP));
		return menu;
	}

	private MenuManager createHelpMenu() {
		// The Help menu uses HELP_MENU_ID, the id that other code looks it up by.
		MenuManager menu = new MenuManager(ResourceHandler.getString("DesignerActionBuilder.Help"), HELP_MENU_ID); //$NON-NLS-1$
		menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
		// Each link action gets a fixed id for lookup and a label from the bundle, and they appear
		// in this order.
		menu.add(named(new LotusHomePageAction(), "com.ibm.designer.domino.rcp.productpage", "DesignerActionBuilder.ProductPage")); //$NON-NLS-1$ //$NON-NLS-2$
		menu.add(named(new LotusDocumentationAction(), "com.ibm.designer.domino.rcp.documentation", "DesignerActionBuilder.Documentation")); //$NON-NLS-1$ //$NON-NLS-2$
		menu.add(named(new DeveloperWorksPageAction(), "com.ibm.designer.domino.rcp.developerpage", "DesignerActionBuilder.DeveloperPage")); //$NON-NLS-1$ //$NON-NLS-2$
		menu.add(named(new LearningResourcesAction(), "com.ibm.designer.domino.rcp.learning", "DesignerActionBuilder.LearningResources")); //$NON-NLS-1$ //$NON-NLS-2$
		menu.add(named(new DDWikiAction(), "com.ibm.designer.domino.rcp.wiki", "DesignerActionBuilder.Wiki")); //$NON-NLS-1$ //$NON-NLS-2$
		menu.add(named(new CompAppWikiAction(), "com.ibm.designer.domino.rcp.compappwiki", "DesignerActionBuilder.CompAppWiki")); //$NON-NLS-1$ //$NON-NLS-2$
		menu.add(named(new LotusCustomerSupportAction(), "com.ibm.designer.domino.rcp.support", "DesignerActionBuilder.Support")); //$NON-NLS-1$ //$NON-NLS-2$
		menu.add(named(new SubmitFeedbackAction(), "com.ibm.designer.domino.rcp.feedback", "DesignerActionBuilder.Feedback")); //$NON-NLS-1$ //$NON-NLS-2$
		// The additions separator and HELP_END come before About, which stays the last item.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
		add(menu, ActionFactory.ABOUT);
		return menu;
	}
}
