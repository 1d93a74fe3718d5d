/*
 * Wizard page for a new subform design element. The constructor sets its id, localized title and
 * message, help context and banner image, and looks up the subforms meta model. The overrides fix
 * the ".nsubform" extension and enable the alias and comment fields.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class NewSubformWizardPage extends NewClassicElementWizardPage {

	public NewSubformWizardPage(ISelection selection) {
		super("subform.wizardPage", selection, true, false); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("NewSubformWizardPage.0NewSubform")); //$NON-NLS-1$
		setMessage(ResourceHandler.getString("NewSubformWizardPage.Createanew0Subform")); //$NON-NLS-1$
		
		helpContext = "com.ibm.designer.domino.ui.doc.designerSubforms"; //$NON-NLS-1$
		
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/subformLarge.png")); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.subforms");
	}

	@Override
	protected void createContributedArea(Composite composite) {
	}

	@Override
	protected String getFileExtension() {
		return ".nsubform";
	}

	protected boolean supportsAlias() {
		return true;
	}

	protected boolean supportsComment() {
		return true;
	}

}
