package com.ibm.designer.domino.javafile;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This class contains static methods which are used to open and create Java files. 
 * 
 *
 */
public class JavaFileUtils {
	private static String clazz = "JavaFileUtils"; //$NON-NLS-1$

	/**
	* This method returns an IStructuredSelection containing a JavaFile or a Code Java folder.
	*
	 * @param cdProject - ICommonDesignerProject
	* @return the selection to use for creation
	*/
	public static IStructuredSelection getCreationSelection(ICommonDesignerProject cdProject) {
	    ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
	    // The Code Java folder is the fallback, so the returned selection always holds one element
	    // even when nothing usable is selected.
	    IFolder folder = cdProject.getProject().getFolder("Code/Java");//$NON-NLS-1$
	    Object element = folder;
	    if(selection instanceof IStructuredSelection) {
	        Object first = ((IStructuredSelection) selection).getFirstElement();
	        if (first instanceof IFile) {
	            IFile file = (IFile)first;
	            // A selected file is used only if it is in this project and lies somewhere under
	            // the Code Java folder; any other file falls back to the folder.
	            if (file.getProject() == cdProject.getProject() &&
	                        folder.getProjectRelativePath().isPrefixOf( file.getProjectRelativePath())) {
	                element = file;
	            }
	        }
	        else if (first instanceof IFolder) {
	            IFolder selectedFolder = (IFolder)first;
	            if (selectedFolder.getProject() == cdProject.getProject()) {
	                IPath selectedPath = selectedFolder.getProjectRelativePath();
	                IPath folderPath = folder.getProjectRelativePath();
	                // The selected folder is accepted only when it starts with every segment of
	                // the Code Java path. For a two-segment folder path, "Code/Java/a" matches 2
	                // and is used, while "Code" matches 1 and is not.
	                int availCount = folderPath.segmentCount();
	                int numFound = selectedPath.matchingFirstSegments(folderPath);
	                if (availCount == numFound) {
	                    element = selectedFolder;
	                }
	            }
	        }
	    }
	    return new StructuredSelection(element);
	}

	/**
	* This method will open a design element in an editor if it is not a template.  Otherwise
	* it will return true - which will allow a file to still be written out.
	 * 
	 * @param cdProject - ICommonDesignerProject
	 * @param designElement - IDesignElement
	 * @return true if the editor opened without error, or if it is a template, otherwise
	 *   false if it can't open.
	 */
	public static boolean openDesignElement(ICommonDesignerProject cdProject, IDesignElement designElement){
	    // When doTemplateWarning returns false, no editor is opened but true is returned, so the
	    // caller still writes the file.
	    if(!NavigatorUtil.doTemplateWarning(cdProject, designElement)){
	        return true;
	    }
	    IWorkbenchPage page = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
	    Image editorImage = NavigatorPlugin.getImage("exportNotes.gif"); //$NON-NLS-1$
	    try {
	        return DesignElementUtil.openDesignElement(cdProject, designElement, page, editorImage, null);
	    } catch (PartInitException e) {
	        // Just return false and assume the file can't be opened.
	        return false;
	    }
	}
	/**
	  * This method executes the type creation of the page as a WorkspaceModifyOperation
	  * run in the UI.
	  * @param page - NewTypeWizardPage
	  * @return - always returns true.
	  */
	public static boolean ourPerformFinish(final NewTypeWizardPage page) {
	    IWorkbench workbench = PlatformUI.getWorkbench();
	    WorkspaceModifyOperation op =
	      new WorkspaceModifyOperation(){
	        @Override
	        protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException {
	            // Runs inside a workspace operation that uses the workspace root as its rule, so
	            // other workspace changes wait until the type is written.
	            page.createType(monitor);
	        }
	    };
	    try {
	        // Failures and interruption are only logged. The method returns true either way, so
	        // callers must check for the created resource instead.
	        workbench.getProgressService().runInUI(workbench.getActiveWorkbenchWindow(), op, ResourcesPlugin.getWorkspace().getRoot());
	    } catch (InvocationTargetException e) {
	    	ResourcesLoggerUtil.logExceptionError(clazz, e.getMessage(), e);
	    } catch (InterruptedException e) {
	    	ResourcesLoggerUtil.logExceptionError(clazz, e.getMessage(), e);
	    }
	    return true;
	}

	/**
	 * This method will open the created file assuming that resource is an IFile.
	 *  Then it will open that resource in a NavigatorPlugin editor where appropriate.
	 * @param cdProject - ICommonDesignerProject
	 * @param resource - IResource
	 */
	public static void openAfterCreate(ICommonDesignerProject cdProject, IResource resource) {
		// Only files are opened; folders and projects are ignored.
		if (resource instanceof IFile) {
		  try {
			  openDesignElement(cdProject, DominoResourcesPlugin.getDesignElement(resource));
		  } catch (CoreException e) {
		    ResourcesLoggerUtil.logExceptionError(clazz, e.getMessage(),e);
		  }
		}
	}

	// Returns the designer project of the current tree selection, or null.
	public static ICommonDesignerProject getNewDialogSelection() {
	    ISelection selection;
	    IDominoDesignerProject dominoDesignerProject = null;
	    selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
	    if(selection instanceof TreeSelection) {
	        TreeSelection treeSelection = (TreeSelection)selection;
	        Object first = treeSelection.getFirstElement();
	        IResource selectedResource = first instanceof IResource ? (IResource)first : null;
	        IProject project = null;
	        if(selectedResource instanceof IFile || selectedResource instanceof IFolder) {
	            project = selectedResource.getProject();
	        } else if (first instanceof IProject) {
	            // A selected project is used as is; any other element yields no project.
	            project = (IProject)first;
	        }
	        if (project == null) {
	            return dominoDesignerProject;
	        }
	        try {
				// If the lookup fails, the error is logged and null is returned.
				dominoDesignerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
			} catch (NsfException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, e.getMessage(), e);
			}
	    }
	    return dominoDesignerProject;
	}

}
