/*
 * Wizard for a new style sheet; the constructor sets a window title containing the product short
 * name, and the factory method builds the page that does the work.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

//Wizard for creating a new style sheet.
public class NewStyleSheetWizard extends AbstractNewDesignElementWizard {

	public NewStyleSheetWizard(){
		setWindowTitle(StringUtil.format(ResourceHandler.getString("NewStyleSheetWizard.0NewStyleSheet"),ProductUtil.getProductShortName())); //$NON-NLS-1$
	}
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
		// The page receives the stored selection unchanged.
		return new NewStyleSheetWizardPage(_selection);
	}

}
