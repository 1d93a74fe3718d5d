// Stand-in for the maker's SWT dialog library: a wizard page that does its work on Finish and knows whether the user changed it.
package com.ibm.commons.swt.dialog;

import com.ibm.commons.swt.util.UIUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class WizardPageExt extends WizardPage {

    private boolean dirty;
    /** the wizard dialog's Finish button, once findFinishButton found it */
    protected Button finishButton;

    protected WizardPageExt(String pageName) {
        super(pageName);
    }

    protected WizardPageExt(String pageName, String title, ImageDescriptor titleImage) {
        super(pageName, title, titleImage);
    }

    /** The page's work, run on Finish; false keeps the wizard open. */
    public abstract boolean performDialogOperation(IProgressMonitor monitor) throws CoreException;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Looks for the Finish button under the control. */
    protected void findFinishButton(Control control) {
        if (control instanceof Button && IDialogConstants.FINISH_LABEL.equals(((Button) control).getText())) {
            finishButton = (Button) control;
        } else if (control instanceof Composite) {
            for (Control c : ((Composite) control).getChildren()) {
                findFinishButton(c);
            }
        }
    }

    /** The help context of the page; none by default. */
    protected String getInfoHelp() {
        return null;
    }

    protected void loadInfoHelp(String contextId) {
        if (contextId != null && getControl() != null) {
            UIUtils.setInfoHelp(getControl(), contextId);
        }
    }

    /** A change in any control under this one marks the page dirty. */
    protected void hookListenerToControl(Control control) {
        Listener l = new Listener() {
            public void handleEvent(Event event) {
                setDirty(true);
            }
        };
        hook(control, l);
    }

    private static void hook(Control control, Listener l) {
        control.addListener(SWT.Modify, l);
        if (control instanceof Button) {
            control.addListener(SWT.Selection, l);
        }
        if (control instanceof Composite) {
            for (Control c : ((Composite) control).getChildren()) {
                hook(c, l);
            }
        }
    }
}
