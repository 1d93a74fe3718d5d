/*
 * Wizard page for composite applications. Names are normalised to a ".ca" file name unless they
 * already end in ".ca" or ".xml", and the alias is joined after a "|". validatePage captures the
 * name and comment, runs the common checks, then element-specific checks. Creation happens in a UI
 * job, and a job listener opens the new element in its editor; the two share the nde field.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

public class NewCompAppWizardPage extends NewClassicElementWizardPage {
    /**
     * Set by validatePage and read by the creation job, so the job uses the last validated
     * comment.
     */
    private String commentString = null;

    /**
     * Written by the job and read by the done listener; it stays null if creation threw, so
     * nothing is opened.
     */
    private NotesDesignElement nde = null;

    public NewCompAppWizardPage(ISelection workbenchSelection) {
        super("compapp.wizardPage", workbenchSelection, true, false); //$NON-NLS-1$
        setTitle(ResourceHandler
                .getString("NewCompAppWizardPage.0NewCompositeApplication")); //$NON-NLS-1$
        setMessage(ResourceHandler
                .getString("NewCompAppWizardPage.Createanew0CompositeApplication")); //$NON-NLS-1$
        helpContext = "com.ibm.designer.domino.ui.doc.designerCompositeApps"; //$NON-NLS-1$
        setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/calarge.png")); //$NON-NLS-1$
        // Every creation and validation step below uses this descriptor's id and controller.
        metaDescriptor = MetaModelRegistry.getInstance().lookupModel(
                "metamodel.compositeapplications"); //$NON-NLS-1$
    }

    @Override
    protected String getFileExtension() {
        return ".ca"; //$NON-NLS-1$
    }

    @Override
    protected String getFileName() {
        // "Portal" gives "Portal.ca"; "Portal.ca" and "Portal.xml" are returned unchanged.
        if (!getElementNameString().endsWith(getFileExtension())
                && !getElementNameString().endsWith(".xml")) //$NON-NLS-1$
            return getElementNameString() + getFileExtension();

        return getElementNameString();
    }

    @Override
    protected String getDesEltName() {
        // The design element name includes the extension, unlike the base page, which uses the
        // bare element name.
        return getFileName();
    }

    @Override
    public String getFullName() {
        // With alias "P" and name "Portal", the result is "Portal.ca|P"; an empty alias gives
        // "Portal.ca".
        if (alias.equals(""))
            return getFileName();

        return getFileName() + "|" + alias; //$NON-NLS-1$
    }

    @Override
    protected void createContributedArea(Composite dapClientComposite) {
    }

    @Override
    public String validatePage() {
        // The current name and comment are stored before any name is built, so the checks below
        // and the later job use the latest values.
        elementNameString = getElementName();
        commentString = super.getElementComment();

        // With no project or no descriptor, null is returned, so the page reports no error.
        if (designerProject != null && metaDescriptor != null) {
            // A non-null result is the error text from the shared field checks and is returned as
            // is. Only null goes on to the element-specific check.
            String rc = validateCommonFields();

            if (rc == null) {
                // The container that holds this element type supplies the parent path for the
                // duplicate and name checks.
                IContainer container = designerProject
                        .getEfsContainer(metaDescriptor);

                return DesignElementUtil
                        .validateElement(getFullName(), // element name
                                metaDescriptor.getID(), // meta model id
                                container.getFullPath(), // parent of element
                                getFileName(), // name of resource in the file
                                // system
                                false, // true if we are checking a folder
                                designerProject, null);
            }

            return rc;
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean doPerformDialogOperation(IProgressMonitor progressMonitor)
            throws CoreException, NsfException {
        progressMonitor.beginTask(StringUtil.format(ResourceHandler
                .getString("NewFormWizardPage.Creating0"), //$NON-NLS-1$
                new Object[] { getElementNameString() }), 2);

        // Creation is deferred to a UI job, so this method returns before the element exists.
        UIJob job = new UIJob("createCompApp") { //$NON-NLS-1$
            public IStatus runInUIThread(IProgressMonitor monitor) {
                try {
                    // An NsfException leaves nde null, so the listener below opens nothing, and the
                    // job reports it as an error status.
                    nde = NsfResourceManager.getNsfResourceManager()
                            .createNDesignElement(getFullName(),
                                    commentString, designerProject,
                                    metaDescriptor.getID(), monitor);
                } catch (NsfException e) {
                    e.printStackTrace();
                    return new Status(IStatus.ERROR, "com.ibm.designer.domino.navigator", //$NON-NLS-1$
                            e.getMessage() != null ? e.getMessage() : e.toString(), e);
                }

                return Status.OK_STATUS;
            }
        };

        // when the job completes, open the editor
        job.addJobChangeListener(new JobChangeAdapter() {
            // Called when the job ends with any status. It opens the element only if nde was set,
            // its resource is an IFile, and a design element is found for it.
            @Override
            public void done(IJobChangeEvent event) {
                // open the element to the editor
                if (nde != null) {
                    IResource resource = nde.getResource();
                    if (resource instanceof IFile) {
                        IDesignElement designElement = DominoResourcesPlugin
                                .getDesignElement1(resource);
                        if (designElement != null)
                            metaDescriptor.getDesignTimeModelController()
                                    .openDesignElement(designerProject,
                                            designElement);
                    }
                }
            }
        });

        // Scheduled after the listener is attached, so the done notification cannot be missed.
        job.schedule();

        // Both units are reported straight after scheduling, before the element is created.
        progressMonitor.worked(2);

        return true;
    }
}
