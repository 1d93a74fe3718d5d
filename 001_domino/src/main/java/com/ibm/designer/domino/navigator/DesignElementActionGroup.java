/*
 * Base action group for design element views: the page and action bar hooks are empty,
 * getRenameAction returns null, and fillContextMenu only prepares the menu manager and attaches a
 * listener that walks its items.
 */
package com.ibm.designer.domino.navigator;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionGroup;

public class DesignElementActionGroup extends ActionGroup {

	public DesignElementActionGroup() {
		super();
	}

	public void updateActionBars(IActionBars actionBars, IEditorPart activeEditor) {
	}

	public void initPage(IWorkbenchPage page) {	
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	@Override
	public void fillContextMenu(final IMenuManager menuMgr) {
		// With remove-all-when-shown, the manager drops all its items before each menuAboutToShow,
		// so any entry must be re-added by a listener every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager menuManager) {
				IContributionItem[] items = menuMgr.getItems();
				for(int i = 0; (items != null) && i < items.length; i++) {
					if(items[i] instanceof ActionContributionItem) { 
						IAction action = ((ActionContributionItem) items[i]).getAction();
					}
					else {
						IContributionItem item = items[i];
					}
				}
			}
		});
	}

	/**
	 * No rename action is provided here, so callers must handle null.
	 */
	public IAction getRenameAction() {
		return null;
	}

}
