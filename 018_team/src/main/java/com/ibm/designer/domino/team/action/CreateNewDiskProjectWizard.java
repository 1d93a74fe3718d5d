/*
 * Wizard that creates a plain workspace project to hold an application's on-disk files, with an
 * optional help page shown first. performFinish creates the project through an undoable
 * CreateProjectOperation run in the wizard's container and reads the rustscm choice from the main
 * page. It then optionally brings the Project Explorer forward and selects the new project.
 * Callers read the results afterwards: getNewProject is null until project creation succeeds, and
 * getRustSCMRequested stays false until performFinish runs.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.pref.DDTeamPreferencePage;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.undo.CreateProjectOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.StatusUtil;
import org.eclipse.ui.internal.wizards.newresource.ResourceMessages;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class CreateNewDiskProjectWizard extends BasicNewResourceWizard {
	
	private NewBasicProjectWizardPage mainPage;
	private HelpWizardPage helpPage;
	
	private IProject newProject;	
	private boolean useRustSCM;
	
	public CreateNewDiskProjectWizard(IDominoDesignerProject desProject) {
		// The shared BasicNewProjectResourceWizard settings section is reused, or created the
		// first time, so this wizard shares stored dialog settings with any wizard using the same
		// section name.
		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault().getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection("BasicNewProjectResourceWizard");//$NON-NLS-1$
		if (section == null) {
			section = workbenchSettings.addNewSection("BasicNewProjectResourceWizard");//$NON-NLS-1$
		}
		setDialogSettings(section);
		setWindowTitle(ResourceHandler.getString("CreateNewDiskProjectWizard.SetUpThisApplicationforSourceCont")); //$NON-NLS-1$
		
		this.useRustSCM = false;
	}

	public void addPages() {
		super.addPages();
		String helpPageTitle = ResourceHandler.getString("CreateNewDiskProjectWizard.GetStartedwithSourceControl"); //$NON-NLS-1$

		mainPage = new NewBasicProjectWizardPage("basicNewProjectPage") { //$NON-NLS-1$
			public void createControl(Composite parent) {
				super.createControl(parent);
				Dialog.applyDialogFont(getControl());
			}
		};
		
		mainPage.setTitle(ResourceHandler.getString("CreateNewDiskProjectWizard.NewProject")); //$NON-NLS-1$
		
		// When the preference enables it, the help page is added before the main page, so it is
		// shown first.
		if (DDTeamPreferencePage.showHelperPanel()) {
			helpPage = new HelpWizardPage("helpWizardPage"); //$NON-NLS-1$
			helpPage.setTitle(helpPageTitle);
			addPage(helpPage);
		}
		addPage(mainPage);
	}

	private IProject createNewProject() {
		// A second call after a success returns the cached project instead of creating another
		// one.
		if (newProject != null) {
			return newProject;
		}
		
		// get the project handle from the mainPage
		final IProject newProjectHandle = mainPage.getProjectHandle();
		// get a project descriptor
		URI location = null;
		// With the default location chosen, location stays null, and a null location URI puts the
		// project in the default workspace location.
		if (!mainPage.isDefault()) {
			location = mainPage.getProjectLocationURI();
		}
		
		final IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(newProjectHandle.getName());
		description.setLocationURI(location);
		 
		// create the new project operation
		IRunnableWithProgress op= new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				CreateProjectOperation op = new CreateProjectOperation(description, ResourceHandler.getString("CreateNewDiskProjectWizard.GetStartedwithSourceControl.1")); //$NON-NLS-1$
				try {
					// Executing through the workbench operation history makes the creation
					// undoable; an ExecutionException is wrapped so the container's run can pass
					// it out.
					PlatformUI.getWorkbench().getOperationSupport().getOperationHistory().execute(op, monitor, WorkspaceUndoUtil.getUIInfoAdapter(getShell()));
				} catch (ExecutionException e) {
					throw new InvocationTargetException(e);
				}
			}
		};
		
		// run the new project creation operation
		
		try {
			// Runs in a forked thread with cancel allowed; a cancel ends in InterruptedException,
			// and createNewProject returns null without a message.
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			return null;
		} catch (InvocationTargetException e) {
			// ie.- one of the steps resulted in a core exception
			Throwable t= e.getTargetException();
			if (t instanceof ExecutionException && t.getCause() instanceof CoreException) {
				CoreException ce= (CoreException) t.getCause();
				StatusAdapter status;
				// A project whose name differs only in letter case from an existing one gets a
				// warning naming it; any other CoreException keeps its own severity.
				if (ce.getStatus().getCode() == IResourceStatus.CASE_VARIANT_EXISTS) {
					status= new StatusAdapter(StatusUtil.newStatus(IStatus.WARNING, NLS.bind(ResourceMessages.NewProject_caseVariantExistsError, newProjectHandle.getName()), ce));
				} else {
					status= new StatusAdapter(StatusUtil.newStatus(ce.getStatus().getSeverity(), ResourceMessages.NewProject_errorMessage, ce));
				}
				status.setProperty(StatusAdapter.TITLE_PROPERTY, ResourceMessages.NewProject_errorMessage);
				StatusManager.getManager().handle(status, StatusManager.BLOCK);
			} else {
				// Errors that are not a wrapped CoreException are logged as well as shown, with a
				// warning severity.
				StatusAdapter status= new StatusAdapter(new Status(IStatus.WARNING, IDEWorkbenchPlugin.IDE_WORKBENCH, 0, NLS.bind(ResourceMessages.NewProject_internalError, t.getMessage()), t));
				status.setProperty(StatusAdapter.TITLE_PROPERTY, ResourceMessages.NewProject_errorMessage);
				StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.BLOCK);
			}
			return null;
		}
		
		// The handle is stored only after the operation ends without an exception, so newProject
		// stays null on any failure.
		newProject= newProjectHandle;
		return newProject;
	}
	
	public IProject getNewProject() {
		return newProject;
	}
	
	public boolean getRustSCMRequested() {
		return this.useRustSCM;
	}
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
	}
	
	@Override
	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin.getIDEImageDescriptor("wizban/newprj_wiz.png"));//$NON-NLS-1$
	}

	public boolean performFinish() {
		createNewProject();
		
		// This is read before the null check, so the rustscm choice is recorded even when project
		// creation failed.
		useRustSCM = mainPage.isRustSCMRequested();
		
		if (newProject == null) {
			return false;
		}
		
		if (mainPage.isGotoNavigatorView()) {			
			
			boolean viewAlreadyOpened = false;
			
			IViewReference viewRef[] = getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
			// Every open Project Explorer reference is activated, not just the first; showView
			// below opens one only when none was found.
			for (IViewReference ref : viewRef) {
				if (StringUtil.equals(ref.getId(), IPageLayout.ID_PROJECT_EXPLORER)) {
					viewAlreadyOpened = true;
					getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(ref.getPart(true));
				}
			}

			if (!viewAlreadyOpened) {
				try {
					getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		}
		
		selectAndReveal(newProject);
		
		return true;
	}

	public void initDescription() {
		// Both pages are null until addPages has run, so each description is set only for a page
		// that exists.
		if (helpPage != null) {
			helpPage.setDescription(ResourceHandler.getString("CreateNewDiskProjectWizard.TousesourcecontrolwithNotesapplic")); //$NON-NLS-1$
		}
		
		if (mainPage != null) {
			mainPage.setDescription(ResourceHandler.getString("CreateNewDiskProjectWizard.Theondiskprojectautomaticallysync")); //$NON-NLS-1$
		}
	}
}
