/*
 * Wizard page for a new navigator design element. The constructor sets the title, message, help
 * context, banner image and the navigators metamodel descriptor, while the overrides fix the
 * ".nnavigator" extension and turn on alias and comment support.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class NewNavigatorWizardPage extends NewClassicElementWizardPage {

	public NewNavigatorWizardPage( ISelection sel ) {
		super( "navigator.wizardPage", sel, true, false ); //$NON-NLS-1$
		setTitle( ResourceHandler.getString( "NewNavigatorWizardPage.0NewNavigator") ); //$NON-NLS-1$
		setMessage( ResourceHandler.getString(  "NewNavigatorWizardPage.Createanew0Navigator") );
		helpContext = "com.ibm.designer.domino.ui.doc.designerNavigator"; //$NON-NLS-1$
		setImageDescriptor( NavigatorPlugin.getImageDescriptor("wizards/navigatorLarge.png") ); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel( "metamodel.navigators" ); //$NON-NLS-1$
	}

	/**
	 * Empty override, so this page adds no controls beyond those the base page builds.
	 */
	protected void createContributedArea( Composite parent ) {
	}

	protected String getFileExtension() {
		return ".nnavigator"; //$NON-NLS-1$
	}

	protected boolean supportsAlias() {
		return true;
	}

	protected boolean supportsComment() {
		return true;
	}
}
