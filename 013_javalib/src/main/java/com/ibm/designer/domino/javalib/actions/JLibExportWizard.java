package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;
import org.eclipse.ui.wizards.datatransfer.FileSystemExportWizard;

/**
 * This wizard is the entry point for exporting a library 
 */
@SuppressWarnings("restriction")
public class JLibExportWizard extends FileSystemExportWizard {

	// The main page of the export wizard
	private ExportJLibWizardPage mainPage;
	
	//the library that is to be exported by this wizard
	private NotesJavaProject javaLib;
	
	//to determine if only wsdl are selected to be exported
	private boolean exportWSDLOnly=false;
	
	/**
	 * Create an instance of this class
	 */
	public JLibExportWizard(NotesJavaProject javaLib) {
		super();
		
		this.javaLib = javaLib;
		setWindowTitle(DataTransferMessages.DataTransfer_export);
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin
				.getIDEImageDescriptor("wizban/exportdir_wiz.png")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	/**
	 * Create an instance of this class
	 */
	public JLibExportWizard(NotesJavaProject javaLib, boolean exportWSDLOnly) {
		super();
		
		this.javaLib = javaLib;
		setWindowTitle(DataTransferMessages.DataTransfer_export);
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin
				.getIDEImageDescriptor("wizban/exportdir_wiz.png")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
		this.exportWSDLOnly = exportWSDLOnly;
	}
	
	
	/**
	 * Adds this wizard's pages to the given java library Wizard.
	 */
	public void addPages() {
		// The page exists only after addPages, so performFinish depends on addPages having run
		// first.
		mainPage = new ExportJLibWizardPage(javaLib);
		if(exportWSDLOnly) {
			// The flag is forwarded only when true, so the page keeps its own default otherwise.
			mainPage.setExportWSDLFlag(exportWSDLOnly);
		}
		addPage(mainPage);

	}

	/**
	 * The library comes from the constructor, so the workbench selection is ignored.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public boolean performFinish() {
		return mainPage.finish();
	}
}
