/*
 * Wizard for a new view query data source; the constructor sets a window title with the product
 * short name.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewViewQueryWizard  extends AbstractNewDesignElementWizard {

	public NewViewQueryWizard()
	{
		setWindowTitle(StringUtil.format(ResourceHandler.getString("NewViewQueryWizard.0NewView"),ProductUtil.getProductShortName())); //$NON-NLS-1$
	}

	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage()
	{
		// Unlike the other element wizards here, the page name is a localized string rather than a
		// fixed page id; the stored selection is passed along.
		return new NewViewQueryWizardPage(ResourceHandler.getString("NewViewQueryWizard.0NewView.1"),_selection); //$NON-NLS-1$
	}

}
