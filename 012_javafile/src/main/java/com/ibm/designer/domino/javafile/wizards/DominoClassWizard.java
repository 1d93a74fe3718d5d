package com.ibm.designer.domino.javafile.wizards;

import com.ibm.designer.domino.javafile.DominoClassWizardPage;
import com.ibm.designer.domino.javafile.JavaFileUtils;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.wizards.NewClassCreationWizard;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Subclass of NewClassCreationWizard, which wraps a DominoClassWizardPage
 * and allows for selection and opening processing.  
 *
 */


public class DominoClassWizard extends NewClassCreationWizard {
	
	private DominoClassWizardPage dcwp = null;
	private String clazz = "DominoClassWizard"; //$NON-NLS-1$
	private IStructuredSelection ssel = null;
	/**
	 * Field initializers run before the constructor body, so cdp is already set from the selection
	 * when the wizard is created.
	 */
	private ICommonDesignerProject cdp = JavaFileUtils.getNewDialogSelection();
	
	/**
	 * Constructor which saves the initial structured selection.
	 */
	public DominoClassWizard(){
		if(cdp != null){
			// With no designer project, ssel stays null and the page is built from a null
			// selection.
			ssel = JavaFileUtils.getCreationSelection(cdp);
		}
	}
	
	/**
	 * Overridden addPages to create and add a DominoClassWizardPage.
	 */
	public void addPages(){
		dcwp = new DominoClassWizardPage(ssel);
		dcwp.init(ssel);
		addPage(dcwp);
	}
	
	protected boolean canRunForked() {
		return !dcwp.isEnclosingTypeSelected();
	}	
	
	/**
	 * Overridden performFinish to allow selection and opening processing to occur.
	 */
	public boolean performFinish() {
		boolean res = JavaFileUtils.ourPerformFinish(dcwp);
		IResource modifiedResource = dcwp.getModifiedResource();
		// ourPerformFinish always returns true, so this null check is what skips revealing and
		// opening when no type was created.
		if(modifiedResource != null){
			selectAndReveal(modifiedResource);
			JavaFileUtils.openAfterCreate(cdp, modifiedResource);
		}
		return res;
	}
}
