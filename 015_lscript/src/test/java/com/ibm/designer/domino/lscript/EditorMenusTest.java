/*
 * Builds a menu bar with File, Edit and Navigate menus carrying the workbench group markers. It
 * then lets the editor's action contributor fill that bar through a minimal IActionBars. Each test
 * checks one menu for the items it expects. The bar is static and is filled once before all tests,
 * which afterwards only read it.
 */
package com.ibm.designer.domino.lscript;

import static org.junit.Assert.assertNotNull;

import com.ibm.designer.domino.lscript.editor.EditorActionContributor;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.services.IServiceLocator;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menus the editor's contributor fills in the window's menu bar: Import and Export of the
 * script in the File menu, the comment actions in its Source menu.
 */
public class EditorMenusTest {

	private static MenuManager bar = new MenuManager();

	@BeforeClass
	public static void contribute() {
		MenuManager file = new MenuManager("File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		// The markers give the contributor the workbench group ids it can place its items relative
		// to.
		file.add(new GroupMarker(IWorkbenchActionConstants.IMPORT_EXT));
		MenuManager edit = new MenuManager("Edit", IWorkbenchActionConstants.M_EDIT); //$NON-NLS-1$
		// The Edit menu holds only markers: the group ids an editor contributor may target, ending
		// with the standard additions group.
		for (String g : new String[] { IWorkbenchActionConstants.UNDO, IWorkbenchActionConstants.FIND_EXT, "group.open", //$NON-NLS-1$
				"group.information", "group.assist", "group.generate", IWorkbenchActionConstants.MB_ADDITIONS }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			edit.add(new GroupMarker(g));
		}
		MenuManager navigate = new MenuManager("Navigate", IWorkbenchActionConstants.M_NAVIGATE); //$NON-NLS-1$
		navigate.add(new MenuManager("Go To", IWorkbenchActionConstants.GO_TO)); //$NON-NLS-1$
		navigate.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		navigate.add(new GroupMarker(ActionFactory.BACKWARD_HISTORY.getId()));
		bar.add(file);
		bar.add(edit);
		bar.add(navigate);
		// Only getMenuManager hands out the shared bar; status line and toolbar managers are new
		// each call and global handlers are dropped, so menu contributions are the only ones the
		// tests can observe.
		new EditorActionContributor().init(new IActionBars() {
			public void clearGlobalActionHandlers() {
			}
			public IAction getGlobalActionHandler(String actionId) {
				return null;
			}
			public IMenuManager getMenuManager() {
				return bar;
			}
			public IServiceLocator getServiceLocator() {
				return null;
			}
			public IStatusLineManager getStatusLineManager() {
				return new StatusLineManager();
			}
			public IToolBarManager getToolBarManager() {
				return new ToolBarManager();
			}
			public void setGlobalActionHandler(String actionId, IAction handler) {
			}
			public void updateActionBars() {
			}
		});
	}

	@Test
	public void fileMenuImportsAndExportsTheScript() {
		IMenuManager file = bar.findMenuUsingPath(IWorkbenchActionConstants.M_FILE);
		// Items are looked up by id, and only their presence is asserted, not their position
		// within the menu.
		assertNotNull(file.find("#Import")); //$NON-NLS-1$
		assertNotNull(file.find("#Export")); //$NON-NLS-1$
	}

	@Test
	public void sourceMenuAddsAndRemovesBlockComments() {
		// The bar was built without a Source menu, so finding one here shows the contributor added
		// it under this id.
		IMenuManager source = bar.findMenuUsingPath("LSEditor.SourceMenu"); //$NON-NLS-1$
		assertNotNull(source.find("#ToggleComment")); //$NON-NLS-1$
		assertNotNull(source.find("#AddBlockComment")); //$NON-NLS-1$
		assertNotNull(source.find("#RemoveBlockComment")); //$NON-NLS-1$
	}
}
