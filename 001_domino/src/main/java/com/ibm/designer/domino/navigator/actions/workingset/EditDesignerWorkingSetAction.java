package com.ibm.designer.domino.navigator.actions.workingset;

import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.workingset.ui.CreateDesignerWorkingSetDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.AggregateWorkingSet;

/**
 * This action causes the edit workingset dialog to open for this view
 */
public class EditDesignerWorkingSetAction extends Action {

	private Shell _shell= null;
	private DesignerWorkingSetFilterActionGroup actionGroup= null;
	private DDNavigator _navigator = null;
	
	/**
	 * Create the EditDesignerWorkingSetAction for the given filter action group
	 * @param parent 
	 * @param shell
	 * @param navigator
	 */
	public EditDesignerWorkingSetAction(DesignerWorkingSetFilterActionGroup parent, Shell shell, DDNavigator navigator) {
		super(ResourceHandler.getString("EditDesignerWorkingSetAction.EditDesignerWorkingSetAction.0")); //$NON-NLS-1$
		Assert.isNotNull(parent);
		_navigator = navigator;
		setToolTipText(ResourceHandler.getString("EditDesignerWorkingSetAction.EditDesignerWorkingSetAction.1")); //$NON-NLS-1$
		_shell= shell;
		actionGroup= parent;
	}

	/**
	 * @see Action#run
	 */
	public void run() {
		// Edits only when the filter is an aggregate with exactly one component. A null or
		// non-aggregate filter disables the action, and an aggregate with two or more components
		// is left alone.
		IWorkingSetManager manager= PlatformUI.getWorkbench().getWorkingSetManager();
		IWorkingSet current= actionGroup.getWorkingSet();
		
		if (current == null) {
			setEnabled(false);
		}
		else if (current.isAggregateWorkingSet()) {
			// This cast relies on the isAggregateWorkingSet check above.
			AggregateWorkingSet aggregate= (AggregateWorkingSet)current;
			IWorkingSet[] workingSets= aggregate.getComponents();
			if (workingSets.length == 1) {
				CreateDesignerWorkingSetDialog dlg= new CreateDesignerWorkingSetDialog(_shell, manager, _navigator, workingSets[0].getName());
				// On OK, the edited set becomes recent and then the new
				// filter.
				if (dlg.open() == Window.OK) {
					IWorkingSet resultSet= dlg.getWorkingSet();
					_navigator.addRecentWorkingSet(resultSet);	// add the edited working set to the recent working sets
					actionGroup.setWorkingSet(resultSet);
				}
			}
		}
		else {
			setEnabled(false);
		}
	}
}
