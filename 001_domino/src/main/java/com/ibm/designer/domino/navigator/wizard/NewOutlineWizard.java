/*
 * Wizard for creating a new outline. Its title is the outline string formatted with the product
 * short name, and its page is created from the wizard's current selection.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewOutlineWizard extends AbstractNewDesignElementWizard {
	public NewOutlineWizard() {
		setWindowTitle( StringUtil.format( ResourceHandler.getString( "NewOutlineWizard.0NewOutline"), ProductUtil.getProductShortName()));
	}
	
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
		return new NewOutlineWizardPage( _selection );
	}
}
