/*
 * Wizard that imports a style sheet design element. The constructor sets a formatted window title,
 * and the page factory hands the wizard's current selection to an ImportStyleSheetWizardPage.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractImportDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

public class ImportStyleSheetWizard extends AbstractImportDesignElementWizard{
	public ImportStyleSheetWizard(){
		setWindowTitle(StringUtil.format(ResourceHandler.getString("ImportStyleSheetWizard.StyleSheetWizard.dialog.import.title"),ProductUtil.getProductName()));
	}
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage(){
		return new ImportStyleSheetWizardPage(_selection);
	}
}
