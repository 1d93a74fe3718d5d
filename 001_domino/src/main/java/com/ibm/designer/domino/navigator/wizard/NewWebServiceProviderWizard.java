/*
 * Wizard for a new web service provider: it puts the product short name into its window title and
 * supplies the page that collects the element details.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewWebServiceProviderWizard extends AbstractNewDesignElementWizard
{
	public NewWebServiceProviderWizard()
	{
		super();
		setWindowTitle(StringUtil
				.format(
						ResourceHandler
								.getString("NewWebServiceProviderWizard.0NewWebServiceProvider"),
						new Object[] { ProductUtil.getProductShortName() }));
	}
	
	/**
	 * Called by the base wizard to build its page, passing on the selection that the base class
	 * holds.
	 */
	@Override
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
		return new NewWebServiceProviderWizardPage(_selection);
	}
}
