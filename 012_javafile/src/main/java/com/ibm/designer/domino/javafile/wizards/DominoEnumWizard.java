package com.ibm.designer.domino.javafile.wizards;

import com.ibm.designer.domino.javafile.DominoEnumWizardPage;
import com.ibm.designer.domino.javafile.JavaFileUtils;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.wizards.NewEnumCreationWizard;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Subclass of NewEnumCreationWizard, which wraps a DominoEnumWizardPage
 * and allows for selection and opening processing.  
 *
 */

public class DominoEnumWizard extends NewEnumCreationWizard {
	
	private DominoEnumWizardPage dewp = null;
	private String clazz = "DominoClassWizard"; //$NON-NLS-1$
	private IStructuredSelection ssel = null;
	/**
	 * Resolved from the workbench selection during construction, before the constructor body runs.
	 */
	private ICommonDesignerProject cdp = JavaFileUtils.getNewDialogSelection();
	
	/**
	 * Constructor which saves the initial structured selection.
	 */
	public DominoEnumWizard(){
		if(cdp != null){
			// If no designer project is selected, ssel stays null and the page is initialised with
			// null.
			ssel = JavaFileUtils.getCreationSelection(cdp);
		}
	}
	
	/**
	 * Overridden addPages to create and add a DominoEnumWizardPage.
	 */
	public void addPages(){
		dewp = new DominoEnumWizardPage(ssel);
		dewp.init(ssel);
		addPage(dewp);
	}
	
	protected boolean canRunForked() {
		return !dewp.isEnclosingTypeSelected();
	}	
	
	/**
	 * Overridden performFinish to allow selection and opening processing to occur.
	 */
	public boolean performFinish() {
		boolean res = JavaFileUtils.ourPerformFinish(dewp);
		IResource modifiedResource = dewp.getModifiedResource();
		// res is always true, so a missing resource is the only sign that creation failed; then
		// nothing is revealed or opened.
		if(modifiedResource != null){
			selectAndReveal(modifiedResource);
			JavaFileUtils.openAfterCreate(cdp, modifiedResource);
		}
		return res;
	}

}
