/*
 * Holds the navigator's current working-set filter and keeps the clear, select, light select and
 * edit actions enabled to match it. setWorkingSet replaces the selection and toggleWorkingSet adds
 * or removes one member; both store a new AggregateWorkingSet and can report the old and new
 * values to the updater listener as a CHANGE_WORKING_SET event. The viewer's MRU mode is switched
 * on by toggleWorkingSet only while the recent working set is a member, and is turned off by
 * setWorkingSet(IWorkingSet). fillActionBars places a drop-down holding the select and edit
 * actions on the toolbar.
 */
package com.ibm.designer.domino.navigator.actions.workingset;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.rcp.personality.DesignerWorkbenchWindowAdvisor;

import java.util.Vector;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.internal.AggregateWorkingSet;

/**
 * Action group that show the working sets drop down menu and the configure
 * working set action.
 * 
 */
public class DesignerWorkingSetFilterActionGroup extends ActionGroup {

	/**
	 * Property name of the change event; DesignerNavMainActionGroup's listener reacts only to
	 * events with this name.
	 */
	public static final String CHANGE_WORKING_SET = "changeWorkingSet"; //$NON-NLS-1$

	private static final String SEPARATOR_ID = "workingSetGroupSeparator"; //$NON-NLS-1$

	/**
	 * After the constructor this always holds an AggregateWorkingSet, possibly with no members,
	 * and is never null.
	 */
	private IWorkingSet _workingSet = null;

	private ClearDesignerWorkingSetAction _clearWorkingSetAction = null;
	private SelectDesignerWorkingSetAction _selectWorkingSetAction = null;
	/**
	 * A second select action marked as light; it is handed out through getLightAction and not
	 * added to the toolbar here.
	 */
	private SelectDesignerWorkingSetAction _lightSelectWorkingSetAction = null;
	private EditDesignerWorkingSetAction _editWorkingSetAction = null;

	private DDNavigator _navigator = null;

	
	/**
	 * May be null, in which case changes update state and enablement but no event is sent.
	 */
	private IPropertyChangeListener _workingSetUpdater = null;

	private int _mruMenuCount= 0;
	private IMenuManager _menuManager = null;
	private IToolBarManager _toolbarManager = null;
	private IMenuListener _menuListener = null;

	/**
	 * Creates a new <code>DesignerWorkingSetFilterActionGroup</code>.
	 */
	public DesignerWorkingSetFilterActionGroup(Shell shell,
			IPropertyChangeListener updater, DDNavigator navigator) {
		Assert.isNotNull(shell);
		_navigator = navigator;
		_workingSetUpdater = updater;
		
		// All actions must exist before setWorkingSet runs below, because it calls setEnabled on
		// the clear and edit actions.
		_clearWorkingSetAction = new ClearDesignerWorkingSetAction(this);
		_selectWorkingSetAction = new SelectDesignerWorkingSetAction(this, shell, _navigator);
		_lightSelectWorkingSetAction = new SelectDesignerWorkingSetAction(this, shell, _navigator);
		_lightSelectWorkingSetAction.setIsLightAction(true);
		_editWorkingSetAction = new EditDesignerWorkingSetAction(this, shell, _navigator);

		_workingSet = navigator.getWorkingSet();
		// Wraps the navigator's current working set in an aggregate, sets enablement, sends a
		// change event and turns MRU off on the viewer.
		setWorkingSet (_workingSet);
	}

	/*
	 * (non-Javadoc) Method declared on ActionGroup
	 */
	public void dispose() {
		if (_menuManager != null) {
			_menuManager.removeMenuListener(_menuListener);
		}
		super.dispose();
	}

	/*
	 * (non-Javadoc) Method declared on ActionGroup
	 */
	public void fillActionBars(IActionBars actionBars) {
		_toolbarManager= actionBars.getToolBarManager();
		// Each call builds a new drop-down and inserts it after the "additions" marker on the
		// toolbar.
		WorkingSetDropDownAction workingSetDDAction = new WorkingSetDropDownAction(this);
		workingSetDDAction.add(_selectWorkingSetAction);
		workingSetDDAction.add(_editWorkingSetAction);
		_toolbarManager.insertAfter("additions", workingSetDDAction);
	}

	/**
	 * Returns the working set associated with this update action.
	 * 
	 * @return the working set associated with this update action
	 */
	public IWorkingSet getWorkingSet() {
		return _workingSet;
	}

	/**
	 * Sets the working set which should be used by this filter and fires the
	 * workingSetUpdater.
	 * 
	 * @param workingSet
	 *            the working set
	 */
	public void setWorkingSet(IWorkingSet workingSet) {
		setWorkingSet(workingSet, false);
		// MRU is turned off after every non-silent set, even when the new selection contains the
		// recent working set.
		_navigator.getDesignerProjectViewer().setMruEnabled(false);

	}

	/**
	 * Null becomes an empty aggregate with clear and edit disabled. A passed aggregate is stored
	 * as given with clear enabled, and edit is enabled only for exactly one member that is neither
	 * the recent nor the other-apps set. A plain set is wrapped in a one-member aggregate; for
	 * example, passing the recent set gives [recent] with clear on and edit off.
	 */
	public void setWorkingSet(IWorkingSet workingSet, boolean silent) {
		IWorkingSet oldWorkingSet = _workingSet;
		AggregateWorkingSet rootSet = null;
		if (workingSet == null) {
			// Same as an empty working set, keep the flavor of roots.
			IWorkingSet[] sets = {};
			rootSet = new AggregateWorkingSet("designer navigator aggregate working set", //$NON-NLS-1$
					"designer navigator aggregate working set", //$NON-NLS-1$
					sets);
			_clearWorkingSetAction.setEnabled(false);
			_editWorkingSetAction.setEnabled(false);
		} else {
			// multiple working sets. On it goes.
			if (workingSet.isAggregateWorkingSet()) {
				rootSet = (AggregateWorkingSet) workingSet;
				_clearWorkingSetAction.setEnabled(true);
				if (rootSet.getComponents().length == 1) {
					_editWorkingSetAction.setEnabled(showRecentSelected (rootSet.getComponents()));
				} else
					_editWorkingSetAction.setEnabled(false);
			} else {
				IWorkingSet[] sets = { workingSet };
				rootSet = new AggregateWorkingSet("designer navigator aggregate working set", //$NON-NLS-1$
						"designer navigator aggregate working set", //$NON-NLS-1$
						sets);
				
				if (StringUtil.equals(workingSet.getName(),  DDViewer.getRecentWorkingSetName())){
					_editWorkingSetAction.setEnabled(false);
				} else {
					_editWorkingSetAction.setEnabled(showRecentSelected (rootSet.getComponents()));
				}
				
				_clearWorkingSetAction.setEnabled(true);
			}
		}

		_workingSet = rootSet;

		if (_workingSetUpdater != null) {
			// Silent mode skips only the event; the stored set and action enablement have already
			// changed.
			if (!silent) {
				PropertyChangeEvent event = new PropertyChangeEvent(this,
						CHANGE_WORKING_SET, oldWorkingSet, _workingSet);
				_workingSetUpdater.propertyChange(event);
			}
		}
	}

	/**
	 * Sets the working set which should be used by this filter and fires the
	 * workingSetUpdater.
	 * 
	 * @param workingSet
	 *            the working set. working set is a member of top level itself
	 */
	public void toggleWorkingSet(IWorkingSet workingSet, boolean isChecked) {
		// Null empties the selection. Otherwise the members whose name matches the given set are
		// removed, and the set is appended when isChecked. For example, with [A, B]: toggling B
		// off gives [A], toggling C on gives [A, B, C], and toggling A on gives [B, A], with no
		// duplicate.
		IWorkingSet oldWorkingSet = _workingSet;
		IWorkingSet[] workingSets = null;
		AggregateWorkingSet rootSet = null;
		if (workingSet == null) {
			// Same as an empty working set, keep the flavor of roots.
			IWorkingSet[] sets = {};
			rootSet = new AggregateWorkingSet("designer navigator aggregate working set", //$NON-NLS-1$
					"designer navigator aggregate working set", //$NON-NLS-1$
					sets);
			_clearWorkingSetAction.setEnabled(false);
			_editWorkingSetAction.setEnabled(false);
		} else {
			// multiple working sets. On it goes.
			if (_workingSet.isAggregateWorkingSet()) {
				String compositeWorkingSetName = workingSet.getName();

				Vector workingSetVector = new Vector();
				IWorkingSet[] setArray = ((AggregateWorkingSet) _workingSet)
						.getComponents();
				for (int i = 0; i < setArray.length; i++) {
					// Members are matched by name, so a different working set object with the same
					// name also replaces the old one.
					if (!setArray[i].getName().equals(compositeWorkingSetName)) {
						workingSetVector.add(setArray[i]);
					}
				}
				
				if (isChecked)
					workingSetVector.add(workingSet);
				
				if (!workingSetVector.isEmpty()) {
					workingSets = new IWorkingSet[workingSetVector.size()];
					workingSetVector.toArray(workingSets);
					_clearWorkingSetAction.setEnabled(true);
					
					// Edit is allowed only when exactly one member remains and it is neither the
					// recent nor the other-apps set.
					if (workingSetVector.size() == 1) {
						_editWorkingSetAction.setEnabled(showRecentSelected (workingSets));
					} else
						_editWorkingSetAction.setEnabled(false);
				} else {
					workingSets = new IWorkingSet[0];
					_clearWorkingSetAction.setEnabled(false);
					_editWorkingSetAction.setEnabled(false);
				}

				rootSet = new AggregateWorkingSet(
						"designer navigator aggregate working set", //$NON-NLS-1$
						"designer navigator aggregate working set", //$NON-NLS-1$
						workingSets);
			} else {
				// Used when the stored set is not an aggregate: checked stores a one-member
				// aggregate and unchecked an empty one.
				if (isChecked) {
					IWorkingSet[] sets = { workingSet };
					rootSet = new AggregateWorkingSet("designer navigator aggregate working set", //$NON-NLS-1$
							"designer navigator aggregate working set", //$NON-NLS-1$
							sets);
					_clearWorkingSetAction.setEnabled(true);
					_editWorkingSetAction.setEnabled(showRecentSelected (sets));
				} else {
					IWorkingSet[] sets = {};
					rootSet = new AggregateWorkingSet("designer navigator aggregate working set", //$NON-NLS-1$
							"designer navigator aggregate working set", //$NON-NLS-1$
							sets);
					_clearWorkingSetAction.setEnabled(false);
					_editWorkingSetAction.setEnabled(false);
				}
			}
		}

		_workingSet = rootSet;

		// fire property change event.
		if (_workingSetUpdater != null) {
			PropertyChangeEvent event = new PropertyChangeEvent(this,
					CHANGE_WORKING_SET, oldWorkingSet, _workingSet);
			_workingSetUpdater.propertyChange(event);
		}

		// now change the state of recent working set formatter
		IWorkingSet[] tmpWorkingSets = rootSet.getComponents();
		// MRU is turned on as soon as a member is named like the recent working set. If the last
		// member is reached with no match, or there are no members, it is turned off.
		if (tmpWorkingSets.length > 0) {
			for (int i = 0; i < tmpWorkingSets.length; i++) {
				if (StringUtil.equals(tmpWorkingSets[i].getName(),
						DDViewer.getRecentWorkingSetName())) {
					_navigator.getDesignerProjectViewer().setMruEnabled(true);
					break;
				} else if (i == tmpWorkingSets.length - 1) {
					_navigator.getDesignerProjectViewer().setMruEnabled(false);
				}
			}
		} else {
			_navigator.getDesignerProjectViewer().setMruEnabled(false);
		}
	}
	
	/*
	 * Returns whether the given working set is part of the current selection.
	 */
	public boolean isWorkingSetSelected (IWorkingSet ws) {
		// Members are compared with equals, unlike the name matching in toggleWorkingSet.
		if (_workingSet.isAggregateWorkingSet()) {
			IWorkingSet[] setArray = ((AggregateWorkingSet) _workingSet)
					.getComponents();
			for (int i = 0; i < setArray.length; i++) {
				if (setArray[i].equals(ws))
					return true;
			}
			
		} else {
			return ws.equals(_workingSet);
		}
		return false;
		
	}
	
	/**
	 * Returns false if any given set is the recent or the other-apps working set, and callers use
	 * that result to keep the edit action disabled.
	 */
	private boolean showRecentSelected(IWorkingSet[] setArray) {
		for (int i = 0; i < setArray.length; i++) {
			if (StringUtil.equals(setArray[i].getName(),
					DDViewer.getRecentWorkingSetName())
					|| StringUtil
							.equals(
									setArray[i].getName(),
									DesignerWorkbenchWindowAdvisor.OTHER_APPS_WORKING_SET_NAME))
				return false;
		}
		return true;
	}
	
	
	/**
	 * Returns the light variant of the select action built in the constructor.
	 */
	public SelectDesignerWorkingSetAction getLightAction () {
		return _lightSelectWorkingSetAction;
	}
}
