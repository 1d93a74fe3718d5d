/*
 * Sets up the wizard page for a new page design element. The constructor gives it an id, localized
 * title and message, help context and banner image, and looks up the pages meta model. The
 * overrides fix the ".npage" extension and enable the alias and comment fields.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class NewPageWizardPage extends NewClassicElementWizardPage {

	public NewPageWizardPage(ISelection selection) {
		super("page.wizardPage", selection, true, false); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("NewPageWizardPage.0NewPage")); //$NON-NLS-1$
		setMessage(ResourceHandler.getString("NewPageWizardPage.Createanew0Page")); //$NON-NLS-1$

		helpContext = "com.ibm.designer.domino.ui.doc.designerPages"; //$NON-NLS-1$
				
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/pageLarge.png")); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.pages");
	}

	@Override
	protected String getFileExtension() {
		return ".npage";
	}
	protected boolean supportsAlias() {
		return true;
	}
	protected boolean supportsComment() {
		return true;
	}
	@Override
	protected void createContributedArea(Composite composite) {
	}

}
