/*
 * Wizard for creating a custom control. The constructor formats the window title with the product
 * short name, and the page factory passes the current selection on to NewCCWizardPage.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewCCWizard extends AbstractNewDesignElementWizard{
	public NewCCWizard(){
		setWindowTitle(StringUtil.format(ResourceHandler.getString("NewCCWizard.0NewCustomControl"),ProductUtil.getProductShortName()));
	}
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage(){
		return new NewCCWizardPage(_selection);
	}
}
