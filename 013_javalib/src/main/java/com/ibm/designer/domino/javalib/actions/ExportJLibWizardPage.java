/*
 * A file-system export wizard page that exports a Java library's linked project into
 * <destination>/<library resource name>. Only the destination group and an overwrite checkbox are
 * shown. The exported resources are not chosen by the user: they are the direct members of the
 * project's "src", "archive", "res" and "Wsdl" folders, or of "Wsdl" alone when the WSDL flag is
 * set. finish() creates and checks the target, saves dirty editors and dialog settings, and runs
 * the superclass export operation inside the wizard container. The destination history and the
 * overwrite choice are kept in dialog settings between uses.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.editor.JavaLibEditorController;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;
import org.eclipse.ui.internal.wizards.datatransfer.FileSystemExportOperation;
import org.eclipse.ui.internal.wizards.datatransfer.WizardFileSystemResourceExportPage1;

@SuppressWarnings({"restriction", "unchecked"})
public class ExportJLibWizardPage extends WizardFileSystemResourceExportPage1 {

	
	// dialog store id constants
	private final static String STORE_DESTINATION_NAMES_ID = "ExportJLibWizardPage.STORE_DESTINATION_NAMES_ID";//$NON-NLS-1$

	
	// Dialog settings keys for the destination history and the overwrite checkbox.
	private final static String STORE_OVERWRITE_EXISTING_FILES_ID = "ExportJLibWizardPage.STORE_OVERWRITE_EXISTING_FILES_ID";//$NON-NLS-1$
	
	private NotesJavaProject javaLib;
	// When true, only the "Wsdl" folder is exported; it must be set before finish collects the
	// resources.
	private boolean exportWSDLFlag;
	
	/**
	 * Create an instance of this class.
	 * 
	 * @param javaLib the Java library being exported
	 */
	public ExportJLibWizardPage(NotesJavaProject javaLib) {
		// An empty selection suffices because the resources come from getWhiteCheckedResources,
		// not from the selection.
		super(new StructuredSelection());
		this.javaLib = javaLib;
	}

	/**
	 * Create the page controls.
	 * 
	 * @param parent org.eclipse.swt.widgets.Composite
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		composite.setFont(parent.getFont());

		createDestinationGroup(composite);
		createOptionsGroup(composite);

		// Restoring values comes after the groups are created, because it writes into the
		// destination field and the checkbox.
		restoreResourceSpecificationWidgetValues();
		restoreWidgetValues();
		updateWidgetEnablements();
		setPageComplete(determinePageCompletion());
		setErrorMessage(null);	// should not initially have error message

		setControl(composite);
		giveFocusToDestination();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
			getControl(),
			"org.eclipse.ui.file_system_export_wizard_page"); //$NON-NLS-1$
	}

	// No source group is shown, so the source side always counts as valid.
	protected boolean validateSourceGroup() {
		return true;
	}
	
	/**
	 * Create the options specification widgets.
	 * 
	 * @param parent org.eclipse.swt.widgets.Composite
	 */
	protected void createOptionsGroup(Composite parent) {
		// options group
		Composite optionsGroup = new Composite(parent, SWT.NONE);
		optionsGroup.setLayout(new GridLayout());
		optionsGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
		optionsGroup.setFont(parent.getFont());

		// overwrite... checkbox
		createOptionsGroupButtons(optionsGroup);	
	}

	protected void createOptionsGroupButtons(Composite optionsGroup) {
		createOverwriteExisting(optionsGroup, optionsGroup.getFont());
	}

	protected void createOverwriteExisting(Composite optionsGroup, Font font) {
		// This field from the superclass must exist before restoreWidgetValues,
		// internalSaveWidgetValues and executeExportOperation read it.
		overwriteExistingFilesCheckbox = new Button(optionsGroup, SWT.CHECK | SWT.LEFT);
		overwriteExistingFilesCheckbox.setText(DataTransferMessages.ExportFile_overwriteExisting);
		overwriteExistingFilesCheckbox.setFont(font);
	}
	
	// Returns the direct members of each folder, not the folders themselves. A missing project
	// gives an empty list. On a CoreException, a dialog is shown unless the status is OK, the
	// error is logged, and whatever was gathered so far is returned.
	protected List getWhiteCheckedResources() {
		ArrayList arrList = new ArrayList();
		
		IProject project = javaLib.getLinkedProject();
		
		if(project.exists()) {
		try {
			if(!exportWSDLFlag){
				fillChildResources(project.getFolder("src"), arrList); //$NON-NLS-1$
				fillChildResources(project.getFolder("archive"), arrList); //$NON-NLS-1$
				fillChildResources(project.getFolder("res"), arrList); //$NON-NLS-1$
			}
			fillChildResources(project.getFolder("Wsdl"), arrList); //$NON-NLS-1$
		} catch (CoreException e) {
			IStatus status = e.getStatus();
			if (status.isOK()) {
			} else {
				ErrorDialog
						.openError(
								getContainer().getShell(),
								DataTransferMessages.DataTransfer_exportProblems,
								null, // no special message
								status);
			}
			JavaLibLoggerUtil.logExceptionError("ExportJLibWizardPage", "getWhiteCheckedResources", e);
		}
		}
		

		return arrList;
	}
	
	// A missing folder adds nothing and raises nothing; members() is only called on folders that
	// exist.
	private List<IResource> fillChildResources(IFolder folder, List<IResource> arrList) throws CoreException {
		if(!folder.exists()){
			return arrList;
		}
		IResource[] children = folder.members();
		if(children.length>0){
		    arrList.addAll(Arrays.asList(children));
		}
		return arrList;
	}

	protected void internalSaveWidgetValues() {
		// update directory names history
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				directoryNames = new String[0];
			}

			// The current destination is merged into the stored history before the history is
			// saved.
			directoryNames = addToHistory(directoryNames, getDestinationValue());
			settings.put(STORE_DESTINATION_NAMES_ID, directoryNames);

			// options
			settings.put(STORE_OVERWRITE_EXISTING_FILES_ID, overwriteExistingFilesCheckbox
				.getSelection());

		}
	}

	protected boolean executeExportOperation(FileSystemExportOperation op) {
		// The leading container path is not recreated, so the members land directly in the target
		// folder instead of under their project path.
		op.setCreateLeadupStructure(false);
		op.setOverwriteFiles(overwriteExistingFilesCheckbox.getSelection());

        try {
            // Runs the export forked and cancellable; an interrupt only logs, while a failure
            // inside the operation also shows its cause.
            getContainer().run(true, true, op);
        } catch (InterruptedException e) {
        	JavaLibLoggerUtil.logExceptionError("ExportJLibWizardPage", "executeExportOperation", e);
            return false;
        } catch (InvocationTargetException e) {
        	displayErrorDialog(e.getTargetException());
        	JavaLibLoggerUtil.logExceptionError("ExportJLibWizardPage", "executeExportOperation", e);
            return false;
        } 

		// Problems the operation collected without throwing are shown in a dialog and also make
		// the page report failure.
		IStatus status = op.getStatus();
		if (!status.isOK()) {
			ErrorDialog
				.openError(
					getContainer().getShell(),
					DataTransferMessages.DataTransfer_exportProblems,
					null, // no special message
					status);
			return false;
		}

		return true;
    }
	
	protected void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {			
			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				return; // ie.- no settings stored
			}

			// destination
			setDestinationValue(directoryNames[0]);
			// The first stored name becomes the current destination; every name, including that
			// one, goes into the drop-down history.
			for (int i = 0; i < directoryNames.length; i++) {
				addDestinationItem(directoryNames[i]);
			}

			// options		
			overwriteExistingFilesCheckbox.setSelection(settings.getBoolean(STORE_OVERWRITE_EXISTING_FILES_ID));
		}
	}
	
	protected boolean saveDirtyEditors() {
		// Saves open editors of the linked project before export, so unsaved editor contents are
		// included in what is written.
		return JavaLibEditorController.saveDirtyEditors(javaLib.getLinkedProject(), getShell(), true, false);
	}
	
	// The target folder is named after the library's resource name. If creating it fails, an error
	// dialog appears, but ensureTargetIsValid still decides whether finish returns false. The
	// resources are collected before any of this.
	public boolean finish() {
		List checkedResources = getWhiteCheckedResources();

		File dir = new Path(getDestinationValue()).append(javaLib.getResourceName()).toFile();
		if (!dir.exists()) {
			boolean dirCreated = dir.mkdirs();
			if (!dirCreated) {
				// Error creating container
				ErrorDialog
					.openError(
						getContainer().getShell(),
						DataTransferMessages.DataTransfer_exportProblems,
						NLS.bind(ResourceHandler.getString("ExportJLibWizardPage.Errorcreatingcontainer0at1"), //$NON-NLS-1$
							javaLib.getName(),
							getDestinationValue()),
						Status.CANCEL_STATUS);

			}
		}
		
		if (!ensureTargetIsValid(dir)) {
			return false;
		}
		
		saveDirtyEditors();		
		saveWidgetValues();

		FileSystemExportOperation operation =new FileSystemExportOperation(null,
				checkedResources, dir.getAbsolutePath(), this);
		return executeExportOperation(operation);
	}

	public void setExportWSDLFlag(boolean exportWSDLFlag) {
		this.exportWSDLFlag = exportWSDLFlag;
	}
	
}
