/*
 * Navigator refresh action that ignores the selected items and schedules a ReloadProjectJob for
 * the current project. The job uses the project resource as its scheduling rule, so it does not
 * run at the same time as jobs holding a conflicting rule.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.jface.viewers.IStructuredSelection;

class NavigatorRefreshAction extends DesignerNavigatorAction {
	NavigatorRefreshAction(String commandID, String label, boolean requiresSelection) {
		super(commandID, label, requiresSelection);
	}

	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject desProj, Object[] selection) {
		// The cast requires the current project to be an IDominoDesignerProject.
		final IDominoDesignerProject desPrj = (IDominoDesignerProject) desProj;
		WorkspaceJob reloadJob = new ReloadProjectJob(this, "Reload", desPrj);
		reloadJob.setRule(desPrj.getProject());
		// It is marked as a system job, which the workbench progress UI does not show by default.
		reloadJob.setSystem(true);
		reloadJob.schedule();
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		return super.updateSelection(selection);
	}

	protected void run(ICommonDesignerProject commonDesignerProject) {
	}
}
