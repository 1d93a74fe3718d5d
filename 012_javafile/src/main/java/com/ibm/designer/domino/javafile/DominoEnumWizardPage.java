/*
 * JDT new-enum wizard page with the Domino naming rules from DominoClassWizardPage.checkValid, no
 * source folder controls, and the same clearing of stale plugin errors across the package and type
 * name fields.
 */
package com.ibm.designer.domino.javafile;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.ui.wizards.NewEnumWizardPage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class DominoEnumWizardPage extends NewEnumWizardPage {
	public DominoEnumWizardPage(IStructuredSelection selection) {
		super();
		init(selection);
	}
	
	protected void createContainerControls(Composite parent, int nColumns) {
	}

	protected IStatus typeNameChanged() {
		IStatus ret = DominoClassWizardPage.checkValid(super.typeNameChanged(), this);
		if(ret.matches(IStatus.ERROR)){
			return ret;
		}
		// Once checkValid passes on the current package and name, an error from this plugin left
		// on the package field no longer holds and is reset to OK.
		if(fPackageStatus.matches(IStatus.ERROR) && 
		   fPackageStatus.getPlugin()!=null && 
		   fPackageStatus.getPlugin().equalsIgnoreCase("com.ibm.designer.domino.javafile")){ //$NON-NLS-1$
			fPackageStatus = Status.OK_STATUS;
		}
		return ret;
	}
	
	protected IStatus packageChanged() {
		IStatus ret = DominoClassWizardPage.checkValid(super.packageChanged(), this);
		if(ret.matches(IStatus.ERROR)){
			return ret;
		}
		if(fTypeNameStatus.matches(IStatus.ERROR) && 
		   fTypeNameStatus.getPlugin()!=null && 
		   fTypeNameStatus.getPlugin().equalsIgnoreCase("com.ibm.designer.domino.javafile")){ //$NON-NLS-1$
			fTypeNameStatus = Status.OK_STATUS;
		}
		return ret;
	}
	
}
