// Stand-in for the maker's SWT dialog library: opens the new-wizard registered under an id, initialised with a selection.
package com.ibm.commons.swt.data.dialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;

public class LWPDOnePageDialog extends WizardDialog {

    /** Which wizard registry the id is looked up in. */
    public static final int NEW_WIZARD = 0;
    public static final int IMPORT_WIZARD = 1;
    public static final int EXPORT_WIZARD = 2;

    private final String wizardId;
    private final boolean found;

    public LWPDOnePageDialog(String wizardId, IStructuredSelection selection, Shell shell) {
        this(wizardId, selection, shell, NEW_WIZARD);
    }

    public LWPDOnePageDialog(String wizardId, IStructuredSelection selection, Shell shell, int wizardType) {
        this(wizardId, createWizard(wizardId, selection, wizardType), shell);
    }

    private LWPDOnePageDialog(String wizardId, IWizard wizard, Shell shell) {
        super(shell, wizard != null ? wizard : new Wizard() {
            @Override
            public boolean performFinish() {
                return false;
            }
        });
        this.wizardId = wizardId;
        this.found = wizard != null;
    }

    /** The wizard contributed on org.eclipse.ui.newWizards (importWizards, exportWizards) under that id, initialised with the selection; null when none is. */
    private static IWizard createWizard(String wizardId, IStructuredSelection selection, int wizardType) {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWizardDescriptor desc = (wizardType == IMPORT_WIZARD ? PlatformUI.getWorkbench().getImportWizardRegistry()
                : wizardType == EXPORT_WIZARD ? PlatformUI.getWorkbench().getExportWizardRegistry()
                : PlatformUI.getWorkbench().getNewWizardRegistry()).findWizard(wizardId);
        if (desc == null) {
            return null;
        }
        try {
            IWorkbenchWizard wizard = desc.createWizard();
            wizard.init(PlatformUI.getWorkbench(), selection != null ? selection : StructuredSelection.EMPTY);
            return wizard;
        } catch (CoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getWizardId() {
        return wizardId;
    }

    /** Opens the wizard; CANCEL when no wizard has that id. */
    @Override
    public int open() {
        if (!found) {
            System.err.println("No new wizard is registered under the id " + wizardId); //$NON-NLS-1$
            return CANCEL;
        }
        return super.open();
    }
}
