/*
 * Wizard that titles itself with the product short name and supplies a NewColumnWizardPage for
 * creating a shared column.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewColumnWizard extends AbstractNewDesignElementWizard {
    public NewColumnWizard() {
        super();
        // The product short name replaces {0} in the localized title pattern.
        setWindowTitle(StringUtil.format(ResourceHandler.getString("NewColumnWizard.0NewSharedColumn"),new Object[] { ProductUtil.getProductShortName()})); //$NON-NLS-1$        
    }

    protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
        // The superclass calls this to build its single page, passing on the workbench selection
        // it stored.
        return new NewColumnWizardPage(_selection);
    }
}
