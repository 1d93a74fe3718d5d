/*
 * Shows a resizable dialog listing the Java library or web service consumer names passed in by the
 * caller, and hands the user's multi-selection to the editor controller of the active Java library
 * editor when the user presses Import or double-clicks. The constructor stores the list, the
 * workbench page and the mode flag. createDialogArea builds the labels and a sorted list viewer
 * whose content provider reads jLibList directly. okPressed reads the viewer selection and passes
 * a copy to setImportedJLibs before the dialog closes, and isWebServiceConsumer only switches the
 * title and label texts.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;
import com.ibm.designer.domino.javalib.editor.JavaLibEditorController;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

// Dialog For importing Script Libraries into Java Library
public class ImportScriptLibDialog extends Dialog {

    private ArrayList jLibList = new ArrayList();
    private IWorkbenchPage _workbenchPage;
    private ListViewer jLibListViewer;

    private boolean isWebServiceConsumer = false; //flag to check if we are importing Web service consumers

    /*
        * The Import Script lib dialog
        */
    public ImportScriptLibDialog(Shell parentShell, List<String> jLibPaths, List<String> preSelection, IWorkbenchPage wbPage, boolean isWebServiceConsumer) {
        super(parentShell);
        // The cast requires the caller to pass an ArrayList, so any other List implementation
        // throws ClassCastException here; the list is kept by reference, so the viewer shows
        // whatever it holds when it reads it.
        this.jLibList = (ArrayList)jLibPaths;
        this._workbenchPage = wbPage;
        this.isWebServiceConsumer = isWebServiceConsumer;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(!isWebServiceConsumer ?
                ResourceHandler.getString("ImportScriptLibDialog.ImportScriptLibraries") :
                    ResourceHandler.getString("ImportScriptLibDialog.ImportWebServiceConsumers"));
    }

    @Override
    protected int getShellStyle() {
        // Adding SWT.RESIZE to the default style lets the user enlarge the dialog, and the list
        // grows with it through its grab flags.
        return super.getShellStyle() | SWT.RESIZE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        createColumnsArea(composite);
        applyDialogFont(composite);
        return composite;
    }

    /*
     * Add the components for available script libraries
     */
    private void createColumnsArea(Composite composite) {
        initializeDialogUnits(composite);

        Label dlgLabel = new Label(composite, SWT.NONE);
        dlgLabel.setText(!isWebServiceConsumer ? ResourceHandler.getString("ImportScriptLibDialog.YoucanimportJavascriptlibrariesfr")
                : ResourceHandler.getString("ImportScriptLibDialog.YoucanimportJavawebserviceconsume"));
        Composite filterGroup = new Composite(composite, SWT.NONE);

        GridLayout groupLayout = new GridLayout(1, false);

        filterGroup.setLayout(groupLayout);
        filterGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Label label = new Label(filterGroup, SWT.NONE);
        label.setText(!isWebServiceConsumer ? ResourceHandler.getString("ImportScriptLibDialog.Availablescriptlibraries")
                : ResourceHandler.getString("ImportScriptLibDialog.Availablewebserviceconsumers"));
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // SWT.MULTI allows several entries to be selected, and okPressed passes all of them on.
        jLibListViewer = new ListViewer(filterGroup, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        // The default ViewerSorter orders entries by their label text, so the display order does
        // not depend on the order in jLibList.
        jLibListViewer.setSorter(new ViewerSorter());
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The height hint of 200 pixels sets only the initial list height, because the fill and
        // grab settings let the list take extra space on resize.
        data.heightHint = 200;
        jLibListViewer.getControl().setLayoutData(data);
        jLibListViewer.setContentProvider(new IStructuredContentProvider() {
            // The input object is ignored, and each refresh returns the current contents of
            // jLibList.
            public Object[] getElements(Object element) {
                return jLibList.toArray();
            }
            @Override
            public void dispose() {
            }
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }
        });
        jLibListViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(final Object element) {
                // The default LabelProvider text is the element's toString, so each name string is
                // shown unchanged, and a null element shows as an empty string.
                final String oldVal = super.getText(element);
                return oldVal;
            }
        });

        // The dialog itself serves as a non-null input so that the viewer queries the content
        // provider, which ignores it.
        jLibListViewer.setInput(this);

        jLibListViewer.addDoubleClickListener(new IDoubleClickListener() {
            // Double-clicking confirms the way the Import button does, because the double-clicked
            // entry is already part of the selection.
            public void doubleClick(DoubleClickEvent event) {
                // Import the selected Java Lib into Java library current state
                okPressed();
            }
        });
    }

    /**
     * Enables or disables the Import button.
     */
    protected void setValid(boolean b, String msg) {
        // getButton returns null until createButtonsForButtonBar has run, so the early return
        // covers calls made before the buttons exist.
        Button button = getButton(IDialogConstants.OK_ID);
        if (button == null) {
            return;
        }
        button.setEnabled(b);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and Cancel buttons by default
        createButton(parent, IDialogConstants.OK_ID, ResourceHandler.getString("ImportScriptLibDialog.Import"), true);
        // Import is created first as the default button, so Enter triggers the import, while
        // Cancel uses the standard JFace label.
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed() {
        // The active part of the page must be a CustomJavaEditor, otherwise this cast throws
        // ClassCastException and the dialog stays open.
        JavaLibEditorController libEditorController = ((CustomJavaEditor)_workbenchPage.getActivePart()).getEditorController();
        IStructuredSelection selection = (IStructuredSelection)jLibListViewer.getSelection();
        List selectedJLibs = selection.toList();
        // The selection is copied into a new ArrayList for the controller, and an empty selection
        // passes an empty list.
        libEditorController.setImportedJLibs(new ArrayList(selectedJLibs));
        // The return code is set to OK and the dialog closes only after the controller holds the
        // selection.
        super.okPressed();
    }
}
