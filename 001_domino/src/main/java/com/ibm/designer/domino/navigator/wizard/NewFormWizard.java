/*
 * Wizard for a new form. The window title is the localized dialog title formatted with the
 * product's short name, and the only page is a NewFormWizardPage for the current selection.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class NewFormWizard extends AbstractNewDesignElementWizard {

  public NewFormWizard() {
    setWindowTitle(StringUtil.format(ResourceHandler.getString("NewFormWizard.FormWizard.dialog.title"), (Object[])new String[] {ProductUtil.getProductShortName()})); //$NON-NLS-1$
  }

  protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
    return new NewFormWizardPage(_selection);
  }
}
