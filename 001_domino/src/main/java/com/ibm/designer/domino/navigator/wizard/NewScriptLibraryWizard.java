/*
 * Wizard for a new script library; it sets a window title that includes the product short name and
 * builds the one page that asks for the language and creates the library.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

/**
 * Wizard for creating a new script library.
 */
public class NewScriptLibraryWizard extends AbstractNewDesignElementWizard
{

	public NewScriptLibraryWizard()
	{
		setWindowTitle(StringUtil.format(ResourceHandler.getString("NewScriptLibraryWizard.0NewScriptLibrary"),ProductUtil.getProductShortName())); //$NON-NLS-1$
	}

	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage()
	{
		// The page receives the wizard's stored selection as is.
		return new NewScriptLibraryWizardPage(_selection);
	}

}
