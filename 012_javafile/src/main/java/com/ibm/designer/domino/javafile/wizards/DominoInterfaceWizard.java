package com.ibm.designer.domino.javafile.wizards;

import com.ibm.designer.domino.javafile.DominoInterfaceWizardPage;
import com.ibm.designer.domino.javafile.JavaFileUtils;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.wizards.NewInterfaceCreationWizard;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Subclass of NewInterfaceCreationWizard, which wraps a DominoInterfaceWizardPage
 * and allows for selection and opening processing.  
 *
 */


public class DominoInterfaceWizard extends NewInterfaceCreationWizard {
	
	private DominoInterfaceWizardPage diwp = null;
	private String clazz = "DominoClassWizard"; //$NON-NLS-1$
	private IStructuredSelection ssel = null;
	/**
	 * Set during construction from the current workbench selection, before the constructor body
	 * checks it.
	 */
	private ICommonDesignerProject cdp = JavaFileUtils.getNewDialogSelection();	
	
	/**
	 * Constructor which saves the initial structured selection.
	 */
	public DominoInterfaceWizard(){
		if(cdp != null){
			// Without a designer project, ssel remains null and the page receives a null
			// selection.
			ssel = JavaFileUtils.getCreationSelection(cdp);
		}
	}
	
	/**
	 * Overridden addPages to create and add a DominoInterfaceWizardPage.
	 */
	public void addPages(){
		diwp = new DominoInterfaceWizardPage(ssel);
		diwp.init(ssel);
		addPage(diwp);
	}
	
	protected boolean canRunForked() {
		return !diwp.isEnclosingTypeSelected();
	}	

	/**
	 * Overridden performFinish to allow selection and opening processing to occur.
	 */
	public boolean performFinish() {
		boolean res = JavaFileUtils.ourPerformFinish(diwp);
		IResource modifiedResource = diwp.getModifiedResource();
		// res is always true, so only a null resource shows that no interface was created; then
		// selecting and opening are skipped.
		if(modifiedResource != null){
			selectAndReveal(modifiedResource);
			JavaFileUtils.openAfterCreate(cdp, modifiedResource);
		}
		return res;
	}

}
