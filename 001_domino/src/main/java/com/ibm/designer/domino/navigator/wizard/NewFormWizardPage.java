/*
 * Wizard page for creating a form, set up entirely in the constructor with title, message, help
 * context, icon and the forms metamodel. It adds no extra controls and overrides supportsAlias and
 * supportsComment to answer true.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class NewFormWizardPage extends NewClassicElementWizardPage
{

    public NewFormWizardPage(ISelection selection) {
        super("form.wizardPage", selection, true, false); //$NON-NLS-1$

        setTitle(ResourceHandler.getString("NewFormWizardPage.0NewForm")); //$NON-NLS-1$
        setMessage(ResourceHandler.getString("NewFormWizardPage.Createanew0Form")); //$NON-NLS-1$
        helpContext = "com.ibm.designer.domino.ui.doc.designerForms"; //$NON-NLS-1$

        setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/formLarge.png")); //$NON-NLS-1$
        // The DB2 Access View page uses the same metamodel ID to list the forms a view can be tied
        // to.
        metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.forms"); //$NON-NLS-1$
    }

    protected String getFileExtension()
    {
        return ".nform"; //$NON-NLS-1$
    }

    protected void createContributedArea(Composite parent)
    {
        // nothing - subclasses may need to override this
    }
    
    protected boolean supportsAlias()
    {
        return true;
    }

    protected boolean supportsComment()
    {
        return true;
    }

}
