// Stand-in for the client host's own dialogs (file browse, messages, New Application, formula editor): plain SWT and JFace dialogs.
package com.ibm.workplace.noteswc.ipc;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class HostDialogs {

    /** Lets the user choose a directory; null when cancelled or when there is no display. */
    static String browseDirectory(final String start) {
        final Display display = Display.getDefault();
        if (display == null || display.isDisposed()) {
            return null;
        }
        final String[] result = new String[1];
        display.syncExec(() -> {
            Shell parent = display.getActiveShell();
            DirectoryDialog d = parent == null ? new DirectoryDialog(new Shell(display)) : new DirectoryDialog(parent);
            d.setFilterPath(start);
            result[0] = d.open();
        });
        return result[0];
    }

    /** Shows the host's error message box (nothing without a display). */
    static void showError(final String message) {
        final Display display = Display.getDefault();
        if (display == null || display.isDisposed()) {
            return;
        }
        display.syncExec(() -> {
            Shell parent = display.getActiveShell();
            org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(parent == null ? new Shell(display) : parent,
                    org.eclipse.swt.SWT.ICON_ERROR | org.eclipse.swt.SWT.OK);
            box.setText("Client");
            box.setMessage(message == null ? "Error" : message);
            box.open();
        });
    }

    /** Lets the user choose an image file; null when cancelled or when there is no display. */
    static String chooseImage() {
        final Display display = Display.getDefault();
        if (display == null || display.isDisposed()) {
            return null;
        }
        final String[] result = new String[1];
        display.syncExec(() -> {
            Shell parent = display.getActiveShell();
            org.eclipse.swt.widgets.FileDialog d = new org.eclipse.swt.widgets.FileDialog(parent == null ? new Shell(display) : parent);
            d.setFilterExtensions(new String[] { "*.png;*.gif;*.jpg;*.jpeg;*.bmp", "*.*" });
            result[0] = d.open();
        });
        return result[0];
    }

    /** Lets the user edit a formula in a multi-line text; null when cancelled or when there is no display. */
    static String editFormula(final String text) {
        final Display display = Display.getDefault();
        if (display == null || display.isDisposed()) {
            return null;
        }
        final String[] result = new String[1];
        display.syncExec(() -> {
            org.eclipse.jface.dialogs.InputDialog d = new org.eclipse.jface.dialogs.InputDialog(display.getActiveShell(), "Formula",
                    "Formula:", text == null ? "" : text, null) {
                @Override
                protected int getInputTextStyle() {
                    return org.eclipse.swt.SWT.MULTI | org.eclipse.swt.SWT.BORDER | org.eclipse.swt.SWT.V_SCROLL;
                }

                @Override
                protected org.eclipse.swt.widgets.Control createDialogArea(org.eclipse.swt.widgets.Composite c) {
                    org.eclipse.swt.widgets.Control area = super.createDialogArea(c);
                    ((org.eclipse.swt.layout.GridData) getText().getLayoutData()).heightHint = convertHeightInCharsToPixels(8);
                    return area;
                }
            };
            if (d.open() == org.eclipse.jface.window.Window.OK) {
                result[0] = d.getValue();
            }
        });
        return result[0];
    }

    /**
     * Asks for the file name (in the data directory) and the title of a new application; null
     * when cancelled. A file name that is empty or taken is refused.
     */
    static String[] askNewApplication(final java.util.function.Predicate<String> exists) {
        final Display display = Display.getDefault();
        if (display == null || display.isDisposed()) {
            return null;
        }
        final String[][] result = new String[1][];
        display.syncExec(() -> {
            Shell parent = display.getActiveShell();
            org.eclipse.jface.dialogs.InputDialog file = new org.eclipse.jface.dialogs.InputDialog(parent, "New Application",
                    "File name:", "", s -> s.trim().length() == 0 ? "Enter a file name"
                            : exists.test(s.trim()) ? "An application with this file name exists already" : null);
            if (file.open() != org.eclipse.jface.window.Window.OK) {
                return;
            }
            String name = file.getValue().trim();
            String base = new java.io.File(name).getName().replaceFirst("(?i)\\.n[st]f$", "");
            org.eclipse.jface.dialogs.InputDialog title = new org.eclipse.jface.dialogs.InputDialog(parent, "New Application", "Title:", base, null);
            if (title.open() == org.eclipse.jface.window.Window.OK) {
                result[0] = new String[] { name, title.getValue().trim() };
            }
        });
        return result[0];
    }
}
