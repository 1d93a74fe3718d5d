// Stand-in for the maker's SWT dialog library: the base of the dialogs (title area, client area, validation, OK runs the operation).
package com.ibm.commons.swt.data.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public abstract class LWPDCommonDialog extends Dialog {

    private TitleAreaComposite titleArea;
    private Label statusLabel;
    private Composite clientArea;
    private String message;
    private String title;
    private int messageType = IMessageProvider.NONE;
    private String errorMessage;
    private boolean valid = true;
    private boolean validating;
    /** With the Eclipse dialog look the client area takes the dialog font. */
    protected boolean useEclipseDialog = true;
    /** True once the dialog's controls, buttons included, exist. */
    protected boolean _bDialogWidgetInitialized;
    /** Whether the first control of the client area takes the focus when the dialog opens. */
    protected boolean _bSetFocusControl = true;
    private boolean dirty;

    /** Marks the input changed and re-validates when a control of the client area changes. */
    private final Listener changeListener = new Listener() {
        public void handleEvent(Event event) {
            if (clientArea == null || clientArea.isDisposed() || validating) {
                return;
            }
            Widget w = event.widget;
            if (w instanceof Control && isInClientArea((Control) w)) {
                dirty = true;
                validate();
            }
        }
    };

    protected LWPDCommonDialog(Shell parentShell) {
        super(parentShell);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /** Fills the client area: a composite with a two-column grid layout. */
    protected abstract void fillClientArea(Composite parent);

    /** The running workbench. */
    protected org.eclipse.ui.IWorkbench getWorkbench() {
        return org.eclipse.ui.PlatformUI.getWorkbench();
    }

    /** The text of the shell; null keeps the shell's text. */
    protected String getDialogTitle() {
        return null;
    }

    /** The message shown when the dialog is valid and nothing else was set. */
    protected String getDefaultMessage() {
        return null;
    }

    /** The title area at the top; null for none (messages then show above the buttons). */
    protected TitleAreaComposite createTitleAreaComposite(Composite parent) {
        return new TitleAreaComposite(parent, SWT.NONE);
    }

    protected TitleAreaComposite getTitleArea() {
        return titleArea;
    }

    protected Composite getClientArea() {
        return clientArea;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        String title = getDialogTitle();
        if (title != null) {
            newShell.setText(title);
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite top = new Composite(parent, SWT.NONE);
        GridLayout tl = new GridLayout(1, false);
        tl.marginWidth = 0;
        tl.marginHeight = 0;
        tl.verticalSpacing = 0;
        top.setLayout(tl);
        top.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        dialogArea = top;   // set before fillClientArea, which may read it

        titleArea = createTitleAreaComposite(top);
        if (titleArea != null) {
            titleArea.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
            titleArea.setTitle(title != null ? title : getDialogTitle());
            Label sep = new Label(top, SWT.SEPARATOR | SWT.HORIZONTAL);
            sep.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        }

        Composite body = new Composite(top, SWT.NONE);
        GridLayout bl = new GridLayout(1, false);
        bl.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        bl.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        body.setLayout(bl);
        body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        clientArea = new Composite(body, SWT.NONE);
        GridLayout cl = new GridLayout(2, false);
        cl.marginWidth = 0;
        cl.marginHeight = 0;
        clientArea.setLayout(cl);
        clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        if (titleArea == null) {
            statusLabel = new Label(top, SWT.WRAP);
            GridData sd = new GridData(SWT.FILL, SWT.END, true, false);
            sd.horizontalIndent = bl.marginWidth;
            statusLabel.setLayoutData(sd);
        }
        if (message == null) {
            message = getDefaultMessage();
        }
        fillClientArea(clientArea);
        if (useEclipseDialog) {
            applyDialogFont(clientArea);
        }
        showMessage();
        return top;
    }

    @Override
    public void create() {
        super.create();
        Display d = getShell().getDisplay();
        d.addFilter(SWT.Modify, changeListener);
        d.addFilter(SWT.Selection, changeListener);
        getShell().addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                event.display.removeFilter(SWT.Modify, changeListener);
                event.display.removeFilter(SWT.Selection, changeListener);
            }
        });
        _bDialogWidgetInitialized = true;
        if (_bSetFocusControl && clientArea != null) {
            clientArea.setFocus();
        }
        validate();
    }

    private boolean isInClientArea(Control c) {
        for (Control p = c; p != null; p = p.getParent()) {
            if (p == clientArea) {
                return true;
            }
        }
        return false;
    }

    private void validate() {
        validating = true;
        try {
            validateDialog();
        } finally {
            validating = false;
        }
    }

    /** Checks the input; the base accepts it (clears the error, enables OK). Subclasses refuse with invalidateDialog. */
    protected void validateDialog() {
        valid = true;
        errorMessage = null;
        showMessage();
        enableOK(true);
    }

    /** Refuses the input: shows the error and disables OK. */
    protected void invalidateDialog(String errorMessage) {
        valid = false;
        this.errorMessage = errorMessage;
        showMessage();
        enableOK(false);
    }

    protected boolean isDialogValid() {
        return valid;
    }

    /** Marks the dialog's input as changed by the user. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    private void enableOK(boolean enable) {
        Button ok = getButton(IDialogConstants.OK_ID);
        if (ok != null && !ok.isDisposed()) {
            ok.setEnabled(enable);
        }
    }

    public void setMessage(String message) {
        setMessage(message, IMessageProvider.NONE);
    }

    public void setMessage(String message, int type) {
        this.message = message;
        this.messageType = type;
        showMessage();
    }

    public String getMessage() {
        return message;
    }

    /** The title shown in the title area. */
    public void setTitle(String title) {
        this.title = title;
        if (titleArea != null && !titleArea.isDisposed()) {
            titleArea.setTitle(title);
        }
    }

    /** Lays the title area out again after its texts changed. */
    protected void refreshTitleArea() {
        if (titleArea != null && !titleArea.isDisposed()) {
            titleArea.layout(true, true);
            titleArea.getParent().layout(true);
        }
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        showMessage();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private void showMessage() {
        if (titleArea != null && !titleArea.isDisposed()) {
            titleArea.setMessage(message, messageType);
            titleArea.setErrorMessage(errorMessage);
        } else if (statusLabel != null && !statusLabel.isDisposed()) {
            String t = errorMessage != null ? errorMessage : message;
            statusLabel.setText(t != null ? t : ""); //$NON-NLS-1$
            statusLabel.getParent().layout(true);
        }
    }

    /** Whether the operation runs under a progress dialog. */
    protected boolean needsProgressMonitor() {
        return false;
    }

    /** The work done on OK; false keeps the dialog open. */
    protected boolean performDialogOperation(IProgressMonitor monitor) {
        return true;
    }

    @Override
    protected void okPressed() {
        final boolean[] result = new boolean[1];
        if (needsProgressMonitor()) {
            try {
                new ProgressMonitorDialog(getShell()).run(false, true, new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                        result[0] = performDialogOperation(monitor);
                    }
                });
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause() != null ? e.getCause() : e;
                setErrorMessage(t.getMessage() != null ? t.getMessage() : t.toString());
                return;
            } catch (InterruptedException e) {
                return;
            }
        } else {
            result[0] = performDialogOperation(new NullProgressMonitor());
        }
        if (result[0]) {
            super.okPressed();
        }
    }
}
