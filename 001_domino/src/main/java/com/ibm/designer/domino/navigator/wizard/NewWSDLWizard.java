/*
 * Sets up the dialog for creating a wiring properties (WSDL) design element. The constructor puts
 * the product short name into the window title, and the factory method passes the current
 * selection to a NewWSDLWizardPage, which does the rest.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewWSDLWizard extends AbstractNewDesignElementWizard {
    
    public NewWSDLWizard()
    {
        super();
        setWindowTitle(StringUtil.format(ResourceHandler.getString("NewWSDLWizard.0NewWiringProperties"), //$NON-NLS-1$
                new Object[] { ProductUtil.getProductShortName() }));
    }
   
    @Override
    protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
        return new NewWSDLWizardPage(this._selection);
    }

}
