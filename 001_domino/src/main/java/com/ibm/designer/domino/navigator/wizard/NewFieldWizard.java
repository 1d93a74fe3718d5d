/*
 * Wizard for a new shared field. The window title is the localized string formatted with the
 * product's short name, and the single page is a NewFieldWizardPage built from the current
 * selection.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewFieldWizard extends AbstractNewDesignElementWizard {

  public NewFieldWizard() {
    setWindowTitle(StringUtil.format(ResourceHandler.getString("NewFieldWizard.0NewSharedField"), (Object[]) new String[] {ProductUtil.getProductShortName()}));
  }

  protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
    return new NewFieldWizardPage(this._selection);
  }
}
