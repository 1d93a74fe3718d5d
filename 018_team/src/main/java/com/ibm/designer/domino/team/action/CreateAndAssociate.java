/*
 * Runs the command that creates a new on-disk project for the selected designer project and links
 * the two. It first checks for an existing association, then opens the new-project wizard in a
 * WizardDialog adjusted for layout. After the wizard finishes, it tags the new project with an
 * scm_type property and runs a CreateAssociationCommand in the EXPORT direction. Failing the
 * association check or cancelling the wizard stops the command before anything is created.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.util.SyncUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class CreateAndAssociate extends AbstractTeamHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection sel = HandlerUtil.getCurrentSelection(event);
		processSelectedProject(sel);
		doExecute();
		return null;
	}

	@Override
	public void doExecute() {
		// Does nothing when no designer project has been set from the selection.
		if (desProject != null) {
			final IDominoDesignerProject m_desProject = desProject;
	        final CreateNewDiskProjectWizard configWizard = new CreateNewDiskProjectWizard(desProject);
	        configWizard.setDialogSettings(IDEWorkbenchPlugin.getDefault()
	        							.getDialogSettings().getSection("NewWizardAction")); //$NON-NLS-1$
	        IWorkbench workbench = PlatformUI.getWorkbench();
	        configWizard.init(workbench, null);
	        
			WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), configWizard) {
				private ProgressMonitorPart progressMonitorPart = null;
				@Override
				protected Control createDialogArea(Composite parent) {
					// The progress monitor part is hidden from the grid layout, so it takes no
					// space, and the parent is laid out again to apply this.
					Control healMe = super.createDialogArea(parent);
					if (progressMonitorPart != null) {
						Object gdObj = progressMonitorPart.getLayoutData();
						if (gdObj instanceof GridData) {
							GridData gd = (GridData) gdObj;
							gd.exclude = true;
							parent.layout();
						}
					}
					// Sets minimumHeight and minimumWidth to -1 on the first child composite that
					// uses PageContainerFillLayout, then stops looking.
					if (healMe instanceof Composite) {
						Control[] children = ((Composite) healMe).getChildren();
						if (children != null) {
							for (Control child : children) {
								if (child instanceof Composite) {
									if (((Composite) child).getLayout() instanceof PageContainerFillLayout) {
										((PageContainerFillLayout) ((Composite) child).getLayout()).minimumHeight = -1;
										((PageContainerFillLayout) ((Composite) child).getLayout()).minimumWidth = -1;
										break;
									}
								}
							}
						}
					}
					return healMe;
				}
				@Override
				protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout) {
					// Saves the part while the superclass builds the dialog area, so the check in
					// createDialogArea can find it.
					progressMonitorPart = super.createProgressMonitorPart(composite, pmlayout);
					return progressMonitorPart;
				}
				@Override
				protected Point getInitialSize() {
					// The size is measured before and after initDescription. The width becomes
					// max(max(first, second) / 8 * 5, first) using integer division. For first 400
					// and second 800, that gives 500. For first 400 and second 300, 250 is below
					// 400, so it stays 400. The result is also set as the minimum size.
					Point firstPass = super.getInitialSize();
					configWizard.initDescription();
					Point second = super.getInitialSize();
					second.x = Math.max(Math.max(firstPass.x, second.x)/8*5, firstPass.x);
					getShell().setMinimumSize(second);
					return second;
				}
			};
			try {
				// The wizard opens only when the association check passes.
				if (SyncUtil.checkExistingAssociation(getShell(),
																				m_desProject,
																				null)) {
					int result = dialog.open();
					if (result != WizardDialog.OK) {
						return;
					}
				} else {
					return;
				}
				IProject proj = configWizard.getNewProject();
				if (proj != null) {
					// The property on the new project records which SCM type the wizard chose:
					// rustscm or dxlscm.
					if (configWizard.getRustSCMRequested()) {
						proj.setPersistentProperty(new QualifiedName("com.ibm.designer.domino.ide.resources", "scm_type"), "rustscm"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} else {
						proj.setPersistentProperty(new QualifiedName("com.ibm.designer.domino.ide.resources", "scm_type"), "dxlscm"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					// The association runs in the EXPORT direction.
					final CreateAssociationCommand cmd = new CreateAssociationCommand(m_desProject, proj, SyncAction.EXPORT);
					cmd.create();
				}
			} catch (CoreException e) {
				// A CoreException from the check or from setting the property is only printed. If
				// the property fails to save, no association is created.
				e.printStackTrace();
			}
		}
	}

}
