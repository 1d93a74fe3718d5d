// Stand-in for the maker's SWT dialog library: a common dialog with a label/control grid and its grid data.
package com.ibm.commons.swt.data.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

public abstract class SimpleDialog extends LWPDCommonDialog {

    protected SimpleDialog(Shell parentShell) {
        super(parentShell);
    }

    /** A control in the second column: fills the width. */
    protected GridData createControlGD() {
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd.widthHint = convertWidthInCharsToPixels(50);
        return gd;
    }

    /** A list or multi-line control: fills both ways. */
    protected GridData createListGD() {
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.widthHint = convertWidthInCharsToPixels(50);
        gd.heightHint = convertHeightInCharsToPixels(8);
        return gd;
    }
}
