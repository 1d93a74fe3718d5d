/*
 * A toolbar action with a drop-down menu of working-set choices. add() collects contributed
 * actions and remembers the last SelectDesignerWorkingSetAction, which runMainAction() runs. Each
 * time the menu opens, the anonymous menu creator clears and refills one shared MenuManager. It
 * adds the contributed actions, two separators, the working set named by DDViewer's recent name,
 * the sorted recent sets, an "all working sets" submenu, two action-group items and the clear
 * action. A select action must be added before the menu is first built, because
 * createDropDownMenuMgr calls it without a check.
 */
package com.ibm.designer.domino.navigator.actions.workingset;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.actions.DesignerNavigatorToolbarBaseAction;
import com.ibm.designer.domino.rcp.personality.DesignerWorkbenchWindowAdvisor;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.ILocalWorkingSetManager;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;

public class WorkingSetDropDownAction extends DesignerNavigatorToolbarBaseAction {
	private DesignerWorkingSetFilterActionGroup _actionGroup = null;
	/**
	 * Raw list kept in add() order; the menu shows these actions last-added first.
	 */
	private ArrayList _contributedActions = new ArrayList();
	/**
	 * Set by add() whenever a SelectDesignerWorkingSetAction arrives, so a later one replaces an
	 * earlier one.
	 */
	private SelectDesignerWorkingSetAction _selectWsAction = null;
	/**
	 * Replaced on every menu build, so its checked state starts unset each time the menu opens.
	 */
	private ClearDesignerWorkingSetAction _clearWsAction = null;
	
	public WorkingSetDropDownAction(DesignerWorkingSetFilterActionGroup actionGroup) {
		super(ResourceHandler.getString("WorkingSetDropDownAction.WorkingSetManager"), "com.ibm.workplace.designer.navigator.toolbar.workingset"); //$NON-NLS-1$ //$NON-NLS-2$
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("workingSets.gif")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("WorkingSetDropDownAction.Manageworkingsets")); //$NON-NLS-1$
		// _menuCreator already exists here because Java runs field initializers after super()
		// returns and before the constructor body.
		setMenuCreator (_menuCreator);
		_actionGroup = actionGroup;
	}
	
	public void runMainAction() {		
		// Does nothing until add() has supplied a select action.
		if (_selectWsAction != null) {
			_selectWsAction.run();
		}
	}

	public void add(Action action) {
		_contributedActions.add(action);
		if (action instanceof SelectDesignerWorkingSetAction) {
			_selectWsAction = (SelectDesignerWorkingSetAction) action;
		}
	}	
	
	private IMenuCreator _menuCreator = new IMenuCreator() {
		// Running number given to recent-set items; addMruWorkingSetActions resets it on each
		// build.
		private int _mruMenuCount = 0;
		// Created lazily and reused across openings; dispose() nulls it so the next build makes a
		// new one.
		private MenuManager _dropDownMenuMgr = null;		
		// Anchor for insertBefore: every working-set item lands between the plain separator and
		// this one, in insertion order.
		private static final String SEPARATOR_ID = "workingSetGroupSeparator"; //$NON-NLS-1$

		private void createDropDownMenuMgr() {
			DesignerWorkingSetMenuContribItem dwsContributeItem = null; 
			int mruWsIndex = -1;
			// A fresh clear action is created each time the menu is built
			_clearWsAction = new ClearDesignerWorkingSetAction(_actionGroup);
			_selectWsAction.setIsLightAction(false);
			if (_dropDownMenuMgr == null) {
				_dropDownMenuMgr = new MenuManager(null, "com.ibm.workplace.designer.navigator.toolbar.ws.dropdown"); //$NON-NLS-1$
			}
			// Emptying first keeps repeated openings from piling up duplicate items.
			_dropDownMenuMgr.removeAll();
			IWorkingSet workingSets[] = PlatformUI.getWorkbench().getWorkingSetManager().getWorkingSets();
			// Takes the first working set whose name equals the recent name; mruWsIndex stays -1
			// when none matches.
			for (int i = 0; mruWsIndex == -1 && i < workingSets.length; i++) {
				if (StringUtil.equals(workingSets[i].getName(), DDViewer.getRecentWorkingSetName())) {
					mruWsIndex = i;
					break;
				}
			}				
			// With no contributed actions the menu stays empty: no separators and no working-set
			// items.
			if (_contributedActions.size() > 0) {				
				for (int i = _contributedActions.size() - 1; i >= 0; i--) {
					_dropDownMenuMgr.add((Action) _contributedActions.get(i));
				}
				_dropDownMenuMgr.add(new Separator());
				_dropDownMenuMgr.add(new Separator(SEPARATOR_ID));
				if (mruWsIndex != -1) {
					dwsContributeItem = new DesignerWorkingSetMenuContribItem(-1, _actionGroup, workingSets[mruWsIndex]);
					// Inserted before the anchor ahead of the recent sets, so it and its separator
					// end up at the top of the working-set section.
					_dropDownMenuMgr.insertBefore(SEPARATOR_ID, dwsContributeItem);
					_dropDownMenuMgr.insertBefore(SEPARATOR_ID, new Separator());
				}	
				addMruWorkingSetActions (_dropDownMenuMgr);	
			}
		}	
		/**
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
		 */
		public Menu getMenu(Control parent) {
			UIUtils.setInfoHelp (parent, "com.ibm.designer.domino.ui.doc.designerWorkingSets"); //$NON-NLS-1$
			createDropDownMenuMgr();
			// Control variant: builds the items and lets the manager create a context menu on the
			// control.
			return _dropDownMenuMgr.createContextMenu(parent);
		}
		/**
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
		 */
		public Menu getMenu(Menu parent) {
			UIUtils.setInfoHelp (parent.getShell(), "com.ibm.designer.domino.ui.doc.designerWorkingSets"); //$NON-NLS-1$
			createDropDownMenuMgr();
			// Menu variant: fills a new cascading menu item by item, appending at the current
			// count so the manager's order is kept.
			Menu menu = new Menu(parent);
			IContributionItem items[] = _dropDownMenuMgr.getItems();
			for (int i = 0; i < items.length; i++) {
				items[i].fill(menu, menu.getItemCount());
			}
			return menu;
		}
		/**
		 * @see org.eclipse.jface.action.IMenuCreator#dispose()
		 */
		public void dispose() {
			if (_dropDownMenuMgr != null) {
				// Nulling forces createDropDownMenuMgr to build a fresh manager the next time the
				// menu opens.
				_dropDownMenuMgr.dispose();
				_dropDownMenuMgr = null;
			}
		}
		/**
		 * Fill the menu mgr with the recently used working sets.  For each working set,
		 * create a MenuContribItem.
		 */
		private void addMruWorkingSetActions(IMenuManager mgr) {
			DesignerWorkingSetMenuContribItem dwsContributeItem = null; 
			IWorkingSet mruWorkingSets[] = PlatformUI.getWorkbench().getWorkingSetManager().getRecentWorkingSets(); 
			Arrays.sort(mruWorkingSets, new DesignerWorkingSetComparator());			
	        IWorkingSet allWorkingSets[] = PlatformUI.getWorkbench().getWorkingSetManager().getWorkingSets();
	        IWorkingSet workingSet = null;
			// Returning here leaves the clear action neither inserted nor checked.
			if (mruWorkingSets.length == 0 && allWorkingSets.length == 0) {
				return;
			}
			// Restarting at 0 makes numbering begin at 1 on every build.
			_mruMenuCount = 0;
	        boolean allowSelect = true;
	        int mruSetsWsSelectedCount = 0;
	         	        
	        // Count the recently used working sets that are currently selected.
	        // If more than one is selected, the items don't allow selection.
	        // If none is selected, the clear action is checked below.
	        for (int i = 0; i < mruWorkingSets.length; i++) {
	        	workingSet = mruWorkingSets[i];
	        	if (workingSet != null && _actionGroup.isWorkingSetSelected(workingSet)) {
	        		mruSetsWsSelectedCount++;
	        		if (mruSetsWsSelectedCount > 1) {
						allowSelect = false;
						break;
	        		}
	        	} 
	        }
			for (int i = 0; i < mruWorkingSets.length; i++) {			
				workingSet = mruWorkingSets[i];

				if (workingSet != null) {
					
					// Null entries are skipped without using a number, so the sets [A, null, B]
					// get 1 and 2.
					dwsContributeItem = new DesignerWorkingSetMenuContribItem(++_mruMenuCount, _actionGroup, workingSet);
					dwsContributeItem.allowSelect(allowSelect);
					mgr.insertBefore(SEPARATOR_ID, dwsContributeItem);
				}	
			} 
			if (allWorkingSets.length > 0) {
				// The local manager's set is used only when it holds exactly one; with none or
				// several, the item built below gets null.
				ILocalWorkingSetManager lwm = DesignerWorkbenchWindowAdvisor.getDesignerWorkingSetManager(true);
				IWorkingSet wsMgrWorkingSet = null;
				if (lwm != null) {
					IWorkingSet wsMgrWs[] = lwm.getAllWorkingSets();
					if (wsMgrWs != null && wsMgrWs.length == 1) {
						wsMgrWorkingSet = wsMgrWs[0];
					}
				}			
				MenuManager allWorkingSetsMenu =  new MenuManager (ResourceHandler.getString("WorkingSetDropDownAction.AllWorkingSets")); //$NON-NLS-1$
				Arrays.sort(allWorkingSets, new DesignerWorkingSetComparator());
				for (int j = 0; j < allWorkingSets.length; j++) {				
					// Submenu items are numbered 1..n in sorted order.
					dwsContributeItem = new DesignerWorkingSetMenuContribItem(j + 1, _actionGroup, allWorkingSets[j], true);
					allWorkingSetsMenu.add(dwsContributeItem);
				}
				mgr.insertBefore(SEPARATOR_ID, allWorkingSetsMenu);
				
				workingSet = null;
				// The light-action item's final flag is false only when exactly one working set
				// exists.
				if (allWorkingSets.length == 1) {
					dwsContributeItem = new DesignerWorkingSetMenuContribItem(-2, _actionGroup, _actionGroup.getLightAction(), false);
				} else {
					dwsContributeItem = new DesignerWorkingSetMenuContribItem(-2, _actionGroup, _actionGroup.getLightAction(), true);
				}				
				// Shares the allowSelect result computed for the recent sets.
				dwsContributeItem.allowSelect(allowSelect);
				mgr.insertBefore(SEPARATOR_ID, dwsContributeItem);
				dwsContributeItem = new DesignerWorkingSetMenuContribItem(-3, _actionGroup, wsMgrWorkingSet);
				mgr.insertBefore(SEPARATOR_ID, dwsContributeItem);
				// A selected local-manager set also counts, so it alone keeps the clear action
				// unchecked.
				if (_actionGroup.isWorkingSetSelected(wsMgrWorkingSet)) {
					mruSetsWsSelectedCount++;
				}
				
				// Add the clear workingset action
				_dropDownMenuMgr.insertBefore(SEPARATOR_ID, _clearWsAction);
			}	
			// The clear action is checked only when no recent set and no local-manager set is
			// selected.
			if (mruSetsWsSelectedCount == 0) {
				_clearWsAction.setChecked(true);
			}		
		}
	};
}
