/*
 * Wizard for a new frameset. The window title is the localized string formatted with the product's
 * short name, and the single page is a NewFramesetWizardPage built from the current selection.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewFramesetWizard extends AbstractNewDesignElementWizard {

    public NewFramesetWizard() {
        setWindowTitle(StringUtil.format(ResourceHandler.getString("NewFramesetWizard.0NewFrameset"), (Object[]) new String[] {
            ProductUtil.getProductShortName()
        })); //$NON-NLS-1$
    }

    protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
        return new NewFramesetWizardPage(_selection);
    }
}
