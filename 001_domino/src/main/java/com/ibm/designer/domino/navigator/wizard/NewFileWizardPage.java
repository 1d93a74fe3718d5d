/*
 * Wizard page that creates an empty file design element in the project's NSF and then opens it in
 * an editor. validatePage caches the entered name and comment and checks them against the common
 * rules, the element naming rules and existing resources in the element's container.
 * doPerformDialogOperation creates the file through the NSF resource manager and keeps it in
 * newFile. It then schedules a UI job that resolves the file to a design element, applies the
 * alias and opens the editor. The getFile* methods, openContentStream and createContributedArea
 * are hooks a subclass can override.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

public class NewFileWizardPage extends AbstractNewDesignElementWizardPage
{  
    /**
     * Assigned by doPerformDialogOperation and read afterwards by the editor-opening job and by
     * getFileExtension. It stays null until creation returns a file.
     */
    private IFile newFile = null;
    
    public NewFileWizardPage(ISelection selection)
    {              
        super("file.wizardPage", selection, true, false); //$NON-NLS-1$

        setTitle(ResourceHandler.getString("NewFileWizardPage.0NewFile")); //$NON-NLS-1$
        setMessage(ResourceHandler.getString("NewFileWizardPage.Createanew0File")); //$NON-NLS-1$

        helpContext = "com.ibm.designer.domino.ui.doc.designerFiles"; //$NON-NLS-1$

        setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/filesLarge.png")); //$NON-NLS-1$
        metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.files"); //$NON-NLS-1$
    }
    
    /**
     * Lets a subclass choose its own page name and alias and comment support. It sets no title,
     * message, help context, icon or descriptor itself.
     */
    public NewFileWizardPage(String pageName, ISelection selection, boolean aliasSupported, boolean commentSupported)
    {
        super(pageName, selection, aliasSupported, commentSupported);
    }

    protected void createContributedArea(Composite parent) 
    {
        //nothing - subclasses may need to override this
    }
    
    protected String getFileExtension() 
    {
        // Taken from the created file's path, so it is only available once
        // doPerformDialogOperation has assigned newFile.
        return newFile.getFullPath().getFileExtension();
    }

    protected InputStream openContentStream() 
    {
        InputStream contents = null;
        if (contents == null)  {
            // New files start with zero bytes of content.
            contents = new ByteArrayInputStream("".getBytes()); //$NON-NLS-1$
        }
        return contents;
    }
    
    protected String getFileName()
    {
        return getElementNameString();
    }
    
    protected String getFileAlias()
    {
        return getElementAlias();
    }
    
    protected String getFileComment()
    {
        return getComment();
    }
    
    protected boolean doPerformDialogOperation(IProgressMonitor monitor) throws CoreException, NsfException 
    {
        monitor.beginTask(StringUtil.format(ResourceHandler.getString("NewFormWizardPage.Creating0"), (Object[]) new String[] { getElementNameString() }), 2); //$NON-NLS-1$

        // If this yields null, the editor job is skipped but the method still reports success.
        newFile  = DominoResourcesPlugin.getDefault().getNsfResourceManager().createNotesFileExt(getFileName(), getComment(), designerProject, metaDescriptor.getID(), openContentStream(), monitor);
        
        if (newFile != null)
        {
            UIJob openEditorJob = new UIJob(ResourceHandler.getString("NewFileWizardPage.Openingfile"))
            {
                // Runs later on the UI thread. Its monitor parameter shadows the outer one, so the
                // worked unit here goes to the job's own progress.
                public IStatus runInUIThread(IProgressMonitor monitor) 
                {
                    IDesignElement newElement = null;
                    IStatus result = Status.OK_STATUS;
                    try {
                        newElement = DominoResourcesPlugin.getDesignElement(newFile);
                    } catch (CoreException e) {
                        // If the file cannot be resolved, newElement stays null and the job
                        // neither renames nor opens anything, returning OK.
                        e.printStackTrace();
                    }
                    
                    //set element alias
                    if (newElement != null && !StringUtil.isEmpty(getFileAlias()))
                    {
                        // An alias is applied only when one was entered, by sending a rename
                        // request for the new element.
                        DesignElementRenameHandler renameHandler = new DesignElementRenameHandler(newElement, "1", getFileAlias());
                        try {
                            renameHandler.performIPCSendUIOperation();
                        } catch (IPCException e) {
                            e.printStackTrace();
                            // A failed rename makes the job return an ERROR status, but the editor
                            // is still opened below.
                            result = new Status(IStatus.ERROR, NavigatorPlugin.getDefault().getBundle().getSymbolicName(), e.getMessage(), e);
                        }
                    }
                    
                    if (newElement != null)
                    {
                        monitor.setTaskName(ResourceHandler.getString("NewFileWizardPage.Openingfileforediting")); //$NON-NLS-1$
                        metaDescriptor.getDesignTimeModelController().openDesignElement(designerProject, newElement);     
                        monitor.worked(1);
                    }
                    return result;
                }
            };
            
            openEditorJob.setSystem(false);
            openEditorJob.setUser(false);
            // Using the project as the scheduling rule keeps this job from running alongside jobs
            // whose rules conflict with the project.
            openEditorJob.setRule(newFile.getProject());
            openEditorJob.schedule();
        }
        // Counts one of the two units declared in beginTask, whether or not a file was created.
        monitor.worked(1);
        return true;
    }

    /**
     * @return null if page data is ok, otherwise a string describing the problem with the page.
     */
    public String validatePage()
    {
        //save form data for use outside of UI thread
        elementNameString = getElementName();
        elementCommentString = getElementComment();
        
        // Without a project or descriptor nothing is checked and the page counts as valid.
        if (designerProject != null && metaDescriptor != null)
        {
            //validate name
            String validationMessage = validateCommonFields();
          
            if (validationMessage != null)
            {
                return validationMessage;
            }

            // Checks run in order and the first failure wins: common fields, then element naming
            // rules, then a name clash in the descriptor's container. With no container, only the
            // common fields are checked.
            IContainer resourceContainer = designerProject.getEfsContainer(metaDescriptor);
            if (resourceContainer != null)  
            {
                String errorStr = DesignElementUtil.validateElement(elementNameString, metaDescriptor.getID(), resourceContainer.getFullPath(), getFileName(), false, designerProject, null);
                if (StringUtil.isNotEmpty(errorStr)) {
                	return errorStr;
                }
                // Uses the cached name as entered, so an existing member with exactly that name in
                // the container blocks creation.
                IResource resource = resourceContainer.findMember(elementNameString);
                if (resource != null && resource.exists())
                {
                    return ResourceHandler.getString("NewFileWizardPage.Aresourcewiththespecifiednamealre"); //$NON-NLS-1$
                }
            }           
        }
        return null;
    }    
}
