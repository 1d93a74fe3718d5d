/*
 * Wizard for custom design element types. It stores the selection in init, and when building its
 * page it takes the first meta model descriptor found in that selection and hands it to
 * NewCustomFileWizardPage.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class NewCustomFileWizard extends AbstractNewDesignElementWizard {
	
	/**
	 * Holds the first descriptor found in the selection. It stays null when the selection has
	 * none, or is not structured.
	 */
	IMetaModelDescriptor customMMD;

	public NewCustomFileWizard() {
		super();
		// The title is the product short name, " - ", and the fixed second part.
		setWindowTitle(
				StringUtil.format("{0} - {1}",
						new Object[] { ProductUtil.getProductShortName(),
								"dd" }));
	}

	public void init(IWorkbench workbench,
			org.eclipse.jface.viewers.IStructuredSelection selection) {
		// Only the selection is stored, for use when the page is created.
		_selection = selection;
	}

	@Override
	protected AbstractNewDesignElementWizardPage createDesignElementWizardPage() {
		
		if (_selection instanceof IStructuredSelection) {
			//look for the first meta model descriptor in the selection
			IStructuredSelection strSelection = (IStructuredSelection) _selection;
			Iterator iter = strSelection.iterator();
			// The loop stops at the first descriptor, so any later descriptors in the selection
			// are ignored.
			while (iter.hasNext()) {
				Object obj = iter.next();
				if( obj instanceof IMetaModelDescriptor ) {
					customMMD = (IMetaModelDescriptor) obj;
					break;
				}
			}
		}
		return new NewCustomFileWizardPage(_selection,customMMD);
	}
}
