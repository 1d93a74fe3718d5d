/*
 * Wizard that creates or imports the Notes database for a Designer project and opens it.
 * performFinish turns the page's server choice into a name, then createNewProject either imports
 * the NSF from the disk project through SCMSyncAction or creates a new application through
 * DesignApp. The returned name is split into server and database and opened as the Designer
 * project that getNewProject returns. While the finish runs, the done flag disables Finish and a
 * wait cursor is shown; both are undone in a finally block.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.domino.ide.resources.ipc.DesignApp;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.util.NotesUtils;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.domino.ui.commons.extensions.DesignerResource;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class CreateNewNsfWizard extends Wizard {
	
	private NewNsfWizardPage mainPage;
	
	private IDominoDesignerProject newProject;

	// set while the finish operation is running
	private boolean done;
	// set when the new NSF was imported through DASIE
	private boolean bDasie = false;

	/**
	 * Only the one-argument constructor sets this; the DASIE path builds its SCMSyncAction and
	 * sets its DASIE flag on it.
	 */
	private IProject diskProject = null;

	
	public CreateNewNsfWizard() {
		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault().getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection("BasicNewProjectResourceWizard");//$NON-NLS-1$
		if (section == null) {
			section = workbenchSettings.addNewSection("BasicNewProjectResourceWizard");//$NON-NLS-1$
		}
		setDialogSettings(section);
		setWindowTitle(ResourceHandler.getString("CreateNewNsfWizard.AssociatewithNewNSF")); //$NON-NLS-1$
	}

	public CreateNewNsfWizard(IProject diskProject) {
		this.diskProject = diskProject;

		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault().getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection("BasicNewProjectResourceWizard");//$NON-NLS-1$
		if (section == null) {
			section = workbenchSettings.addNewSection("BasicNewProjectResourceWizard");//$NON-NLS-1$
		}
		setDialogSettings(section);
		setWindowTitle(ResourceHandler.getString("CreateNewNsfWizard.AssociatewithNewNSF")); //$NON-NLS-1$
	}

	public void addPages() {
		super.addPages();

		mainPage = new NewNsfWizardPage("basicNewProjectPage") { //$NON-NLS-1$
			public void createControl(Composite parent) {
				super.createControl(parent);
				Dialog.applyDialogFont(getControl());
			}
		};
		
		mainPage.setTitle(ResourceHandler.getString("CreateNewNsfWizard.NewApplication")); //$NON-NLS-1$
		
		addPage(mainPage);
	}

	private String createNewProject(String svrName) {
		try {
			// performFinish passes "Local" for the local server, and here it becomes an empty
			// string, the form used for the database names built below.
			if (StringUtil.equalsIgnoreCase(svrName, "Local")) { //$NON-NLS-1$
				svrName = ""; //$NON-NLS-1$
			}
			
			if (mainPage.projectUsesDASIE()) {
				// Once set, bDasie is never cleared, so projectUsesDASIE stays true for later
				// finishes of the same wizard.
				bDasie = true;
				SyncUtil.setProjectUsesDASIE(diskProject, bDasie);
				SCMSyncAction action = new SCMSyncAction(null, diskProject);
				
				String dbName = mainPage.getDbPath();
				
				if (!StringUtil.equals(svrName, "")) { //$NON-NLS-1$
					dbName = svrName + "!!" + dbName; //$NON-NLS-1$
				}
			
				action.ImportNSF(dbName, true);

				// The DASIE path returns the page's database name, not a server!!database string,
				// so performFinish uses the server name it passed in.
				return mainPage.getDbName();
			} else {
				return DesignApp.newApplication(svrName, mainPage.getDbPath());
			}
		} catch (IPCException e) {
			LWPDMessageDialog.openError(getShell(), ResourceHandler.getString("CreateNewNsfWizard.Error"), e.getLocalizedMessage());  //$NON-NLS-1$
			// Returning null makes performFinish stop with false.
			return null;
		}
	}
	
	public IDominoDesignerProject getNewProject() {
		return newProject;
	}
	
	public boolean canFinish() {
		if (done || !mainPage.canFlipToNextPage()) {
			return false;
		}
		
		return true;
	}

	public boolean performFinish() {
		try {
			// canFinish returns false while done is true, and updateButtons re-queries it, so
			// Finish is disabled for the length of the run.
			done = true;
			getContainer().updateButtons();

			toggleBusyCursor(getShell(), true);

			// get the server name from the mainPage
			String svrName = mainPage.getServerName();
			if (StringUtil.equalsIgnoreCase(svrName , NewNsfWizardPage._local)) {
				svrName = "Local"; //$NON-NLS-1$
			}

			String dbName = createNewProject(svrName);

			if (StringUtil.isEmpty(dbName)) {
				return false;
			}

			final String server;
			// A name such as Srv!!apps/a.nsf is split at the last !!: the part before it goes
			// through NotesUtils.DNAbbreviate as the server, and apps/a.nsf stays as the database.
			// Without !!, server is svrName, which is "Local" for the local choice.
			final int x = dbName.lastIndexOf("!!"); //$NON-NLS-1$
			if (x != -1) {
				server = NotesUtils.DNAbbreviate(dbName.substring(0, x));
				dbName = dbName.substring(x + 2);
			} else {
				server = svrName;
			}

			newProject = (IDominoDesignerProject)DesignerResource.openDesignerProject(server, dbName);
		} catch (DesignerException e) {
			e.printStackTrace();
			LWPDMessageDialog.openError(getShell(), ResourceHandler.getString("CreateNewNsfWizard.Error"), e.getLocalizedMessage());  //$NON-NLS-1$
			return false;
		} catch (NotesAPIException e) {
			e.printStackTrace();
			LWPDMessageDialog.openError(getShell(), ResourceHandler.getString("CreateNewNsfWizard.Error"), e.getLocalizedMessage());  //$NON-NLS-1$
			return false;
		} finally {
			// The finally block runs on every exit, including the early return of false, so the
			// Finish button state and the cursor are restored each time.
			done = false;
			getContainer().updateButtons();

			toggleBusyCursor(getShell(), false);
		}
		
		return true;
	}

	private void toggleBusyCursor(Shell parent, boolean on) {
		if (on) {
			parent.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		}else {
			parent.setCursor(null);
		}
	}
	public void initDescription() {
		mainPage.setDescription(ResourceHandler.getString("CreateNewNsfWizard.CreateanewNSFtoassociatewiththeon.1")); //$NON-NLS-1$
	}
	
	public boolean projectUsesDASIE() {
		return bDasie;
	}

}
