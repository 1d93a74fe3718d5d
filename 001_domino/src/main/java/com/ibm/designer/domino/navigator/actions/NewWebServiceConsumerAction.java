/*
 * Opens the new web service consumer wizard for a designer project, passing along the metamodel
 * category given at construction. run() goes through two nested UI jobs. The outer one holds the
 * serialized IPC rule from NsfUtil and only schedules the inner one, which calls the inherited
 * run. runWithSelection and run(project) both open the same one-page wizard, with the project and
 * the category as its selection.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.progress.UIJob;

class NewWebServiceConsumerAction extends DesignerNavigatorAction {
	/**
	 * Handed to the wizard next to the project and returned by getMetaModel; it stays fixed for
	 * the life of the action.
	 */
	private final IMetaModelCategory metaCat;

	NewWebServiceConsumerAction(String id, ImageDescriptor imageDescriptor, String text, boolean actionOnFile, boolean noServerReq, IMetaModelCategory metaCat) {
		super(id, imageDescriptor, text, actionOnFile, noServerReq);
		this.metaCat = metaCat;
	}

	@Override
	public void run() {
		UIJob job = new UIJob(StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.Runningaction0"), new Object[] { getText() })) { //$NON-NLS-1$

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {

				// This job is scheduled from within the outer job, so it is queued only after that
				// job gets the rule, but it runs the action without holding the rule itself.
				UIJob job = new UIJob(StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.Runningaction0"), new Object[] { getText() })) { //$NON-NLS-1$

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime
					 * .IProgressMonitor)
					 */
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
                 NewWebServiceConsumerAction.super.run();
                 return Status.OK_STATUS;
					}

					// Membership in RUN_ACTION_FAMILY lets code that joins or finds jobs by that
					// family reach this inner job; the outer job does not claim that family.
					public boolean belongsTo(Object family) {
						if (Constants.RUN_ACTION_FAMILY.equals(family)) {
							return true;
						} else
							return false;
					}
				};
				job.setSystem(true);
				job.setUser(false);
				job.schedule();
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.setRule(NsfUtil.getSerializedIpcRule());
		job.schedule();
	}

	@Override
	protected void runWithSelection(DDViewer viewer, final ICommonDesignerProject desProject, Object[] selection) {
		LWPDOnePageDialog dialog = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebServiceConsumerWizard",
				new StructuredSelection(new Object[] { desProject, metaCat }), getShell());
		dialog.open();
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		// With no project viewer attached, the second test passes; with one attached, the viewer
		// must adapt to a designer project.
		return super.updateSelection(selection) && (designProjectViewer == null || designProjectViewer.getAdapter(ICommonDesignerProject.class) != null);
	}

	@Override
	protected void run(final ICommonDesignerProject desProject) {
		LWPDOnePageDialog dialog = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebServiceConsumerWizard",
				new StructuredSelection(new Object[] { desProject, metaCat }), getShell());
		dialog.open();
	}

	/**
	 * @return the metaCat
	 */
	@Override
	public IMetaModelCategory getMetaModel() {
		return metaCat;
	}
}
