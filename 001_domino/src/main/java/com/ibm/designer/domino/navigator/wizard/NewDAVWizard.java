/*
 * Wizard that titles itself with the product short name and supplies a NewDAVWizardPage for
 * creating a DB2 access view.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewDAVWizard extends AbstractNewDesignElementWizard {
    public NewDAVWizard() {
        super();
        // The product short name fills {0} in the localized title pattern.
        setWindowTitle(StringUtil.format(ResourceHandler
                .getString("NewDAVWizard.0NewDB2AccessView"), //$NON-NLS-1$
                new Object[] { ProductUtil.getProductShortName() }));
    }

    @Override
    protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
        // The superclass calls this to build the page from the stored workbench selection.
        return new NewDAVWizardPage(_selection);
    }

}
