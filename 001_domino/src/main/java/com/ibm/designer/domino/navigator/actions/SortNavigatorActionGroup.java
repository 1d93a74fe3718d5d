/*
 * Groups one SortNavigatorAction for each criterion (name, date, title and server), all bound to
 * the group's navigator. fillActionBars places them in a sort submenu, and updateActionBars checks
 * only the one that matches the navigator comparator's current criteria.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DesignerNavResourceComparator;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.actions.workingset.DesignerNavigatorActionGroup;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IActionBars;

public class SortNavigatorActionGroup
	extends DesignerNavigatorActionGroup {

	private SortNavigatorAction _byDate = null;
	private SortNavigatorAction _byName = null;
	private SortNavigatorAction _byTitle = null;
    private SortNavigatorAction _byServer = null;
    
	/**
	 * Constructor for SortNavigatorActionGroup.
	 */
	public SortNavigatorActionGroup(DDNavigator anavigator) {
		super(anavigator);

		// The actions exist once the constructor returns, which fillActionBars and
		// updateActionBars rely on.
		makeActions();
	}

	protected void makeActions() {

		_byName =
			new SortNavigatorAction(getNavigator(), DesignerNavResourceComparator.NAME);

		_byDate =
			new SortNavigatorAction(getNavigator(), DesignerNavResourceComparator.DATE);

		_byTitle =
			new SortNavigatorAction(getNavigator(), DesignerNavResourceComparator.TITLE);

        _byServer =
        new SortNavigatorAction(getNavigator(), DesignerNavResourceComparator.SERVER);
        

	}

	/**
	 * @see org.eclipse.ui.actions.ActionGroup#fillActionBars(IActionBars)
	 */
	public void fillActionBars(IActionBars abars) {

		IMenuManager topMenu = abars.getMenuManager();
		// A new submenu is created on each call, so calling this twice adds two sort submenus.
		IMenuManager submenu =
			new MenuManager(ResourceHandler.getString("SortNavigatorActionGroup.SortNavigatorActionGroup.0")); //$NON-NLS-1$

		// Insert into top menu
		topMenu.add(submenu);

		// Menu order is title, file name, date, server, which differs from the order the actions
		// are created in.
		submenu.add(_byTitle);
		submenu.add(_byName);
		submenu.add(_byDate);
		submenu.add(_byServer);

	}

	public void updateActionBars() {
		// Requires the navigator to have a comparator; if the criteria match none of the four
		// constants, every action ends up unchecked.
		int criteria = getNavigator().getComparator().getCriteria();
		_byName.setChecked(criteria == DesignerNavResourceComparator.NAME);
		_byDate.setChecked(criteria == DesignerNavResourceComparator.DATE);
		_byTitle.setChecked(criteria == DesignerNavResourceComparator.TITLE);
        _byServer.setChecked(criteria == DesignerNavResourceComparator.SERVER);
    }

}
