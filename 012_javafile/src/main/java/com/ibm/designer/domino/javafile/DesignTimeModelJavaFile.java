/*
 * Controller behind Java design elements in a designer project. It turns navigator actions and
 * create requests into the JDT new class, interface or enum wizards, supplies the icon and table
 * columns for the element list, and cuts the extension from shown names. Each wizard path builds a
 * selection, a Domino wizard page and a wizard whose finish step writes the type and reveals it,
 * then hands off to doCreateFile. That method sets a creating flag while the dialog is open, which
 * JavaDesignElement reads to skip its lock check, and opens the new file unless the dialog was
 * cancelled.
 */
package com.ibm.designer.domino.javafile;

import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelFiles;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.internal.ui.wizards.NewClassCreationWizard;
import org.eclipse.jdt.internal.ui.wizards.NewEnumCreationWizard;
import org.eclipse.jdt.internal.ui.wizards.NewInterfaceCreationWizard;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jdt.ui.wizards.NewEnumWizardPage;
import org.eclipse.jdt.ui.wizards.NewInterfaceWizardPage;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class DesignTimeModelJavaFile extends DesignTimeModelFiles{
    /**
     * True only while doCreateFile has a create wizard dialog open; read through isInCreateDialog.
     */
    private boolean bCreating = false;
	
    private String clazz = "DesignTimeModelJavaFile"; //$NON-NLS-1$

	/**
	 * Dispatches on the action id; an unknown id does nothing, and signing is skipped when there
	 * is no selection array.
	 */
	public void actionSelected(Shell parentShell, IDesignTimeModelController.IActionDescriptor action, ICommonDesignerProject commonProject, IDesignElement[] selections) {
		if (action.getID().equals("javafile.new")) { //$NON-NLS-1$
			openNewJavaClassDialog( commonProject );
		} else if(action.getID().equals("javainterface.new")) { //$NON-NLS-1$
			openNewJavaInterfaceDialog( commonProject );
		} else if(action.getID().equals("javaenum.new")) { //$NON-NLS-1$
			openNewJavaEnumDialog( commonProject );
		} else if (action.getID().equals("javafile.sign")) { //$NON-NLS-1$
			if(selections != null){
				DesignElementUtil.signElements(selections);
			}
		}
	}

    public boolean isInCreateDialog(){
    	return bCreating;
    }
    
    private void setInCreateDialog(boolean b){
    	bCreating = b;
    }

    /**
     * Builds the class wizard around a DominoClassWizardPage and returns the dialog's return code,
     * which is Window.CANCEL when the user backed out.
     */
    private int openNewJavaClassDialog(ICommonDesignerProject project) {
		IWorkbench				workbench = PlatformUI.getWorkbench();
		IWorkbenchPage 			actPage   = workbench.getActiveWorkbenchWindow().getActivePage();
		IStructuredSelection 	selection = JavaFileUtils.getCreationSelection(project);
		final DominoClassWizardPage wizardPage = new DominoClassWizardPage(selection);
		// Finish writes the type through JavaFileUtils.ourPerformFinish with the Domino page, then
		// selects and reveals the written resource if there is one; the boolean from the write
		// still decides whether the wizard closes.
		final NewClassCreationWizard dialogTemp = new NewClassCreationWizard(wizardPage, true) {
			public boolean performFinish() {
				boolean res = JavaFileUtils.ourPerformFinish(wizardPage);
				IResource res2 = wizardPage.getModifiedResource();
				if (res2 != null) {
					selectAndReveal(res2);
				}				
				return res;
			}
		};
		dialogTemp.init(workbench, selection);
		// The dialog is parented on the shell of the active part, so an active window, page and
		// part are needed here.
		WizardDialog dialog = new WizardDialog( actPage.getActivePart().getSite().getShell(), dialogTemp);
		return doCreateFile(project, dialog, wizardPage);
    }

    private int doCreateFile(ICommonDesignerProject project, WizardDialog dialog, NewTypeWizardPage wizardPage) {
	    // The flag brackets the blocking open call, so lock checks made while the wizard writes
	    // the file see it set.
	    setInCreateDialog(true);
	    int ret = dialog.open();
	    setInCreateDialog(false);
	    
		if(ret == Window.CANCEL){
			// the user cancelled the creation
			return ret;
		}

		// Any other return code means the wizard finished, and the resource the page modified is
		// opened through JavaFileUtils.
		JavaFileUtils.openAfterCreate(project, wizardPage.getModifiedResource());
		
		return ret;
	}

	/**
	 * Same steps as the class path, with the enum wizard and DominoEnumWizardPage.
	 */
	private int openNewJavaEnumDialog(ICommonDesignerProject project) {
		IWorkbench				workbench = PlatformUI.getWorkbench();
		IWorkbenchPage 			actPage   = workbench.getActiveWorkbenchWindow().getActivePage();
		IStructuredSelection 	selection = JavaFileUtils.getCreationSelection(project);
		final DominoEnumWizardPage wizardPage = new DominoEnumWizardPage(selection);
		final NewEnumCreationWizard dialogTemp = new NewEnumCreationWizard(wizardPage, true) {
			public boolean performFinish() {
				boolean res = JavaFileUtils.ourPerformFinish(wizardPage);
				IResource res2 = wizardPage.getModifiedResource();
				if (res2 != null) {
					selectAndReveal(res2);
				}				
				return res;
			}
		};
		dialogTemp.init(workbench, selection);
		WizardDialog dialog = new WizardDialog( actPage.getActivePart().getSite().getShell(), dialogTemp);
		return doCreateFile(project, dialog, wizardPage);
	}

    /**
     * Same steps as the class path, with the interface wizard and DominoInterfaceWizardPage.
     */
    private int openNewJavaInterfaceDialog(ICommonDesignerProject project) {
		IWorkbench				workbench = PlatformUI.getWorkbench();
		IWorkbenchPage 			actPage   = workbench.getActiveWorkbenchWindow().getActivePage();
		IStructuredSelection	selection = JavaFileUtils.getCreationSelection(project);
		final DominoInterfaceWizardPage wizardPage = new DominoInterfaceWizardPage(selection);
		final NewInterfaceCreationWizard dialogTemp = new NewInterfaceCreationWizard(wizardPage, true) {
			public boolean performFinish() {
				boolean res = JavaFileUtils.ourPerformFinish(wizardPage);
				IResource res2 = wizardPage.getModifiedResource();
				if (res2 != null) {
					selectAndReveal(res2);
				}				
				return res;
			}
		};
		dialogTemp.init(workbench, selection);
		WizardDialog dialog = new WizardDialog( actPage.getActivePart().getSite().getShell(), dialogTemp);
		return doCreateFile(project, dialog, wizardPage);
    }
	
	public ImageDescriptor getImageDescriptor(IDesignElement elem) {
		// Falls back to the inherited icon when the plugin image cannot be found.
		ImageDescriptor img = Activator.getImageDescriptor("java_element_sm.png");
		if(img==null)
			return super.getImageDescriptor(elem);
		return img;	
	}

	/**
	 * Only the table descriptor request is answered here; every other adapter type goes to the
	 * superclass.
	 */
	public Object getAdapter(Class type){
 		if(type == IDesignTableDescriptor.class){
 			return new NCommonDesignTableDescriptor(){
 				public IDesignColumnDescriptor[] getColumnDescriptors(){
 					// Columns appear in list order; the lock column is added only when the project
 					// allows design locking, giving seven columns with locking and six without.
 					ArrayList list = new ArrayList();
 					list.add(defaultCol);
 					list.add(modifiedDateCol);
 					list.add(modifiedByCol);
 					if(desProject.isDesignLockingAllowed()){
 						list.add(lockCol);
 					}
 					list.add(norefreshCol);
					list.add(inheritsdesignCol);
 					list.add(commentCol);
 					IDesignColumnDescriptor[] cols = (IDesignColumnDescriptor[])list.toArray(new IDesignColumnDescriptor[list.size()]);
 					return cols;
 				}
 			};
 		}
 		
        return super.getAdapter(type);
    }

	/**
	 * ClassName.java --> ClassName
	 * @see com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelFiles#decorateDesignElementName(java.lang.String)
	 */
	public String decorateDesignElementName(String fileName) {
		// Cuts at the last dot, so "a.b.Util.java" gives "a.b.Util", and "Util" with no dot comes
		// back unchanged.
		int i = fileName.lastIndexOf('.');
		if(i!=-1) //if file name does not have '.' we don't decorate the name
			return fileName.substring(0, i); // get rid of extension
		return fileName;
	}

	/**
	 * True when the given path is a prefix of the resource's project-relative path; a null path
	 * never matches.
	 */
	protected boolean checkParent(IPath fullPath, IResource resource) {
		if(fullPath!=null)
			return fullPath.isPrefixOf(resource.getProjectRelativePath());
		return false;
	}
	
	public void createDesignElement(final ICommonDesignerProject project, final String ourType) {
    	// A UI job opens the dialog on the UI thread whatever thread calls this; a type other than
    	// the three known names opens nothing and the job still reports OK.
    	UIJob uiJob = new UIJob(ResourceHandler.getString("DesignTimeModelJavaFile.CreatingJavaFile")){ 
    	
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (ourType.equals("JavaClass")) { //$NON-NLS-1$
					openNewJavaClassDialog(project);
				} else if(ourType.equals("JavaInterface")) { //$NON-NLS-1$
					openNewJavaInterfaceDialog(project);
				} else if(ourType.equals("JavaEnum")) { //$NON-NLS-1$
					openNewJavaEnumDialog(project);
				}
				return Status.OK_STATUS;
			}
		};
		uiJob.schedule();

	}

}
