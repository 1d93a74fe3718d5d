package com.ibm.designer.domino.javafile;

import com.ibm.commons.util.StringUtil;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;

/**
 * Class page that hides the source folder controls and adds Domino rules: a package is required,
 * and the package plus the type name is capped in length.
 */
public class DominoClassWizardPage extends	NewClassWizardPage {
	
	public static final String PKGNAMEREQ = ResourceHandler.getString("DominoClassWizardPage.ApackagenameisrequiredforJavadesi"); //$NON-NLS-1$

	public static final String PKGANDNAMETOOLONG = 
		ResourceHandler.getString("DominoClassWizardPage.Thecombinationofthepackagenameand"); //$NON-NLS-1$

	public DominoClassWizardPage(IStructuredSelection selection) {
     	super();	
     	init(selection);
        if(selection.getFirstElement() instanceof IFolder){
	        // we must not include the selected folder in the package name that the user creates
	        setPackageFragment(null, true);
        }
	}

	/**
	 * Left empty so the source folder fields are not shown.
	 */
	protected void createContainerControls(Composite parent, int nColumns) {		
	}

	protected IStatus typeNameChanged() {
		IStatus ret = checkValid(super.typeNameChanged(), this);
		if(ret.matches(IStatus.ERROR)){
			return ret;
		}
		// The shared check has just passed for both fields, so an error this plug-in left on the
		// package field is stale and is cleared.
		if(fPackageStatus.matches(IStatus.ERROR) && 
		   fPackageStatus.getPlugin()!=null && 
		   fPackageStatus.getPlugin().equalsIgnoreCase("com.ibm.designer.domino.javafile")){ //$NON-NLS-1$
			fPackageStatus = Status.OK_STATUS;
		}
		return ret;
	}
	
	protected IStatus packageChanged() {
		IStatus ret = checkValid(super.packageChanged(), this);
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
	
	// the following are static so that they can be shared with the other wizard pages

	public static IStatus checkValid(IStatus ret, NewTypeWizardPage page){
		// Only OK or warning results are checked further. An incoming error is returned unchanged.
		if(ret.isOK() || ret.getSeverity()==IStatus.WARNING){
			ret = doLengthTest(ret, page);
			if(ret.isOK() || ret.getSeverity()==IStatus.WARNING){
				String pkgName = page.getPackageText();
				// An empty package fails here even though the default package would otherwise be
				// accepted.
				if(StringUtil.isEmpty(pkgName)){
					ret = new Status(IStatus.ERROR, "com.ibm.designer.domino.javafile", PKGNAMEREQ); //$NON-NLS-1$
				}
			}
		}
		return ret;
	}

	private static IStatus doLengthTest(IStatus ret, NewTypeWizardPage page){
		String clasName = page.getTypeName();
		String pkgName = page.getPackageText();
		// maximum combined length of package and type name
		int N = 123;
		if(pkgName.length()>0){
			N--; // one less when a package name is present
		}
		// For example, package "a.b" (3 characters) allows a type name of up to 119, since 3 + 119
		// = 122. Without a package the limit is 123.
		if((clasName.length() + pkgName.length()) > N){
			ret = new Status(IStatus.ERROR, "com.ibm.designer.domino.javafile", PKGANDNAMETOOLONG); //$NON-NLS-1$
		}
		return ret;
	}

}
