// Stand-in for the commons SWT library's error dialog: an error message with the status behind it.
package com.ibm.commons.swt.dialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class LWPDErrorDialog {

    /**
     * Shows the message; a status that carries a problem is shown with its details. A missing, OK
     * or cancel status still shows the message (the platform's error dialog would stay silent).
     */
    public static int openError(Shell parent, String title, String message, IStatus status) {
        if (status == null || status.isOK() || status.matches(IStatus.CANCEL)) {
            MessageDialog.openError(parent, title, message);
            return Window.OK;
        }
        return ErrorDialog.openError(parent, title, message, status);
    }
}
