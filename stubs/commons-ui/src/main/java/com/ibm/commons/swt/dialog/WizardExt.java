// Stand-in for the maker's SWT dialog library: a wizard whose page is made by createPage() and does its work on Finish.
package com.ibm.commons.swt.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public abstract class WizardExt extends Wizard {

    protected abstract IWizardPage createPage();

    @Override
    public void addPages() {
        IWizardPage page = createPage();
        if (page != null) {
            addPage(page);
        }
    }

    /** Each WizardPageExt does its operation (under the container's progress monitor when one is needed). */
    @Override
    public boolean performFinish() {
        for (IWizardPage p : getPages()) {
            if (p instanceof WizardPageExt && !perform((WizardPageExt) p)) {
                return false;
            }
        }
        return true;
    }

    private boolean perform(final WizardPageExt page) {
        final boolean[] result = new boolean[1];
        try {
            if (needsProgressMonitor() && getContainer() != null) {
                getContainer().run(false, true, new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                        try {
                            result[0] = page.performDialogOperation(monitor);
                        } catch (CoreException e) {
                            throw new InvocationTargetException(e);
                        }
                    }
                });
            } else {
                result[0] = page.performDialogOperation(new NullProgressMonitor());
            }
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause() != null ? e.getCause() : e;
            MessageDialog.openError(getShell(), getWindowTitle(), t.getMessage() != null ? t.getMessage() : t.toString());
            return false;
        } catch (InterruptedException e) {
            return false;
        } catch (CoreException e) {
            MessageDialog.openError(getShell(), getWindowTitle(), e.getMessage());
            return false;
        }
        return result[0];
    }
}
