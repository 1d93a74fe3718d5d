/*
 * Lists a design element's identifiers in one group of read-only text fields: note ID, UNID,
 * sequence time, sequence number and database replica ID. Each field is bound by its attribute
 * name. updateContents is not overridden, so refreshes use the base relayout. main opens the panel
 * alone in a shell so it can be run without the rest of the application.
 */
package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * UI showing the identifiers of the selected design element
 */
public class DesEleIdPanel extends AbstractDesElePropPanel {

	public DesEleIdPanel(Composite aParent, int aStyle) {
		super(aParent, aStyle);  
		this.setBackground(this.getDefaultBackgroundColor());

		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerDocIdPanel"); //$NON-NLS-1$
	}

	protected void createControls(Composite parent) {
		parent.setBackground(this.getDefaultBackgroundColor());
		// A single column holds only the ID group.
		GridLayout layout = createChildLayout(1);
		parent.setLayout(layout);
		
		Group idGroup = new Group(parent, SWT.NONE);
		idGroup.setText(ResourceHandler.getString("DesEleIdPanel.ID")); //$NON-NLS-1$
		idGroup.setBackground(this.getDefaultBackgroundColor()); 
		// The creation helpers below place their controls in the current parent.
		setCurrentParent(idGroup);
		idGroup.setLayoutData(createGroupBoxGridData());
		// Two columns hold a caption and its read-only value on each row.
		idGroup.setLayout(createGroupBoxLayout(2));
		setCurrentParent(idGroup);


		createDefaultLabel(ResourceHandler.getString("DesEleIdPanel.NoteID")); //$NON-NLS-1$
		createDCText("noteID", createControlGDNoWidth(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		createDefaultLabel(ResourceHandler.getString("DesEleIdPanel.NoteUNID")); //$NON-NLS-1$
		createDCText("unid", createControlGDNoWidth(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		createDefaultLabel(ResourceHandler.getString("DesEleIdPanel.Sequencetime")); //$NON-NLS-1$
		createDCText("sequenceTime", createControlGDNoWidth(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		createDefaultLabel(ResourceHandler.getString("DesEleIdPanel.Sequencenumber")); //$NON-NLS-1$
		createDCText("sequenceNumber", createControlGDNoWidth(1), SWT.READ_ONLY); //$NON-NLS-1$
		
		createDefaultLabel(ResourceHandler.getString("DesEleIdPanel.DatabaseReplicaID")); //$NON-NLS-1$
		createDCText("dbID", createControlGDNoWidth(1), SWT.READ_ONLY); //$NON-NLS-1$
	}
	
	/**
	 * Builds the panel with no model and runs the event loop until the shell is closed, then
	 * disposes the display.
	 */
	static public void main(String[] arg) {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setText(StringUtil.format("Design Doc Design Panel - Test Application")); //$NON-NLS-1$
        shell.open();
        
        // Repaints are turned off while the controls are built, then turned back on after layout.
        shell.setRedraw(false);  
        
    	new DesEleIdPanel(shell, SWT.NONE).createContents();
        
        shell.layout();
        // Enable repaints on the shell
        shell.setRedraw(true);         
        
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
            	display.sleep();
            }
        }
        display.dispose();
	}
	/**
	 * Zero replaces the base class's value for the control indent here and for the text column
	 * count below.
	 */
	protected int getControlIndentAmt() {
		return 0;
	}

	protected int getDefaultTextCols() {
		return 0;
	}

	
}
