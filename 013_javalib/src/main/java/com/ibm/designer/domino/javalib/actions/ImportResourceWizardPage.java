package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.resources.Folder;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.ISelectionValidator;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.wizards.datatransfer.MinimizedFileSystemElement;
import org.eclipse.ui.internal.wizards.datatransfer.WizardFileSystemResourceImportPage1;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;

/*
 * File system import page for Java library resources. The importable files
 * are filtered by the kind of top level folder (src, res or archive) that
 * contains the current selection.
 */
public class ImportResourceWizardPage extends WizardFileSystemResourceImportPage1 {
  public IResource treeSelection;
  private ImportResourceTypes[] currentInput;
  IContainer originalFolder;
  String selType = null;

  // The editor object from where the action originate.
  private CustomJavaEditor _editor = null;

  public ImportResourceWizardPage(IWorkbench aWorkbench, IStructuredSelection selection) {
    super(selection);
  }

  public ImportResourceWizardPage(final IWorkbench aWorkbench, IStructuredSelection selection,
      final IResource treeselect) {
    super(selection);
    treeSelection = treeselect;
        // store reference to the current editor
    final IEditorPart editor = aWorkbench
            .getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    if ( editor instanceof CustomJavaEditor )
        _editor = (CustomJavaEditor)editor;
    // The selection has to be an IFolder inside a project. The loop then climbs to the top level
    // folder whose parent is the project, and runs zero times when the selection already sits
    // there.
    originalFolder = (IFolder) treeselect;
	// walk up to the top level folder directly below the project
	while (!(originalFolder.getParent() instanceof IProject))
	{
		originalFolder = originalFolder.getParent();
	}

	// This is a substring test on the name of the top level folder only. The first match wins in
	// the order src, res, archive, and selType stays null when none matches.
	if (originalFolder.getName().contains("src")) {
		selType = "src";
	} else if (originalFolder.getName().contains("res")) {
		selType = "res";
	} else if (originalFolder.getName().contains("archive")) {
		selType = "archive";
	}
  }
    
    /**
	 * Opens the destination selection dialog and returns the chosen path,
	 * or null if none was chosen.
	 */
    protected IPath queryForContainer(IContainer initialSelection, String message, String title) {

		// originalFolder is handed on to the tree in this dialog, so it must already be set by the
		// three-argument constructor.
		DestiLocationSelectionDialog dialog = new DestiLocationSelectionDialog(
				getControl().getShell(), initialSelection,
				allowNewContainerName(), message);

		if (title != null)
			dialog.setTitle(title);
		dialog.open();

		Object[] result = dialog.getResult();
		// A null result means the dialog was cancelled. An empty result means no container was
		// picked. Either way no path is returned.
		if (result == null || result.length != 1)
			return null;

		return (IPath) result[0];
	}
    
    /**
	 * Returns the existing container at the entered path, or null if the
	 * path does not exist or points to a file.
	 */
    protected IContainer getSpecifiedContainer() {
		IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();
		IPath containerPath = getContainerFullPath();

		// The existence check comes first because findMember gives no resource for a missing path.
		if (workspace.getRoot().exists(containerPath)) {
			IResource resource = workspace.getRoot().findMember(containerPath);
			if (resource.getType() == IResource.FILE) {
				return null;
			}
			return (IContainer) resource;
		}
		return null;
	}
    
    /**
	 * @see WizardFileSystemResourceImportPage1#handleTypesEditButtonPressed()
	 */
    protected void handleTypesEditButtonPressed() {
		CustomFilterDialog dialog = new CustomFilterDialog(getContainer()
				.getShell(), getTypesToImport());

		dialog.setInput(getInput());
		dialog.open();
		Object[] result = dialog.getResult();
		// The result is null when the filter dialog is cancelled, which keeps the earlier types.
		// Otherwise the new choice replaces the whole list.
		if (result != null) {
			// Editor file filter selected by the user

			selectedTypes = new ArrayList(result.length);
			for (int i = 0; i < result.length; i++) {
				selectedTypes.add(result[i]);
			}
			setupSelectionsBasedOnSelectedTypes();
		}

	}
    
    /**
	 * @see WizardFileSystemResourceImportPage1#createRootDirectoryGroup(Composite)
	 */
	@Override
	protected void createRootDirectoryGroup(Composite parent) {
		super.createRootDirectoryGroup(parent);

		// pass the TAB key on to the first selection listener of the field
		this.sourceNameField.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
				if (event.detail == SWT.TRAVERSE_TAB_NEXT) {
					Listener[] listeners = sourceNameField
							.getListeners(SWT.Selection);
					if (listeners != null && listeners.length > 0) {
						// This assumes the first selection listener is a TypedListener wrapping a
						// SelectionListener. It is called with a null event, so it must not read
						// the event.
						SelectionListener listener = (SelectionListener) ((TypedListener) listeners[0])
								.getEventListener();
						listener.widgetSelected(null);
					}

				}

			}
		});

	}
	
	/**
	 * Enable or disable the button group. The type selection button is
	 * always disabled for the src folder.
	 */
    protected void enableButtonGroup(boolean enable) {
		// selType must be non-null here, so it depends on the three-argument constructor having
		// found a folder kind.
		if (selType.equalsIgnoreCase("src")) {
			this.selectTypesButton.setEnabled(false);
		} else {
			selectTypesButton.setEnabled(enable);
		}
		selectAllButton.setEnabled(enable);
		deselectAllButton.setEnabled(enable);
	}
	
	/**
	 * Returns the file types offered by the type filter for the kind of the
	 * selected folder.
	 */
    private ImportResourceTypes[] getInput() {
		// The array is built once and cached. For src, or an unknown kind, it stays null and null
		// is returned on every call.
		if (currentInput == null && selType != null) {
			if (selType.equalsIgnoreCase("res")) {
				currentInput = new ImportResourceTypes[] {
						new ImportResourceTypes("txt", "*.txt"), // $NON-NLS-1$//$NON-NLS-2$
						new ImportResourceTypes("xml", "*.xml"), // $NON-NLS-1$//$NON-NLS-2$
						new ImportResourceTypes("png", "*.png"), // $NON-NLS-1$//$NON-NLS-2$
						new ImportResourceTypes("jpg", "*.jpg"), // $NON-NLS-1$//$NON-NLS-2$
						new ImportResourceTypes("bmp", "*.bmp"), new ImportResourceTypes("class", "*.class") }; // $NON-NLS-1$//$NON-NLS-2$
			} else if (selType.equalsIgnoreCase("archive")) {
				currentInput = new ImportResourceTypes[] {
						new ImportResourceTypes("jar", "*.jar"), // $NON-NLS-1$ //$NON-NLS-2$
						new ImportResourceTypes("zip", "*.zip") }; // $NON-NLS-1$ //$NON-NLS-2$
			}
		}

		return currentInput;
	}

    protected List getTypesToImport() {
		return selectedTypes;
	}

    /**
	 * Fills the source name field with the stored history.
	 */
    protected void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			// This uses the same key as saveWidgetValues, so the history written there is read
			// back here.
			String[] sourceNames = settings
					.getArray("WizardFileSystemResourceImportPage1.STORE_SOURCE_NAMES_ID");
			if (sourceNames == null) {
				return; // ie.- no settings stored
			}

			for (int i = 0; i < sourceNames.length; i++) {
				sourceNameField.add(sourceNames[i]);
			}
		}
	}
	
	/**
	 * Adds the current source name to the stored history.
	 */
	protected void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings
					.getArray("WizardFileSystemResourceImportPage1.STORE_SOURCE_NAMES_ID");
			// With no stored history, start from an empty array so the current name becomes the
			// first entry.
			if (directoryNames == null) {
				directoryNames = new String[0];
			}

			directoryNames = addToHistory(directoryNames,
					this.sourceNameField.getText());
			settings
					.put(
							"WizardFileSystemResourceImportPage1.STORE_SOURCE_NAMES_ID",
							directoryNames);
		}
	}

    /**
     * Left empty so the overwrite option is never shown. initializeOperation always turns
     * overwriting off.
     */
    protected void createOptionsGroup(Composite parent) {
    	//disable the Check box overwrite_existing_resources_without_warning
    }

    /**
     * Dialog for choosing the destination container of the import.
     * It is called by 
     * queryForContainer(initialSelection, message, title).
     */
    public class DestiLocationSelectionDialog extends SelectionDialog {
        /**
         * The status message label.
         */
    	Label statusMessage;
    	ISelectionValidator validator;
    	CustomTreeDialog group;

        private IContainer initialSelection;

        private boolean allowNewContainerName = true;

        @Override
        protected Control createDialogArea(Composite parent) {
            Composite composite = (Composite) super.createDialogArea(parent);

            Listener listener = new Listener() {
    			public void handleEvent(Event event) {
    				// The validator is only set through setValidator. Without it, selection
    				// changes neither show a message nor change the OK button.
    				if (statusMessage != null && validator != null) {
    					String errorMsg = validator.isValid(group
    							.getContainerFullPath());
    					// An empty message counts as valid, the same as null.
    					if (errorMsg != null && !errorMsg.equals("")) {//$NON-NLS-1$
    						statusMessage.setText(errorMsg);
    						getOkButton().setEnabled(false);
    					} else {
    						statusMessage.setText(""); //$NON-NLS-1$
    						getOkButton().setEnabled(true);
    					}
    				}
    			}
    		};
            group = new CustomTreeDialog(composite,
    				listener,
    				allowNewContainerName, getMessage(),
    				false, originalFolder); 

            if (initialSelection != null)
                {
            	group.setSelectedContainer(initialSelection);
                }
            statusMessage = new Label(composite, SWT.WRAP);
    		statusMessage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    		// Two blank lines reserve room, so a later error message fits without resizing the
    		// dialog.
    		statusMessage.setText(" \n "); //$NON-NLS-1$

    		statusMessage
    				.setFont(parent.getFont());
            // dialogArea is the composite made by super.createDialogArea, with the tree and label
            // added to it.
            return dialogArea;
        }

        /**
         * Create a new instance of the receiver, a ContainerSelectionDialog
         * parented under the supplied shell.
         *
         * @param parentShell the parent shell
         * @param initialSelection the initial selection
         * @param allowNewContainerName a flag indicating whether newContainerNameGroup will be 
         * displayed
         * @param message the message to be displayed at the top of this dialog, or null to use 
         * the default message
         */
        public DestiLocationSelectionDialog(Shell parentShell,
                IContainer initialSelection,
                boolean allowNewContainerName,
                String message) {
            super(parentShell);

            setTitle(IDEWorkbenchMessages.ContainerSelectionDialog_title);
            this.initialSelection = initialSelection;
            this.allowNewContainerName = allowNewContainerName;
            if (message != null)
                setMessage(message);
            else
                setMessage(IDEWorkbenchMessages.ContainerSelectionDialog_message);
        }

        /**
         * Notifies that the ok button of this dialog has been pressed.
         * Initializes result object with a list of container paths.
         */
        @Override
        protected void okPressed() {
            // build the list of selected container paths
            List resultCollector = new ArrayList();

            IPath containerPath = group.getContainerFullPath();
    		// With no container selected the result is empty, and queryForContainer then returns
    		// null.
    		if (containerPath != null) {
    			resultCollector.add(containerPath);
    		}

            setResult(resultCollector);
            super.okPressed();
        }

		/**
		 * Sets the validator for this dialog. This validator must be responsible
		 * for displaying/updating any messages on the dialog if validation fails.
		 * 
		 * @param validator ISelectionValidator
		 */
		public void setValidator(ISelectionValidator validator) {
			this.validator = validator;
		}
    }
	
	protected boolean importResources(List fileSystemObjects){
		// _editor is null unless the active editor was a CustomJavaEditor when the page was built,
		// so the import needs that editor.
		ImportOperation operation = new ImportOperation(_editor.getNotesJavaElement(), getSrcTargetPath(), getResTargetPath(), getLibTargetPath(), 
				getSourceDirectory(), this, fileSystemObjects);

		operation.setContext(getShell());

		return executeImportOperation(operation);
	}

	/**
	 * Target for source files: the chosen container if it lies inside the
	 * src folder, otherwise the src folder itself.
	 */
	private IPath getSrcTargetPath(){
		// isPrefixOf compares whole segments. For example, /P/src/a is kept as the target, while
		// /P/res or /P/srcX becomes /P/src.
		IPath targetPath = getContainerFullPath();
		IFolder srcFolder = treeSelection.getProject().getFolder("src");
		if ( srcFolder.getFullPath().isPrefixOf(targetPath))
			return targetPath;
		else
			return srcFolder.getFullPath();
	}

	/**
	 * Target for resource files: the chosen container if it lies inside the
	 * res folder, otherwise the res folder itself.
	 */
	private IPath getResTargetPath(){
		IPath targetPath = getContainerFullPath();
		IFolder resFolder = treeSelection.getProject().getFolder("res");
		if ( resFolder.getFullPath().isPrefixOf(targetPath))
			return targetPath;
		else
			return resFolder.getFullPath();
	}

	/**
	 * Target for archives: the chosen container if it lies inside the
	 * archive folder, otherwise the archive folder itself.
	 */
	private IPath getLibTargetPath(){
		IPath targetPath = getContainerFullPath();
		IFolder libFolder = treeSelection.getProject().getFolder("archive");
		if ( libFolder.getFullPath().isPrefixOf(targetPath))
			return targetPath;
		else
			return libFolder.getFullPath();
	}
    
	/**
	 * Runs the import operation and reports its problems.
	 * 
	 * @param operation
	 * @return true if the import succeeded
	 */
	 protected boolean executeImportOperation(ImportOperation operation) {
		initializeOperation(operation);

		try {
			// The operation runs forked and can be cancelled.
			getContainer().run(true, true, operation);
		} catch (InterruptedException e) {
			JavaLibLoggerUtil.logExceptionError("ImportResourceWizardPage", "executeImportOperation", e);
			return false;
		} catch (InvocationTargetException e) {
			JavaLibLoggerUtil.logExceptionError(
							"ImportResourceWizardPage", "executeImportOperation", e);
			displayErrorDialog(e.getTargetException());
			return false;
		}

		// The status is checked only when the run finished without an exception. Problems it
		// collected stop the recompile.
		IStatus status = operation.getStatus();
		if (!status.isOK()) {
			ErrorDialog
					.openError(
							getContainer().getShell(),
							ResourceHandler.getString("ImportResourceWizardPage.ImportProblems"), null, status); //$NON-NLS-1$

			return false;
		}
		// after a successful import recompile the Java library of the editor
		if ( _editor instanceof CustomJavaEditor )
			_editor.getEditorController().compileLib();

		return true;
	}
	
    /**
	 * Called by executeImportOperation(operation).
	 * Existing resources are never overwritten.
	 */
	protected void initializeOperation(ImportOperation operation) {

		operation.setOverwriteResources(false);
	}

    protected ITreeContentProvider getFileProvider(){
	    return new WorkbenchContentProvider() {
	        /**
	         * @see org.eclipse.ui.model.WorkbenchContentProvider#getChildren(java.lang.Object)
	         */
	        public Object[] getChildren(Object element) {
	            // Anything that is not a MinimizedFileSystemElement has no children in this view.
	            if (element instanceof MinimizedFileSystemElement) {
	                Object[] children = ((MinimizedFileSystemElement) element)
	                        .getFiles(FileSystemStructureProvider.INSTANCE)
	                        .getChildren(element);
	                // The first pass collects every element and the second removes the unwanted
	                // ones, so the order of the two loops matters.
	                ArrayList knownMinimizedElements = new ArrayList();
	                for (int i = 0; i < children.length; i++) {
	                    if (children[i] instanceof MinimizedFileSystemElement) {
	                        knownMinimizedElements
	                                .add((MinimizedFileSystemElement) children[i]);
	                    }
	                }
	                // drop the files that do not fit the kind of the target folder
	                for (int i = 0; i < children.length; i++) {
	                    if (children[i] instanceof MinimizedFileSystemElement) {
	                        MinimizedFileSystemElement element2 = (MinimizedFileSystemElement) children[i];
	                        // Filtering uses the exact folder name, unlike the substring test for
	                        // selType. A folder with any other name keeps all its files.
	                        if (originalFolder instanceof Folder) {

								if (originalFolder.getName()
										.equalsIgnoreCase("src")) {
									// src keeps only .java files. res drops .java, .jar and .zip
									// files. archive keeps only .jar and .zip files. The extension
									// case is ignored.
									if (!element2.getFileNameExtension()
											.equalsIgnoreCase("java")) {
										knownMinimizedElements
												.remove(element2);
									}

								} else if (originalFolder.getName()
										.equalsIgnoreCase("res")) {
									if (element2
											.getFileNameExtension()
											.equalsIgnoreCase("java")
											|| element2
													.getFileNameExtension()
													.equalsIgnoreCase("jar")
											|| element2
													.getFileNameExtension()
													.equalsIgnoreCase("zip")) {
										knownMinimizedElements
												.remove(element2);
									}

								} else if (originalFolder.getName()
										.equalsIgnoreCase("archive")) {
									if (!element2.getFileNameExtension()
											.equalsIgnoreCase("jar")
											&& !element2
													.getFileNameExtension()
													.equalsIgnoreCase("zip"))
										knownMinimizedElements
												.remove(element2);

								}

	                        }
	                        
	                    }
	                }
	                return knownMinimizedElements.toArray();
	            }
	            return new Object[0];
	        }

        };
    }
}
