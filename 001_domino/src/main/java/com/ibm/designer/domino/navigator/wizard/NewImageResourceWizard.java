/*
 * Wizard for creating a new image resource. Its window title is the image-resource string
 * formatted with the product short name, and its only page is built from the wizard's current
 * selection.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewImageResourceWizard extends AbstractNewDesignElementWizard {
	public NewImageResourceWizard() {
		setWindowTitle( StringUtil.format( ResourceHandler.getString( "NewImageResourceWizard.0NewImage"), ProductUtil.getProductShortName()));
	}
	
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
		return new NewImageResourceWizardPage( _selection );
	}
}
