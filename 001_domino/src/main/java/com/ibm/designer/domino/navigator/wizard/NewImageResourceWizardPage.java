/*
 * Wizard page for a new image resource that only sets up the inherited page: title, help context,
 * banner image and the images metamodel descriptor. It overrides no methods, so the file
 * extension, extra controls and creation step all come from the base class.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;

public class NewImageResourceWizardPage extends NewClassicElementWizardPage {

	/**
	 * Constructor
	 * 
	 * @param sel
	 *          to set initial area
	 */
	public NewImageResourceWizardPage( ISelection sel ) {
		super( "Image.wizardPage", sel, true, false ); //$NON-NLS-1$
		setTitle( ResourceHandler.getString( "NewImageResourceWizardPage.NewImage") ); //$NON-NLS-1$
		helpContext = "com.ibm.designer.domino.ui.doc.designerImages"; //$NON-NLS-1$
		setImageDescriptor( NavigatorPlugin.getImageDescriptor("wizards/imageLarge.png") ); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel( "metamodel.images" ); //$NON-NLS-1$
	}
	
}
