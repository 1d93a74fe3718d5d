/*
 * UI-thread job that carries out a navigator action using selection, viewer and project reached
 * through outer.outer. With an empty selection and needsSelection set, it calls run on the given
 * action with the designer project. Otherwise it passes the selection as an array to
 * runWithSelection and shows any RuntimeException in an error dialog. Both branches return
 * OK_STATUS.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.progress.UIJob;

class RunActionUIJob extends UIJob {
	private final ScheduleActionJobRunnable outer;
	private final DesignerNavigatorAction action;

	RunActionUIJob(ScheduleActionJobRunnable outer, String name, DesignerNavigatorAction action) {
		super(name);

		this.outer = outer;
		this.action = action;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		// For example, an empty selection with needsSelection true goes to action.run. An empty
		// selection with needsSelection false still reaches runWithSelection, with a zero-length
		// array.
		if ((outer.outer.getStructuredSelection().isEmpty()) && (outer.outer.needsSelection)) {
			action.run(outer.outer.designerProject);
			return Status.OK_STATUS;
		}
		try {
			Object[] selection = outer.outer.getStructuredSelection().toArray();
			outer.outer.runWithSelection(outer.outer.designProjectViewer, outer.outer.getDesignerProject(), selection);
		} catch (RuntimeException e) {
			// The dialog text is a resource string formatted with the exception message as its
			// only argument.
			MessageDialog.openError(outer.outer.getShell(), ResourceHandler.getString("DesignerNavigatorAction.Error"), StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"), new Object[] { e.getMessage() }));
		}

		return Status.OK_STATUS;
	}
}
