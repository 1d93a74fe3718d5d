/*
 * Configures the classic element page for shared columns. It sets the title, message, help
 * context, image and "metamodel.columns" descriptor, uses the ".ncolumn" extension, and opts into
 * the comment and alias fields.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class NewColumnWizardPage extends NewClassicElementWizardPage {

    public NewColumnWizardPage(ISelection workbenchSelection) {
        // Both area flags are passed to the superclass, which shows a contributed area but no
        // linked area. createContributedArea below adds nothing to it.
        super("column.wizardPage", workbenchSelection, true, false); //$NON-NLS-1$
        setTitle(ResourceHandler.getString("NewColumnWizardPage.0NewSharedColumn")); //$NON-NLS-1$
        setMessage(ResourceHandler.getString("NewColumnWizardPage.Createanew0SharedColumn")); //$NON-NLS-1$
        helpContext = "com.ibm.designer.domino.ui.doc.designerColumns"; //$NON-NLS-1$
        setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/columnslarge.png")); //$NON-NLS-1$
        // Creation passes this descriptor's id to NsfResourceManager to pick the element type.
        metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.columns"); //$NON-NLS-1$
    }

    @Override
    protected String getFileExtension() {
        // Appended by the inherited getFileName: "Totals" gives "Totals.ncolumn".
        return ".ncolumn"; //$NON-NLS-1$
    }
    
    /**
     * Returns true to the superclass's comment support check, so a comment is collected and passed
     * on at creation.
     */
    protected boolean supportsComment() {
        return true;
    }
    
    /**
     * Returns true to the superclass's alias support check, so the alias can become part of the
     * full name.
     */
    protected boolean supportsAlias() {
        return true;
    }
    @Override
    protected void createContributedArea(Composite dapClientComposite) {
    }    
}
