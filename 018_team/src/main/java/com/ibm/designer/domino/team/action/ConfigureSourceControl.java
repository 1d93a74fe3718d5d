/*
 * Lets the user associate a Domino designer project (NSF) with an on-disk project, then builds
 * that link with CreateAssociationCommand. execute hands the current selection to
 * processSelectedProject before doExecute branches. When desProject is set, a ConfigureWizard
 * picks the on-disk project. When only selectedProject is set, AssociateWithExistingNSFDlg picks
 * an NSF, and NSFOpenedListener does the association later, when the NSF's project-creation job
 * finishes, using the direction and DASIE choice kept in the dialog. In both paths the command is
 * created only after SyncUtil.checkExistingAssociation returns true.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.dialog.TitleAreaComposite;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.application.dialogs.open.OpenApplicationDialog;
import com.ibm.designer.domino.ide.resources.project.DominoProjectCreationJob;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.PendingOpenJobsList;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.util.SyncUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.progress.UIJob;

public class ConfigureSourceControl extends AbstractTeamHandler {

	/**
	 * Open-application dialog extended with a DASIE checkbox and an import/export choice, which
	 * NSFOpenedListener reads through getDirection and getDASIESelected.
	 */
	class AssociateWithExistingNSFDlg extends OpenApplicationDialog {
		/**
		 * Starts as IMPORT to match the import radio preselected in createTop; setSelection sends
		 * no event, so this is the value returned if the radios are never touched.
		 */
		private int direction = SyncAction.IMPORT;
		Button useDASIEButton;
		/**
		 * Kept in a plain field by the checkbox listener, because a field stays readable once the
		 * dialog's widgets are disposed, while the Button does not.
		 */
		private boolean useDASIE = false;

		public AssociateWithExistingNSFDlg(Shell shell, int openType, JobChangeAdapter adapter) {
			super(shell, openType, adapter);
		}

		@Override
		protected TitleAreaComposite createTitleAreaComposite(Composite parent) {
			return new TitleAreaComposite(parent, 0);
		}

		@Override
		protected void createTop(Composite client) {
			// add a couple of new buttons on top to allow for specifying the
			// import/export directions
			Composite buttonsComposite = new CustomComposite(client, 0, "CustomCompositeOpenApplicationDialog2"); //$NON-NLS-1$
			GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1);
			gl.marginBottom = 20;
			buttonsComposite.setLayout(gl);
			buttonsComposite.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

			useDASIEButton = new Button(buttonsComposite, SWT.CHECK);
			useDASIEButton.setText(ResourceHandler.getString("ConfigureSourceControl.UseDASIE"));
			useDASIEButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					useDASIE = useDASIEButton.getSelection();
				}
			});
			
			Label label = new Label(buttonsComposite, SWT.NONE);
			label.setText(ResourceHandler.getString("ConfigureSourceControl.Selectthedirectionforperformingin"));
			label.setLayoutData(new GridData());

			// Export from selected nsf into on disk project
			Button exportButton = new Button(buttonsComposite, SWT.RADIO);
			GridData exportRadioBtnData = new GridData();
			exportButton.setLayoutData(exportRadioBtnData);
			// The radio labels name the on-disk project taken from the handler's selection.
			exportButton
					.setText(StringUtil
							.format(ResourceHandler.getString("ConfigureSourceControl.ExportfromselectedNSFinto0"), 
									new Object[] { ConfigureSourceControl.this.selectedProject.getName() })); //$NON-NLS-1$

			// Import on to selected nsf from from on-disk project
			Button importButton = new Button(buttonsComposite, SWT.RADIO);
			GridData importRadioBtnData = new GridData();
			importButton.setLayoutData(importRadioBtnData);
			importButton
					.setText(StringUtil
							.format(ResourceHandler.getString("ConfigureSourceControl.Importfrom0intoselectedNSF"), 
									new Object[] { ConfigureSourceControl.this.selectedProject.getName() })); //$NON-NLS-1$

			exportButton.addSelectionListener((new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					// SWT also sends a selection event to the radio being deselected, so only the
					// button that is now selected updates direction.
					if (((Button) arg0.widget).getSelection())
						direction = SyncAction.EXPORT;
				}
			}));

			importButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					if (((Button) arg0.widget).getSelection())
						direction = SyncAction.IMPORT;
				}
			});
			// Preselecting in code fires no listener, which is why direction is initialised to
			// IMPORT.
			importButton.setSelection(true);
			useDASIEButton.setSelection(false);
		}

		@Override
		protected void fillClientArea(Composite content) {
			super.fillClientArea(content);
			setMessage(StringUtil.format(ResourceHandler.getString("ConfigureSourceControl.Selecttheapplicationtoassociatewi"), new Object[] { ConfigureSourceControl.this.selectedProject.getName() }), 0);
		}
				
		protected void createRightSide(Composite parent) {
			super.createRightSide(parent);
			// Relabels the OK button, which exists only after super.createRightSide has built it.
			_okButton.setText(ResourceHandler.getString("ConfigureSourceControl.OK"));
		}


		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(ResourceHandler.getString("ConfigureSourceControl.AssociatewithExistingNSF"));
		}

		public int getDirection() {
			return direction;
		}

		public boolean getDASIESelected() {
			return useDASIE;
		}
	}

	/**
	 * Job listener handed to the dialog: when the NSF's DominoProjectCreationJob finishes, it
	 * makes sure the designer project exists and then runs the association. setDlg must be called
	 * before any job can finish, because done reads the dialog's choices.
	 */
	class NSFOpenedListener extends JobChangeAdapter {
		private AssociateWithExistingNSFDlg dlg;

		public void setDlg(AssociateWithExistingNSFDlg dlg) {
			this.dlg = dlg;
		}

		@Override
		public void done(IJobChangeEvent event) {
			// A null event or a job of any other type is ignored.
			if (event == null || !(event.getJob() instanceof DominoProjectCreationJob)) {
				return;
			}
			final DominoProjectCreationJob job = (DominoProjectCreationJob) event.getJob();
			IDominoDesignerProject ddeProject = job.getDesignerProject();
			// With no accessible designer project, the job is run again synchronously inside a
			// workspace operation with open-on-create enabled; a CoreException there is only
			// printed and the code goes on.
			if (ddeProject == null || !ddeProject.isProjectAccessible()) {
				job.setShouldOpenProjectOnCreate(true);
				IWorkspaceRunnable r = new IWorkspaceRunnable() {
					public void run(IProgressMonitor monitor) throws CoreException {
						// Calls the job body directly on this thread instead of scheduling it, so
						// the project can exist when the next step reads it.
						job.run(null);
					}
				};
				try {
					ResourcesPlugin.getWorkspace().run(r, null);
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}

			// Read again because the rerun above may have created it; if it is still null there is
			// nothing to associate.
			final IDominoDesignerProject project = job.getDesignerProject();
			if (project == null) {
				return;
			}

			// Runs in a UIJob because checkExistingAssociation takes the shell.
			UIJob uiJobToPerformAssociation = new UIJob(ResourceHandler.getString("ConfigureSourceControl.Createassociation")) { //$NON-NLS-1$
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						// Returning CANCEL_STATUS when the check says no or throws leaves the
						// projects unassociated and the DASIE flag untouched.
						if (!SyncUtil.checkExistingAssociation(ConfigureSourceControl.this.getShell(), project, ConfigureSourceControl.this.selectedProject)) {
							return Status.CANCEL_STATUS;
						}
					} catch (CoreException e) {
						e.printStackTrace();
						return Status.CANCEL_STATUS;
					}
					// The DASIE flag is stored on the on-disk project before the command runs, and
					// the same choice goes into the command.
					SyncUtil.setProjectUsesDASIE(ConfigureSourceControl.this.selectedProject, dlg.getDASIESelected());
					CreateAssociationCommand cmd = new CreateAssociationCommand(project, ConfigureSourceControl.this.selectedProject, dlg.getDirection(), dlg.getDASIESelected());
					cmd.create();
					return Status.OK_STATUS;
				}
			};
			// A system job: no progress dialog is shown for it.
			uiJobToPerformAssociation.setUser(false);
			// For a project that is not yet initialized, the job is queued in PendingOpenJobsList
			// as an initialize job instead of being scheduled now.
			if (!project.isProjectInitialized()) {
				PendingOpenJobsList.getPendingJobListInstance().addInitializeJob(project, uiJobToPerformAssociation);
			} else {
				uiJobToPerformAssociation.schedule();
			}

		}
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// processSelectedProject must run first, since doExecute only reads desProject and
		// selectedProject.
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		processSelectedProject(selection);
		doExecute();
		return null;
	}

	@Override
	public void doExecute() {
		if (desProject != null) {
			IProject aProject = null;
			try {
				// An existing association preselects its disk project in the wizard; on
				// CoreException aProject stays null and the wizard starts with no project chosen.
				aProject = SyncUtil.getAssociatedDiskProject(desProject, false);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			final ConfigureWizard aWizard = new ConfigureWizard(desProject,aProject);
			aWizard.setDialogSettings(IDEWorkbenchPlugin.getDefault().getDialogSettings().getSection("NewWizardAction"));
			WizardDialog aDlg = new WizardDialog(Display.getCurrent().getActiveShell(), aWizard) {
				// Captured when the base dialog creates it, so createDialogArea can hide it.
				private  ProgressMonitorPart progressMonitorPart = null;

				protected Control createDialogArea(Composite parent) {
					Control control = super.createDialogArea(parent);
					// hide the progress monitor part
					if (progressMonitorPart != null) {
						Object layoutData = progressMonitorPart.getLayoutData();
						if (layoutData instanceof GridData) {
							((GridData) layoutData).exclude = true;
							parent.layout();
						}
					}
					return control;
				}

				protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout) {
					progressMonitorPart = super.createProgressMonitorPart(composite, pmlayout);
					return progressMonitorPart;
				}

				protected Point getInitialSize() {
					// Measured once before and once after the page description is filled in, since
					// the description text can change the preferred size.
					Point initialSize = super.getInitialSize();
					// update the description of page
					aWizard.updatePageMessage();
					Point size = super.getInitialSize();
					// width is five eighths of the larger of both initial widths
					size.x = ((Math.max(initialSize.x, size.x) / 8) * 5);
					// The same size becomes the shell's minimum, so the dialog can't be made
					// smaller than it.
					this.getShell().setMinimumSize(size);
					return size;
				}

			};

			
			// A cancel creates nothing.
			if (aDlg.open() == Window.OK) {
				// open blocks until the dialog closes; the project and direction are plain page
				// fields and DASIE was copied in performFinish, so all three are still readable. A
				// null project means nothing is created.
				IProject selectedProject = aWizard.getSelectedProject();
				try {
					if(selectedProject == null) return;
					// The command is created only when checkExistingAssociation returns true; a
					// CoreException is printed and nothing else happens.
					if (SyncUtil.checkExistingAssociation(getShell(), desProject, selectedProject)) {
						CreateAssociationCommand cmd = new CreateAssociationCommand(desProject, selectedProject,
								aWizard.getInitialSyncDirection(), aWizard.isDASIERequested());
						cmd.create();
					}	
				} catch (CoreException e) {
					e.printStackTrace();
				}
							
			}

		} else if (selectedProject != null) {
			// Here an on-disk project was selected, so the user picks the NSF instead, and the
			// listener finishes the work after the open job ends.
			NSFOpenedListener listener = new NSFOpenedListener();
			AssociateWithExistingNSFDlg dlg = new AssociateWithExistingNSFDlg(Display.getCurrent().getActiveShell(),
					1, listener);
			// Must be wired before open, because the listener's done reads this dialog's direction
			// and DASIE choice.
			listener.setDlg(dlg);
			dlg.open();
		}
	}

}
