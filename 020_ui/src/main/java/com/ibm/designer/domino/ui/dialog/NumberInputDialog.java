/*
 * Asks for a single whole number through a label and a Spinner ranged from 1 to a maximum. Spinner
 * selection events keep value current while the dialog is open. The dialog operation rereads the
 * typed text and rejects anything outside the range, so getValue returns the last number that
 * passed.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.swt.data.dialog.LWPDNoTitleAreaDialog;
import com.ibm.commons.swt.util.UIUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NumberInputDialog extends LWPDNoTitleAreaDialog {

	private String title;
	private String label;
	private int max;
	private int value;
	private Spinner spinner;
	
	/**
	 * Without an explicit maximum, the spinner is bounded only by Integer.MAX_VALUE.
	 */
	public NumberInputDialog(Shell parentShell, String title, String label) {
	    this(parentShell, title, label, Integer.MAX_VALUE);
	}
	
	public NumberInputDialog(Shell parentShell, String title, String label, int max) {
		super(parentShell);
	    // Replaces application modality with primary modality, which blocks only the parent
	    // window, and makes the shell resizable.
	    setShellStyle( (getShellStyle() & ~SWT.APPLICATION_MODAL) 
	        | SWT.PRIMARY_MODAL 
	        | SWT.RESIZE);
	    this.label = label;
	    this.max = max;
	    this.title = title;
	}

	@Override
	protected String getDialogTitle() {
		return title;
	}

    protected Point getInitialSize() {
        return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    }
    
    protected void fillClientArea(Composite parent) {
        UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designer");	

        ((GridLayout)parent.getLayout()).numColumns =2;
        
        Label lb = new Label(parent, SWT.NULL);
    	lb.setText(label);
    	
    	spinner = new Spinner(parent, SWT.NULL);
    	spinner.setMaximum(max);
    	spinner.setMinimum(1);
    	spinner.setSelection(1);
    	// Set to 1 here so getValue is meaningful even if the spinner is never touched.
    	value = spinner.getSelection();

    	GridData spinnerGD = new GridData(GridData.HORIZONTAL_ALIGN_END);
    	spinner.setLayoutData(spinnerGD);
    	spinner.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				value = spinner.getSelection();
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
        });
	}
	
	@Override
	protected boolean needsProgressMonitor() {
		return false;
	}

	@Override
    protected boolean performDialogOperation(IProgressMonitor monitor) {
		 // Reads the typed text rather than the last selection, because typing into the Spinner
		 // fires no Selection event. An empty field yields 0, which fails the range check and
		 // returns false.
		 value = spinner.getValue();
		 if(value < 1 || value > spinner.getMaximum())
			 return false;
		return true;
	}
    
    public int getValue() {
    	return value;
    }
}
