/*
 * Shows a resizable title-area dialog with two equally wide multi-line text boxes side by side.
 * Callers fill the boxes through getLeftTextBox and getRightTextBox, which return null until
 * createDialogArea has run when the dialog opens.
 */
package com.ibm.designer.domino.lscript.editor.dialogs;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SimpleTextCompareDialog extends TitleAreaDialog
{
    /**
     * Static, so every instance of this dialog shares one settings object, and a later dialog
     * reopens with the position and size of the last one.
     */
    protected static DialogSettings compareDialogSettings = new DialogSettings("SimpleTextCompareDialogSettings");

    protected Text textLeft;

    protected Text textRight;

    public SimpleTextCompareDialog(Shell parentShell)
    {
        super(parentShell);
    }

    public Text getLeftTextBox()
    {
        return textLeft;
    }

    public Text getRightTextBox()
    {
        return textRight;
    }

    protected boolean isResizable()
    {
        return true;
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, 4);
        // Two columns with the second argument true make both text boxes the same width.
        GridLayout layout = new GridLayout(2, true);
        container.setLayout(layout);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        textLeft = new Text(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        textLeft.setLayoutData(new GridData(GridData.FILL_BOTH));

        textRight = new Text(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        textRight.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Forces a layout after the boxes are added, so they fill the area when the dialog first
        // shows.
        area.layout(true, true);
        return area;
    }

    protected int getDialogBoundsStrategy()
    {
        // Both location and size are kept in compareDialogSettings, which getDialogBoundsSettings
        // returns.
        return DIALOG_PERSISTLOCATION | DIALOG_PERSISTSIZE;
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings()
    {
        return compareDialogSettings;
    }

}
