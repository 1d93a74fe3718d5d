/*
 * Wizard for a new subform; the constructor sets a window title that includes the product short
 * name, and the factory method creates the page with the stored selection.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewSubformWizard extends AbstractNewDesignElementWizard {

	public NewSubformWizard()
	{
		setWindowTitle(StringUtil.format(ResourceHandler.getString("NewSubformWizard.0NewSubform"),ProductUtil.getProductShortName())); //$NON-NLS-1$
	}

	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage()
	{
		return new NewSubformWizardPage(_selection);
	}
}
