/*
 * Base page for design elements created as classic Notes design elements rather than from file
 * content. The content stream is always empty and the file name is the element name plus the
 * extension. Creation runs synchronously in doPerformDialogOperation, through NsfResourceManager,
 * with the superclass's full name and comment. Subclasses change the extension, naming and
 * creation path.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class NewClassicElementWizardPage extends AbstractNewDesignElementWizardPage {
       
    public NewClassicElementWizardPage(String pageName, ISelection workbenchSelection, boolean createContributedArea, boolean showLinkedArea) {
        super(pageName, workbenchSelection, createContributedArea, showLinkedArea);
            
    }
               
    protected void createContributedArea(Composite dapClientComposite) {
    }

    /**
     * Shows the message from a job's thread, on the UI thread, unless the page is gone by then.
     */
    protected void setMessageAsync(final String message) {
        // asyncExec queues the runnable and returns at once, so the calling job thread never waits
        // for the UI.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                Control control = getControl();
                if (control != null && !control.isDisposed()) {
                    setMessage(message);
                }
            }
        });
    }

    /**
     * With an empty extension, getFileName is just the element name, unless a subclass overrides
     * it.
     */
    protected String getFileExtension() {
        return ""; //$NON-NLS-1$
    }
    
    /**
     * Always an empty byte stream; classic elements get their content from the Notes element
     * itself.
     */
    protected InputStream openContentStream() {
        InputStream contents = null;
        if (contents == null) {
            contents = new ByteArrayInputStream("".getBytes()); //$NON-NLS-1$
        }
        return contents;
    }

    protected String getFileName() {
        StringBuilder filename = new StringBuilder();
        // Reads getElementName, not getElementNameString; with "" as the extension, "Main" stays
        // "Main".
        filename.append(getElementName()).append(getFileExtension());
        return filename.toString();
    }

    /**
     * The name handed to design element creation; NewCompAppWizardPage overrides it to return its
     * file name with the extension.
     */
    protected String getDesEltName() {
       return getElementNameString();
    }

   
    @SuppressWarnings("deprecation")
    protected boolean doPerformDialogOperation(IProgressMonitor progressMonitor) throws CoreException, NsfException {
        progressMonitor.beginTask(StringUtil.format(ResourceHandler.getString("NewFormWizardPage.Creating0"), new Object[] { getElementNameString() }), 2);
        NsfResourceManager nsfResourceManager = NsfResourceManager.getNsfResourceManager();

        // Runs on the caller's thread and returns after the element is created. The full name and
        // comment come from the superclass, and the descriptor id picks the element type.
        nsfResourceManager.createNDesignElement(getFullName(), getComment(), designerProject, metaDescriptor.getID(), progressMonitor);
        progressMonitor.worked(1);

        return true;
    }
}
