package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionValidator;

/**
 * Folder picker dialog that wraps an AdvancedContainerSelectionGroup and returns the chosen path
 * as a one-element result.
 */
public class AdvancedContainerSelectionDialog extends LWPDCommonDialog {

    AdvancedContainerSelectionGroup group;
	
    /** the result (a list of selected resources.) */
    private Object[] result;
    private IContainer initialRoot, initialSelection;
    private boolean allowNewContainerName = true;
    Label statusMessage;
    /** selection validator */
    ISelectionValidator validator;
	/**
	 * Passed to the group only when the client area is built, so showClosedProjects must be called
	 * before the dialog is opened.
	 */
	private boolean showClosedProjects = true;
	private String filter;
	
    /**
     * Constructor for resource selection dialog with the given message.
     */
    public AdvancedContainerSelectionDialog(Shell parentShell, IContainer initialRoot, boolean allowNewContainerName, String message, String filter, IContainer initSelection) {
        super(parentShell);
        setTitle(ResourceHandler.getString("AdvancedContainerSelectionDialog.BrowseforFolder")); //$NON-NLS-1$
        this.initialSelection = initSelection;
        this.initialRoot = initialRoot;
        this.allowNewContainerName = allowNewContainerName;
        this.filter = filter;
        if(message != null){
        	setMessage(message);
        }else{
        	setMessage(""); //$NON-NLS-1$
        }        
        // The shell style has to be set here, before the shell exists, for the dialog to be
        // resizable.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(ResourceHandler.getString("AdvancedContainerSelectionDialog.BrowseforFolder.1")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc) Method declared in Window.
     */
    protected void fillClientArea(Composite parent) {
		// create the top level composite for the dialog
	    Composite navComp = new Composite(parent,SWT.NONE);
	    GridData data = new GridData(GridData.FILL_BOTH);
	    navComp.setLayoutData(data);
	    GridLayout layout = new GridLayout(1,false);
	    navComp.setLayout(layout);
		
	    Listener listener = new Listener() {
	    	/**
	    	 * Handles validation caused by the key pressed in the text
	    	 * field. The following verification is done: if a name
	    	 * is entered as a container name, it is checked for accuracy
	    	 *
	    	 * @param event the verify text event received from the text input
	    	 * field after a key stroke event
	    	 */
	    	public void handleEvent(Event event) {
				// With no validator the OK button keeps whatever state it already has.
				if (statusMessage == null || validator == null)
					return;
				String errorMessage = validator.isValid(group.getContainerFullPath());
				// A null or empty message both count as valid and clear the status text.
				if (errorMessage == null || errorMessage.equals("")) { //$NON-NLS-1$
					statusMessage.setText(""); //$NON-NLS-1$
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				} else {
					statusMessage.setForeground((JFaceColors.getErrorText(statusMessage.getDisplay())));
					statusMessage.setText(errorMessage);
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
	    	}
	    };

		// A null message makes the group use its own label text.
		group = new AdvancedContainerSelectionGroup(navComp,listener,allowNewContainerName,null,showClosedProjects,initialRoot,filter,initialSelection);
		if (initialSelection != null) {
			group.setSelectedContainer(initialSelection);
		}
		statusMessage = new Label(navComp, SWT.WRAP);
		statusMessage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	    // This replaces the message given to the constructor once the client area is built.
	    setMessage(ResourceHandler.getString("AdvancedContainerSelectionDialog.Selectthelocationdirectory")); //$NON-NLS-1$
    }
    /*
     * (non-Javadoc) Method declared on LWPDCommonDialog.
     */
    protected boolean performDialogOperation(IProgressMonitor monitor) {
    	return true;
    }
    /*
     * (non-Javadoc) Method declared on LWPDCommonDialog.
     */
    protected void okPressed() {
        // Holds one IPath, or nothing when no folder is selected, so getResult may return an empty
        // array.
        List resultCollector = new ArrayList();
		IPath fullPath = group.getContainerFullPath();
		if(fullPath != null){
	       resultCollector.add(fullPath);
		}
        setResult(resultCollector);
        super.okPressed();
    }
    /**
	 * Sets the validator for the selected container path.
	 * @param validator the validator to be used
	 */
	public void setValidator(ISelectionValidator validator) {
		this.validator = validator;
	}
	public void showClosedProjects(boolean show) {
		showClosedProjects = show;
	}
    /** the result. */
    public Object[] getResult() {
        // Null until OK has been pressed.
        return result;
    }
    protected void setResult(List<?> newResult) {
        if (newResult == null)
            result = null;
        else {
            // The array is sized exactly, so toArray fills it in place rather than allocating
            // another.
            result = new Object[newResult.size()];
            newResult.toArray(result);
        }
    }
    protected String getDialogTitle() 
    {
    	return ResourceHandler.getString("AdvancedContainerSelectionDialog.SelectFolder"); //$NON-NLS-1$
    }

}
