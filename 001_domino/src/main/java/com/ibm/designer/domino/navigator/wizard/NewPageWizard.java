/*
 * Wizard for a new page design element; its only work is setting the window title and creating the
 * single page that does the rest.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

//Wizard for creating a new page.
public class NewPageWizard extends AbstractNewDesignElementWizard {
	public NewPageWizard(){
		setWindowTitle(StringUtil.format(ResourceHandler.getString("NewPageWizard.0NewPage"),ProductUtil.getProductShortName())); //$NON-NLS-1$
	}
	
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
		// Hands the wizard's stored selection to the page unchanged.
		return new NewPageWizardPage(_selection);
	}
}
