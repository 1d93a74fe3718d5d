/*
 * Wizard page for creating a shared field. The constructor sets the title, message, help context
 * and icon and looks up the fields metamodel, and every other behaviour comes from
 * NewClassicElementWizardPage. New elements carry the .nfield extension.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;

public class NewFieldWizardPage extends NewClassicElementWizardPage {

  public NewFieldWizardPage(ISelection selection) {
    super("field.wizardPage", selection, true, false); //$NON-NLS-1$

    setTitle(ResourceHandler.getString("NewFieldWizardPage.0NewSharedField")); //$NON-NLS-1$
    setMessage(ResourceHandler.getString("NewFieldWizardPage.Createanew0SharedField")); //$NON-NLS-1$
    
    helpContext = "com.ibm.designer.domino.ui.doc.designerFields"; //$NON-NLS-1$

    setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/fieldslarge.png")); //$NON-NLS-1$
    metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.fields"); //$NON-NLS-1$
  }

  protected String getFileExtension() {
    return ".nfield"; //$NON-NLS-1$
  }
}
