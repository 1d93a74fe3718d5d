/*
 * Replaces the common navigator's context menu with one built by its own MenuManager and attached
 * to the viewer's tree. Because removeAllWhenShown is set, the menu is emptied before each
 * showing, and the listener then calls fillContextMenu.
 */
package com.ibm.designer.domino.team.view;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.navigator.CommonNavigator;

public class TeamNavigatorView extends CommonNavigator {

    /**
     * Overrides the navigator's own menu setup, so the menu installed here is the one the tree
     * shows.
     */
    protected void initContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu2"); //$NON-NLS-1$
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager mgr) {
                fillContextMenu(mgr);
            }
        });
        
        TreeViewer viewer = getCommonViewer();
        Menu menu = menuMgr.createContextMenu(viewer.getTree());
        viewer.getTree().setMenu(menu);

    }
    
    protected void fillContextMenu(IMenuManager mgr) {
        IContributionItem[] items  = mgr.getItems();
        // Prints each item currently held by the manager to standard output through its toString.
        for (int i = 0; i < items.length; i++) {
            IContributionItem item = items[i];
            System.out.println(item);
            
        }

        
    }
}
