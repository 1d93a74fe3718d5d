/*
 * Wizard for creating a shared action. The constructor formats the window title with the product
 * short name, and the page factory passes the current selection on to NewActionWizardPage.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewActionWizard extends AbstractNewDesignElementWizard{
	public NewActionWizard(){
		setWindowTitle(StringUtil.format(ResourceHandler.getString("NewActionWizard.0NewSharedAction"),ProductUtil.getProductShortName()));
	}
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage(){
		return new NewActionWizardPage(_selection);
	}

}
