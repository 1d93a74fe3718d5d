/*
 * A single-page import wizard. init stores the workbench and selection, and addPages builds the
 * page from them together with the constructor's folder, so init must run before addPages.
 * Finishing is left entirely to that page.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.javalib.JavaLibraryPlugin;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;

/**
 * File system import into a folder (src, res or archive) of the project linked to the Java
 * design element being edited; the one page is an ImportResourceWizardPage.
 */
public class ExtendedFileSystemImportWizard extends Wizard implements IImportWizard {

	private IFolder defaultFolder;
	private IWorkbench workbench;
	private IStructuredSelection selection;
	private ImportResourceWizardPage mainPage;

	public ExtendedFileSystemImportWizard(IFolder defaultFolder) {
		this.defaultFolder = defaultFolder;
		// Settings live in the plug-in's FileSystemImportWizard section, which is created on first
		// use, so every run of the wizard reads and stores the page's choices in the same place.
		IDialogSettings settings = JavaLibraryPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection("FileSystemImportWizard"); //$NON-NLS-1$
		if (section == null) {
			section = settings.addNewSection("FileSystemImportWizard"); //$NON-NLS-1$
		}
		setDialogSettings(section);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle(DataTransferMessages.DataTransfer_importTitle);
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		mainPage = new ImportResourceWizardPage(workbench, selection, defaultFolder);
		addPage(mainPage);
	}

	/**
	 * The wizard closes only when the page's finish returns true; false keeps it open.
	 */
	public boolean performFinish() {
		return mainPage.finish();
	}
}
