/*
 * A UI job that opens the new agent wizard in a one-page dialog, parented on the navigator
 * viewer's shell.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.progress.UIJob;

class NewAgentWizardJob extends UIJob {
	final DDViewerDesignerProjectListener outer;
	private final ICommonDesignerProject designerProject;
	
	NewAgentWizardJob(DDViewerDesignerProjectListener outer, String name, ICommonDesignerProject designerProject) {
		super(name);
		this.outer = outer;
		this.designerProject =	designerProject;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		// The selection holds the designer project first and the agents metamodel ID string
		// second. The dialog's result is ignored, and the job always reports OK.
		LWPDOnePageDialog dialog = new LWPDOnePageDialog(
				"com.ibm.designer.domino.navigator.wizard.NewAgentWizard", //$NON-NLS-1$
				new StructuredSelection(new Object[] {
						designerProject,
						"metamodel.agents" }),outer.viewer.getShell()); //$NON-NLS-1$

		dialog.open();
		return Status.OK_STATUS;
	}
}
