/*
 * Menu action that removes the navigator's working-set filter by passing null to the owning filter
 * group, and it starts enabled only when that group currently holds a working set.
 */
package com.ibm.designer.domino.navigator.actions.workingset;

import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.action.Action;
import org.eclipse.core.runtime.Assert;

public class ClearDesignerWorkingSetAction extends Action {

	private DesignerWorkingSetFilterActionGroup _actionGroup = null;

	public ClearDesignerWorkingSetAction(DesignerWorkingSetFilterActionGroup actionGroup) {
		super(ResourceHandler.getString("ClearDesignerWorkingSetAction.ClearDesignerWorkingSetAction.0"));
		Assert.isNotNull(actionGroup);
		setToolTipText(ResourceHandler.getString("ClearDesignerWorkingSetAction.ClearDesignerWorkingSetAction.1"));
		// This only sets the starting state; the group enables or disables this action again
		// whenever its working set changes.
		setEnabled(actionGroup.getWorkingSet() != null);
		_actionGroup = actionGroup;
	}

	public void run() {
		_actionGroup.setWorkingSet(null);
	}
}
