/*
 * Creates the designer's global new-element, delete, refresh and build actions and contributes
 * some of them to the workbench window's File menu and main cool bar. Creation happens once, on
 * the first fillActionBars or pageActivated call, guarded by _initialized. Contribution is guarded
 * by _contributed, which is reset to false when the File menu or the active page is missing, so a
 * later pageActivated tries again. updateDesignerViewer and selectionChanged pass the viewer and
 * each selection on to most of the actions. Both require initialize to have run first, because the
 * action fields stay null until then.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.navigator.DDViewer;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IActionBars2;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * ActionGroup providing global toolbar and menu actions.
 */
public class ToolBarAndMenuActionGroup
	extends ActionGroup
	implements ISelectionChangedListener, IPageListener {
	/**
	 * Supplies the shell and the active page; pageActivated replaces it with the activated page's
	 * window while contribution is still pending.
	 */
	private IWorkbenchWindow _wWindow = null;
	private DesignerNavigatorAction _newComponentAction	= null;
	private DesignerNavigatorAction _newComponentActionStandAlone	= null;
	private DesignerNavigatorAction _newFormAction		= null;
	private DesignerNavigatorAction _newSchemaAction	= null;
	private DesignerNavigatorAction _newImageAction		= null;
	private DesignerNavigatorAction _newCControlAction	= null;
	private DesignerNavigatorAction _newViewAction		= null;
	private DesignerNavigatorAction _newWebServiceAction= null;
	private DesignerNavigatorAction _newWebPageAction 	= null;
	private org.eclipse.ui.actions.DeleteResourceAction	_deleteAction		= null;
	private DesignerNavigatorAction _refreshAction 		= null;
	private DesignerNavigatorAction _refreshAllAction 	= null;
	private DesignerNavigatorAction _buildAction 		= null;
	private DesignerNavigatorAction _buildAllAction		= null;
	private DesignerNavigatorAction _exportWarAction	= null;

	/**
	 * Set before the actions are built, so a failed contribution never rebuilds them.
	 */
	private boolean _initialized = false;
	/**
	 * True only after an attempt that found both the File menu and an active page.
	 */
	private boolean _contributed = false;
	
	/**
	 * Constructor for ToolBarAndMenuActionGroup.
	 */
	public ToolBarAndMenuActionGroup(IWorkbenchWindow wWindow) {
		super();
		_wWindow = wWindow;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionGroup#fillActionBars(org.eclipse.ui.IActionBars)
	 */
	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);

		// Only the superclass sees actionBars; the actions go into the window page's bars found
		// through _wWindow.
		initialize();
	}

	private void initialize() {
		if(!_initialized) {
			_initialized = true;

			_newComponentAction			= NavigatorActionFactory.createNewComponentAction(false);
			_newComponentActionStandAlone	= NavigatorActionFactory.createNewComponentAction(true);
			_newFormAction				= NavigatorActionFactory.createNewFormAction();
			_newSchemaAction			= NavigatorActionFactory.createNewSchemaAction();
			_newImageAction				= NavigatorActionFactory.createNewImageAction();
			_newCControlAction			= NavigatorActionFactory.createNewCControlAction();
			_newViewAction				= NavigatorActionFactory.createNewViewAction();
			_newWebServiceAction		= NavigatorActionFactory.createNewWebServiceAction();
			_newWebPageAction			= NavigatorActionFactory.createNewWebPageAction();
			// Needs _wWindow to be non-null for its shell.
			_deleteAction 				= new org.eclipse.ui.actions.DeleteResourceAction(_wWindow.getShell());
	
			_refreshAction				= NavigatorActionFactory.createRefreshAction();
			_refreshAllAction			= NavigatorActionFactory.createRefreshAllAction();
			_buildAction				= NavigatorActionFactory.createBuildAction();
			_buildAllAction				= NavigatorActionFactory.createBuildAllAction();
	
			
			contributeActions();
			
		}
	}

	private void contributeActions() {
		if(!_contributed) {
			// Set optimistically; contributeToMainMenus resets it when the File menu is missing.
			_contributed = true;
			contributeToMainMenus();
			// Checked again so the toolbar step is skipped after a failed menu step, which leaves
			// a retry possible.
			if(_contributed)
				contributeToMainToolBar();
		}
	}

	public void updateDesignerViewer(DDViewer designerViewer) {
		// Requires initialize to have run, since these fields are null until then.
		_refreshAction		.init(designerViewer);			
		_refreshAllAction	.init(designerViewer);			
		_buildAction		.init(designerViewer);			
		_buildAllAction		.init(designerViewer);			

		_refreshAllAction	.init(designerViewer);
		_newFormAction		.init(designerViewer);
		_newWebPageAction	.init(designerViewer);
		_newImageAction		.init(designerViewer);
		_newComponentAction	.init(designerViewer);
		_newComponentActionStandAlone	.init(designerViewer);
		_newCControlAction	.init(designerViewer);
		// The export action is used only when it is non-null.
		if (_exportWarAction != null)
			_exportWarAction	.init(designerViewer);
		} 			
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.actions.ActionGroup#updateActionBars()
		 */
		public void updateActionBars() {
			super.updateActionBars();
		} 			
		
		/**
		 * @see org.eclipse.ui.actions.ActionGroup#dispose()
		 */
		public void dispose() {
			super.dispose();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent event) {

			// Like updateDesignerViewer, this needs the actions built by initialize.
			_newComponentAction			.selectionChanged(event);
			_newComponentActionStandAlone	.selectionChanged(event);
			_newFormAction				.selectionChanged(event);
			_newImageAction				.selectionChanged(event);
			_newCControlAction			.selectionChanged(event);
			_newWebPageAction			.selectionChanged(event);

			_refreshAction				.selectionChanged(event);
			_refreshAllAction			.selectionChanged(event);
			_buildAction				.selectionChanged(event);
			_buildAllAction				.selectionChanged(event);
			if (_exportWarAction != null)
				_exportWarAction			.selectionChanged(event);
							
		}

	
	private void contributeToMainMenus() {
		IMenuManager fileMenu = getFileMenu();
		// No File menu means contribution failed; the flag is cleared so pageActivated can retry.
		if(fileMenu == null) {
			_contributed = false;
			return;
		}

		IMenuManager newMenu = getNewMenu(fileMenu);

		// The New Form action is added only when a New submenu exists; the File menu is refreshed
		// either way.
		if(newMenu != null) {
			newMenu.add(_newFormAction);
		}

		fileMenu.updateAll(true);
	}





	private void contributeToMainToolBar() {
		IWorkbenchPage page = _wWindow.getActivePage();
		// No active page means the toolbar step failed and will be retried on the next page
		// activation.
		if(page == null) {
			_contributed = false;
			return;
		}

		//
		// CoolBar
		//
		if(page instanceof WorkbenchPage && ((WorkbenchPage)page).getActionBars() instanceof IActionBars2) {
			ICoolBarManager cbm =((IActionBars2) ((WorkbenchPage)page).getActionBars()).getCoolBarManager();

			// Returning here leaves _contributed true, so a missing cool bar manager is not
			// retried.
			if (cbm == null)
				return;


			//
			// Add Form to the New Wizard Dropdown List
			//
			IContributionItem[] items = cbm.getItems();
			
			// Expects the workbench's file toolbar contribution to exist. The form action is added
			// to it, the view action goes into its "new.ext" group, and the standard
			// "newWizardDropDown" item is hidden.
			ToolBarContributionItem tbc = (ToolBarContributionItem)cbm.find("org.eclipse.ui.workbench.file");
			IToolBarManager tbm = tbc.getToolBarManager();
			tbm.add(_newFormAction);
			tbm.appendToGroup("new.ext", _newViewAction);
			tbm.find("newWizardDropDown").setVisible(false);

			//
			// Add Component Actions after group.file
			//
			if (items != null) {
				// The items were read before anything was added. For each group marker with id
				// "group.file", the component and form actions are appended to that group, the
				// schema action is added, and the cool bar is refreshed.
				for (int i = 0; i < items.length; i++) {
					String id;
					id = items[i].getId();
	System.out.println(id);
					if ("group.file".equals(id) && (items[i].isGroupMarker()))
					{
						cbm.appendToGroup("group.file", _newComponentAction);
						cbm.appendToGroup("group.file", _newFormAction);
						cbm.add(_newSchemaAction);
						cbm.update(true);
					}
				}
			}
		}
	}

	
	
	private IMenuManager getFileMenu() {
		IMenuManager returnValue = null;

		IWorkbenchPage page = _wWindow.getActivePage();
		// Returns null when the active page is missing or is not the internal WorkbenchPage, which
		// makes contribution fail.
		if(page instanceof WorkbenchPage) {
			IMenuManager topManager = ((WorkbenchPage)page).getActionBars().getMenuManager();
			returnValue =
				findSubMenu(
					topManager,
					"file");
		}
		return returnValue;		
	}
	
	private IMenuManager findSubMenu(IMenuManager parent, String id) {
		IMenuManager returnValue;

		// Looks for a real submenu first, then unwraps a SubContributionItem whose inner item is a
		// menu; otherwise returns null.
		returnValue = parent.findMenuUsingPath(id);
		if (returnValue == null) {
			IContributionItem foundItem = parent.findUsingPath(id);

			//	Handle case where it's actually kept as a subContributionItem
			if (foundItem instanceof SubContributionItem) {
				IContributionItem innerItem =
					((SubContributionItem) foundItem).getInnerItem();
				if (innerItem instanceof IMenuManager)
					returnValue = (IMenuManager) innerItem;
			}
		}

		return returnValue;
	}

	private IMenuManager getNewMenu(IMenuManager parent) {
		// The New submenu is found by the id of the standard workbench New action.
		return findSubMenu(parent, ActionFactory.NEW.getId());
	}



	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPageListener#pageActivated(org.eclipse.ui.IWorkbenchPage)
	 */
	public void pageActivated(IWorkbenchPage page) {
		// When initialize runs for the first time it already tries to contribute; the next call
		// then retries only if that attempt cleared the flag.
		if(!_contributed) {
			_wWindow = page.getWorkbenchWindow();
			initialize();
			contributeActions();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPageListener#pageClosed(org.eclipse.ui.IWorkbenchPage)
	 */
	public void pageClosed(IWorkbenchPage page) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPageListener#pageOpened(org.eclipse.ui.IWorkbenchPage)
	 */
	public void pageOpened(IWorkbenchPage page) {
	}
}
