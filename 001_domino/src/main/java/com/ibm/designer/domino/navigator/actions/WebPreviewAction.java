/*
 * Adds a toolbar pulldown that previews the current design selection in a web browser. Pressing
 * the button runs a BrowserAction with the system browser right away. Opening the drop-down
 * rebuilds its items on every show: a Domino server entry comes first, then one entry for each web
 * browser known to the Eclipse BrowserManager. The overridden enablement hooks first let
 * PreviewAction decide, then also enable the action for XPages and web service provider elements.
 * The inherited nEle field links these parts: the enablement checks may set it, and every action
 * built here is handed its current value.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.internal.browser.BrowserManager;
import org.eclipse.ui.internal.browser.IBrowserDescriptor;
import org.eclipse.ui.internal.browser.SystemBrowserDescriptor;

public class WebPreviewAction extends PreviewAction implements
		IWorkbenchWindowPulldownDelegate2 {
	protected boolean recreateMenu = false;
	/**
	 * Filled from BrowserManager on the first fillMenu call and reused for every later menu.
	 */
	private List listBrowsers = null; // lazy initialize the list
	/**
	 * Class name passed to the logger as the source of logged errors.
	 */
	private String clazz = "WebPreviewAction";
	/**
	 * The menu last returned by getMenu, kept so it can be disposed when it is replaced and in
	 * dispose.
	 */
	private Menu fMenu = null;

	public WebPreviewAction() {
	}

	/********************************************************************************************/
	// IWorkbenchWindowPulldownDelegate2 methods
	/********************************************************************************************/
	public void init(IWorkbenchWindow window) {
		// nothing to do with the window
	}

	public void run(IAction action) {
		// previews the current selection with the system browser
		String designDocSelection = getDesignDocSelection();
		// A fresh SystemBrowserDescriptor is used each time, and the action is run directly
		// without being added to any menu.
		IAction brAction = new BrowserAction(
				new SystemBrowserDescriptor(),
				designDocSelection, nEle);
		brAction.run();
	}

	protected Object getSelectedObject(ISelection sel) {
		// When nEle is a NotesJavaWSProvider, the superclass result is replaced by the design
		// element looked up for nEle. If that lookup throws, the stack trace is printed and the
		// superclass result is kept.
		Object selected = super.getSelectedObject(sel);
		if (nEle instanceof NotesJavaWSProvider) {
			try {
				selected = DominoResourcesPlugin
						.getDesignElement(nEle);
			} catch (CoreException ce) {
				ce.printStackTrace();
			}
		}
		return selected;
	}

	/********************************************************************************************/
	// Pulldown Action Menu
	/********************************************************************************************/
	protected void fillMenu(Menu menu) {
		// Builds the browser list on first use so that BrowserManager is not queried until the
		// menu is first filled.
		if (listBrowsers == null)
			initializeBrowsersList();

		String designDocSelection = getDesignDocSelection();

		// add the Domino Server top menu item "Domino Server" item
		IAction action = new DominoBrowserActionEx(designDocSelection, nEle);
		// The Domino server entry is added first, so it always sits above the browser entries.
		addToMenu(menu, action);

		for (Iterator it = listBrowsers.iterator(); it.hasNext();) {
			IBrowserDescriptor wb = (IBrowserDescriptor) it.next();
			// Every browser entry gets the same selection string and the nEle value current at
			// fill time.
			action = new BrowserAction(wb, designDocSelection, nEle);
			addToMenu(menu, action);
		}
	}

	protected void addToMenu(Menu menu, IAction action) {
		ActionContributionItem item = new ActionContributionItem(action);
		// An index of -1 makes the item append to the end of the menu, so items keep the order
		// they are added in.
		item.fill(menu, -1);
	}

	private void initializeBrowsersList() {
		listBrowsers = BrowserManager.getInstance().getWebBrowsers();
	}

	private void initMenu(Menu menu) {
		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				Menu m = (Menu) e.widget;
				// Old items are disposed before refilling so that entries never pile up across
				// openings, and each opening reflects the current selection and nEle.
				MenuItem[] items = m.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}
				fillMenu(m);
			}
		});
	}

	public Menu getMenu(Menu parent) {
		// Only one menu is owned at a time: the previous one is disposed before the new one
		// replaces it in fMenu.
		if (fMenu != null)
			fMenu.dispose();
		Menu menu = new Menu(parent);
		fMenu = menu;
		initMenu(menu);
		return menu;
	}

	public Menu getMenu(Control parent) {
		// Same as the Menu-parent overload but for a Control parent, and it shares the same fMenu
		// slot.
		if (fMenu != null)
			fMenu.dispose();
		Menu menu = new Menu(parent);
		fMenu = menu;
		initMenu(menu);
		return menu;
	}

	public void dispose() {
		// this is the dispose method that gets called from the pulldown action
		// releases the last menu created by getMenu
		if (fMenu != null) {
			fMenu.dispose();
			fMenu = null;
		}
	}

	protected void setPreviewStatusForNativeEditors(String selectName,
			IAction action) {
		super.setPreviewStatusForNativeEditors(selectName, action);

		// Forces enablement for web service providers and otherwise keeps whatever the superclass
		// set. selectName must not be null.
		if (selectName.equalsIgnoreCase(TYPE_WSPROVIDER)) {
			action.setEnabled(true);
		}
	}

	protected void setPreviewStatusForSelectedDesElement(Object selected,
			IAction action) {
		super.setPreviewStatusForSelectedDesElement(selected, action);
		// This local nEle shadows the inherited field, so this check leaves the field unchanged.
		// selected must be a DesignElement or null, or the cast throws.
		DesignElement nEle = (DesignElement) selected;
		if ((nEle != null)
				&& (nEle.getMetaModelID()
						.equalsIgnoreCase("metamodel.xpages") || nEle
						.getMetaModelID().equalsIgnoreCase(
								"metamodel.webserviceproviders"))) {
			action.setEnabled(true);
		}
	}

	protected void setPreviewStatusForEclipseEditors(IEditorPart editor,
			IAction action) {
		super.setPreviewStatusForEclipseEditors(editor, action);
		
		if (editor == null) {
			// can't get the input or file, quit now.
			return;
		}

		IEditorInput editInput = editor.getEditorInput();
		// For a file-backed editor, the inherited nEle is replaced by the file's design element.
		// For any other input, or when the lookup throws (the error is logged), nEle keeps its
		// earlier value and the check below uses that.
		IFile selectedFile = null;
		if (editInput instanceof IFileEditorInput)
			selectedFile = ((IFileEditorInput) editInput).getFile();
		// IFile is a subtype of IResource, so this test only fails when no file was found.
		if (selectedFile instanceof IResource) {
			// Then get the resource for the current selected object
			try {
				nEle = DominoResourcesPlugin
						.getNotesDesignElement((IResource) selectedFile);
			} catch (Exception e2) {
				NavigatorLoggerUtil.logExceptionError(clazz,
						"processSpecificPart", e2);
			}
		}

		if ((nEle != null)
				&& (nEle.getMetaModelID()
						.equalsIgnoreCase("metamodel.xpages") || nEle
						.getMetaModelID().equalsIgnoreCase(
								"metamodel.webserviceproviders"))) {
			action.setEnabled(true);
		}
	}

}
