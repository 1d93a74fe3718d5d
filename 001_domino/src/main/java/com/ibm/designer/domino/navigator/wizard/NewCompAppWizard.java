/*
 * Wizard that titles itself with the product short name and supplies a NewCompAppWizardPage for
 * creating a composite application.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewCompAppWizard extends AbstractNewDesignElementWizard {
    public NewCompAppWizard() {
        super();
        setWindowTitle(StringUtil.format(ResourceHandler
                .getString("NewCompAppWizard.0NewCompositeApplication"), //$NON-NLS-1$
                new Object[] { ProductUtil.getProductShortName() }));
    }

    protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
        // The superclass calls this to build the page from the stored workbench selection.
        return new NewCompAppWizardPage(_selection);
    }
}
