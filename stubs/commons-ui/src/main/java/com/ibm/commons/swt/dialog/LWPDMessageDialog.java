// Stand-in for the maker's SWT dialog library: the message boxes (JFace message dialogs, titled with the given text).
package com.ibm.commons.swt.dialog;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LWPDMessageDialog extends MessageDialog {

    /** Gives screen readers the image's tool tip as its name. */
    protected final AccessibleListener imageAccListener = new AccessibleAdapter() {
        @Override
        public void getName(AccessibleEvent e) {
            String t = getImageTooltip();
            if (t != null) {
                e.result = t;
            }
        }
    };

    public LWPDMessageDialog(Shell parentShell, String title, Image titleImage, String message, int kind, String[] buttonLabels, int defaultIndex) {
        super(parentShell, title, titleImage, message, kind, buttonLabels, defaultIndex);
    }

    /** The kind of message the dialog's image stands for; null for an image of no standard kind. */
    protected String getImageTooltip() {
        Image img = getImage();
        if (img == null) {
            return null;
        }
        if (img == getErrorImage()) {
            return "Error"; //$NON-NLS-1$
        }
        if (img == getWarningImage()) {
            return "Warning"; //$NON-NLS-1$
        }
        if (img == getInfoImage()) {
            return "Information"; //$NON-NLS-1$
        }
        if (img == getQuestionImage()) {
            return "Question"; //$NON-NLS-1$
        }
        return null;
    }

    public static void openError(Shell parent, String title, String message) {
        MessageDialog.openError(parent, title, message);
    }

    /** Shows the exception's message (its class when it has none). */
    public static void openError(Shell parent, Throwable e) {
        String msg = e.getLocalizedMessage();
        if (msg == null || msg.length() == 0) {
            msg = e.getClass().getName();
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        System.err.println(sw);
        MessageDialog.openError(parent, errorTitle(), msg);
    }

    public static void openWarning(Shell parent, String title, String message) {
        MessageDialog.openWarning(parent, title, message);
    }

    public static void openInformation(Shell parent, String title, String message) {
        MessageDialog.openInformation(parent, title, message);
    }

    public static boolean openQuestion(Shell parent, String title, String message) {
        return MessageDialog.openQuestion(parent, title, message);
    }

    public static boolean openConfirm(Shell parent, String title, String message) {
        return MessageDialog.openConfirm(parent, title, message);
    }

    private static String errorTitle() {
        Shell s = Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : null;
        return s != null && s.getText() != null && s.getText().length() > 0 ? s.getText() : "Error"; //$NON-NLS-1$
    }
}
