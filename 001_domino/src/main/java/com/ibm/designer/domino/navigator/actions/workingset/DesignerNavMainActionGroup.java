/*
 * Top-level action group for the designer navigator that joins a working-set filter group and a
 * sort group, and fills and updates the action bars through both. One listener,
 * _workingSetUpdater, is registered with the viewer and given to the filter group. On a
 * CHANGE_WORKING_SET event it passes the new working set to the navigator, and an aggregate with
 * no components or a null value clears the navigator's working set. dispose unregisters that
 * listener from the viewer.
 */
package com.ibm.designer.domino.navigator.actions.workingset;

import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.actions.SortNavigatorActionGroup;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.internal.AggregateWorkingSet;

public class DesignerNavMainActionGroup extends DesignerNavigatorActionGroup {
	
	protected DesignerWorkingSetFilterActionGroup _workingSetGroup = null;
	protected SortNavigatorActionGroup _sortGroup = null;
	private DDViewer _designerViewer = null;
	
	
	IPropertyChangeListener _workingSetUpdater = new IPropertyChangeListener() {
		
		public void propertyChange (PropertyChangeEvent event) {
			String property= event.getProperty();
			Object newValue= event.getNewValue();
			event.getOldValue();
			DDNavigator projects;
			if (DesignerWorkingSetFilterActionGroup.CHANGE_WORKING_SET.equals(property)) {
				projects = getNavigator();
				if (newValue instanceof IWorkingSet) {
					if (((IWorkingSet) newValue).isAggregateWorkingSet()) {
						// An aggregate with no components is treated as no filter, so the
						// navigator gets null instead of an empty set.
						if (((AggregateWorkingSet) newValue).getComponents().length == 0) {
							projects.setWorkingSet(null);
						} else
							projects.setWorkingSet((IWorkingSet) newValue);
					} else {
						projects.setWorkingSet((IWorkingSet) newValue);
					}
				} else if (newValue == null){
					projects.setWorkingSet(null);
				}
			}
		}
	};
	
	/**
	 * Constructor for DesignerNavMainActionGroup.
	 * 
	 * @param navigator
	 */
	
	public DesignerNavMainActionGroup(DDNavigator navigator) {
		super (navigator);
		// The superclass constructor already calls makeActions, but at that point this class's
		// field initializers have not run, so _workingSetUpdater is still null. The initializers
		// then reset both groups to null, so this second call is what builds them with the real
		// listener.
		makeActions();
	}
	
	protected void makeActions () {
	    _designerViewer = _navigator.getDesignerProjectViewer();
	   	Shell shell = _designerViewer.getControl().getShell(); 
	    // The same listener is handed to the filter group below, so changes from either source
	    // reach the navigator through one path.
	    _designerViewer.setWorkingSetChangeListener(_workingSetUpdater);
	    _workingSetGroup = new DesignerWorkingSetFilterActionGroup(shell, _workingSetUpdater, getNavigator());
	    _sortGroup = new SortNavigatorActionGroup(getNavigator());
	}

	/**
	 * @see ActionGroup#fillActionBars(IActionBars)
	 */
	public void fillActionBars(IActionBars actionBars) {
		_workingSetGroup.fillActionBars(actionBars);
		_sortGroup.fillActionBars(actionBars);
	}
	
	public DesignerWorkingSetFilterActionGroup getWorkingSetGroup () {
		return _workingSetGroup;
	}
	
	public void updateActionBars () {
		_workingSetGroup.updateActionBars();
		_sortGroup.updateActionBars();
	}

	public void dispose() {
		// Removes the listener registered in makeActions so the viewer no longer calls into this
		// group after disposal.
		_designerViewer.removeWorkingSetChangeListener(_workingSetUpdater);
		super.dispose();
	}
	
	public void setWorkingSet (IWorkingSet workingSet) {
		// Silent mode updates the filter group's state and action enablement but sends no event,
		// so the navigator is not told of the change through this call.
		_workingSetGroup.setWorkingSet(workingSet, true);
	}
	
	public void toggleWorkingSet (IWorkingSet workingSet, boolean add) {
		// toggleWorkingSet always sends the change event, so the navigator follows the new
		// selection.
		_workingSetGroup.toggleWorkingSet(workingSet, add);
	}
	
}
