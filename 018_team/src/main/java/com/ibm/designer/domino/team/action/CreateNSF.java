/*
 * Command handler that opens the new-NSF wizard for the selected disk project and, when the wizard
 * finishes, associates the new Designer project with that disk project. doExecute stops early if
 * SyncUtil.checkExistingAssociation returns false. Otherwise it opens the dialog and, on OK, hands
 * the wizard's project to CreateAssociationCommand.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.util.SyncUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class CreateNSF extends AbstractTeamHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		
		processSelectedProject(selection);
		
		doExecute();
		
		return null;
	}
	
	public void doExecute() {
		final CreateNewNsfWizard configWizard = new CreateNewNsfWizard(this.selectedProject);
		
		configWizard.setDialogSettings(IDEWorkbenchPlugin.getDefault().getDialogSettings().getSection("NewWizardAction") );
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), configWizard) {
			private ProgressMonitorPart progressMonitorPart = null;
			
			protected Point getInitialSize() {
				Point initial= super.getInitialSize();
				configWizard.initDescription();
				Point p= super.getInitialSize(); // init Again after Description was changed.
				// Width is 5/8 of the larger of the two sizes but not below the first, using
				// integer division: 400 and 800 give max(800/8*5, 400) = 500, while 400 and 400
				// give 400 since 250 is smaller.
				p.x= Math.max(Math.max(initial.x, p.x)/8*5, initial.x);
				// The computed size also becomes the shell's minimum, so the user can't shrink the
				// dialog below it.
				getShell().setMinimumSize(p);
				return p;
			}
			
			protected Control createDialogArea(Composite parent) {
				Control control= super.createDialogArea(parent);
				if (progressMonitorPart != null)  {
					Object layout= progressMonitorPart.getLayoutData();
					// Excluding the progress part from the grid layout removes the space it would
					// take, and parent.layout() applies the change.
					if (layout instanceof GridData) {
						((GridData)layout).exclude= true;
						parent.layout();
					}
				}

				if (control instanceof Composite) {
					Control[] children= ((Composite)control).getChildren();
					if (children != null) {
						for (Control c : children) {
							if (c instanceof Composite) {
								// Only the first child with a PageContainerFillLayout has its
								// minimums set to -1; the break stops the search there.
								if (((Composite)c).getLayout() instanceof PageContainerFillLayout) {
									((PageContainerFillLayout)((Composite)c).getLayout()).minimumHeight= -1;
									((PageContainerFillLayout)((Composite)c).getLayout()).minimumWidth= -1;
									break;
								}
							}
						}
					}
				}
				return control;
			}
			
			protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout)   {
				// Kept so createDialogArea can find and hide the progress part; it stays null if
				// this is never called.
				progressMonitorPart= super.createProgressMonitorPart(composite, pmlayout);
				return progressMonitorPart;
			}
		};
		
		// we always need to make sure we don't associate a dd project twice
		try {
			if (!SyncUtil.checkExistingAssociation(getShell(), null, this.selectedProject))
				return;
		} catch (CoreException e) {
			// A CoreException from the check is only printed, and the dialog still opens.
			e.printStackTrace();
		}
		
		// Cancel returns before any association is made.
		if (dialog.open() != WizardDialog.OK) {
			return;
		} else {
			IDominoDesignerProject project = configWizard.getNewProject();
			CreateAssociationCommand associationCommand;
			
			// A DASIE import creates the NSF from the disk contents, so NO_SYNC is passed,
			// which skips the initial transfer in the rustscm path. Otherwise IMPORT is
			// passed.
			if (configWizard.projectUsesDASIE()) {
				associationCommand = new CreateAssociationCommand(project, this.selectedProject, SyncAction.NO_SYNC, true);
			} else {
				associationCommand = new CreateAssociationCommand(project, this.selectedProject, SyncAction.IMPORT, false);
			}
			
			associationCommand.create();
		}
	}
}
