/*
 * Defines the wizard that creates a new iWidget design element: it builds a localized window title
 * and, when the base wizard asks for its page, returns a page bound to the wizard's selection.
 */
package com.ibm.designer.domino.iwidgets.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewIWidgetWizard extends AbstractNewDesignElementWizard {

	public NewIWidgetWizard() {
		super();
		// The product's short name is the format argument for the localized title pattern.
		setWindowTitle(StringUtil.format(ResourceHandler.getString("NewIWidgetWizard.0NewiWidget"), new Object[]{ProductUtil.getProductShortName()})); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard#createDesignElementWizardPage()
	 */
	@Override
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
		// Called by the base wizard to obtain its page; the inherited _selection is handed to the
		// page's constructor.
		return new NewIWidgetWizardPage(_selection);
	}
}
