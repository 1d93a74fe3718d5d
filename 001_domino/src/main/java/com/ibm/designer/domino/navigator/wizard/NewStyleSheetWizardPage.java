/*
 * Wizard page for a new style sheet, built on NewFileWizardPage. The constructor looks up the
 * style sheets meta model and sets the title, message, help context and image. The overrides give
 * the ".css" extension and the final file name.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;

public class NewStyleSheetWizardPage extends NewFileWizardPage {
	
	public NewStyleSheetWizardPage(ISelection selection) {
		super("styleSheet.wizardPage", selection, true, false); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.stylesheets");
		setTitle(ResourceHandler.getString("NewStyleSheetWizardPage.0NewStyleSheet")); //$NON-NLS-1$
		setMessage(ResourceHandler.getString("NewStyleSheetWizardPage.Createanew0StyleSheet")); //$NON-NLS-1$
		
		helpContext = "com.ibm.designer.domino.ui.doc.designerStyles"; //$NON-NLS-1$
		
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/stylesheetLarge.png")); //$NON-NLS-1$
		
	}
	
	@Override
	protected String getFileExtension() {
		return ".css"; //$NON-NLS-1$
	}

	@Override
	protected String getFileName(){
		String fileName = getElementNameString();
		String fileExtension = getFileExtension();
		if( fileName.endsWith(fileExtension)){
			fileName = getElementNameString();
		}else{
			fileName = getElementNameString() + getFileExtension();
		}
		return fileName;
	}
}
