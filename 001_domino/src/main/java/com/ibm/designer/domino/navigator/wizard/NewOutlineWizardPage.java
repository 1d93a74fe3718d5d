/*
 * Sets up the wizard page for a new outline design element. The constructor gives the page its id,
 * localized title and message, help context and banner image, and looks up the outlines meta
 * model. The overrides fix the ".noutline" extension and turn on the alias and comment fields.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class NewOutlineWizardPage extends NewClassicElementWizardPage {
	
	public NewOutlineWizardPage(ISelection selection) {
		super("outline.wizardPage", selection, true, false);
		setTitle(ResourceHandler.getString("NewOutlineWizardPage.0NewOutline"));
		setMessage(ResourceHandler.getString("NewOutlineWizardPage.Createanew0Outline"));
		
		helpContext = "com.ibm.designer.domino.ui.doc.designerOutlines"; //$NON-NLS-1$
		
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/outlineLarge.png")); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.outlines");
	}

	@Override
	protected void createContributedArea(Composite composite) {
	}

	@Override
	protected String getFileExtension() {
		return ".noutline";
	}

	protected boolean supportsAlias() {
		return true;
	}
	
	protected boolean supportsComment() {
		return true;
	}

}
