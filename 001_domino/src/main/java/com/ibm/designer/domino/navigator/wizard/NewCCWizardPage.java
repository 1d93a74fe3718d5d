/*
 * Builds the "new custom control" wizard page and creates the control as two Notes files in one
 * call: the control markup, from the design-time controller's default content, and its
 * configuration, from the controller's default XSP config content. After the files exist, a UI job
 * takes the first file, sets its alias and comment over IPC, and opens it in an editor. The
 * comment is copied into a field on each validatePage, and the job reads that field and ccFile
 * later, after doPerformDialogOperation has returned. The job's scheduling rule is the project
 * that owns the new file.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfResourceManager;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelCControls;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.progress.UIJob;

public class NewCCWizardPage extends AbstractNewDesignElementWizardPage {
    /**
     * Refreshed from the superclass on every validatePage call, so the job applies the last
     * validated comment; null until the page is first validated.
     */
    private String commentString = null;
    
    /**
     * Set by the UI job to the first created file. It is read afterwards for opening the editor
     * and for the file name in each log message.
     */
    private IFile ccFile = null;

    public NewCCWizardPage(ISelection workbenchSelection) {
        // The two flags are passed straight to the superclass constructor. The meta model
        // descriptor is looked up by id here, and every content and creation step below reads it.
        super("cc.wizardPage", workbenchSelection, true, false); //$NON-NLS-1$
        setTitle(ResourceHandler.getString("NewCCWizardPage.0NewCustomControl")); //$NON-NLS-1$
        setMessage(ResourceHandler.getString("NewCCWizardPage.Createanew0CustomControl")); //$NON-NLS-1$
        helpContext = "com.ibm.designer.domino.ui.doc.designerCustomControls"; //$NON-NLS-1$
        setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/customControlLarge.png")); //$NON-NLS-1$
        metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.customcontrols"); //$NON-NLS-1$
    }

    protected void createContributedArea(Composite faClientComposite) {
    }
    
    protected String getFileExtension() {
        return ".xsp"; //$NON-NLS-1$
    }
    
    /**
     * With a descriptor, the controller's default content is returned directly. Without one, the
     * result is an empty byte stream, so the file is still created, only with no content.
     */
    protected InputStream openContentStream() {
        InputStream contents = null;
        if(metaDescriptor!=null) {
            IDesignTimeModelController xspCntlr = metaDescriptor.getDesignTimeModelController();
            return xspCntlr.getDefaultContent();
        }
        
        if (contents == null) {
            contents = new ByteArrayInputStream("".getBytes()); //$NON-NLS-1$
        }
        return contents;
    }
    
    
    /**
     * Only a controller of type DesignTimeModelCControls can build config content; it gets the
     * project and current element name. Any other controller, or no descriptor, yields an empty
     * stream, so the config file is created empty.
     */
    private InputStream openConfigContentStream(IProject project) {
        InputStream contents = null;
        if(metaDescriptor!=null) {
            IDesignTimeModelController xspCntlr = metaDescriptor.getDesignTimeModelController();
            if( xspCntlr instanceof DesignTimeModelCControls ) {
                return ((DesignTimeModelCControls)xspCntlr).getDefaultXSPConfigContent(project, getElementNameString());
            }
        }
        
        if (contents == null) {
            contents = new ByteArrayInputStream("".getBytes()); //$NON-NLS-1$
        }
        return contents;
    }
    
    protected String getFileName(){
        StringBuilder configName = new StringBuilder();
        // The name and extension are joined with no check for an existing suffix: "header" gives
        // "header.xsp", and "header.xsp" gives "header.xsp.xsp".
        configName.append(getElementNameString()).append(getFileExtension());              
        return configName.toString(); 
        
    }
    
    protected String getConfigFileName(){
        StringBuilder configName = new StringBuilder();
        // The suffix is appended with no separator, so "header" traces to "headerxsp-config".
        configName.append(getElementNameString()).append("xsp-config");              //$NON-NLS-1$
        return configName.toString(); 
        
    }

    @SuppressWarnings("deprecation")
    protected boolean doPerformDialogOperation(IProgressMonitor progressMonitor) throws CoreException, NsfException {
        // The task is sized at two units, but only done() is reported at the end; the Notes file
        // call also receives this monitor.
        progressMonitor.beginTask(StringUtil.format(ResourceHandler.getString("NewFormWizardPage.Creating0"), new Object[] { getElementNameString() }), 2);
        INsfResourceManager nsfResourceManager = DominoResourcesPlugin.getDefault().getNsfResourceManager();
       
        // Index 0 holds the control markup and index 1 its config; the job below treats files[0]
        // as the custom control.
        InputStream[] ccInStreambArr = new InputStream[2];
        ccInStreambArr[0] = openContentStream();
        ccInStreambArr[1] = openConfigContentStream(designerProject.getProject());
        
        // Declared final so the anonymous job can read the created files after this method
        // returns.
        final IFile[] files = nsfResourceManager.createMultipleNotesFiles(getElementNameString(), designerProject, metaDescriptor.getID(), ccInStreambArr, progressMonitor);
        UIJob job = new UIJob(ResourceHandler.getString("NewCCWizardPage.Createcustomcontrol")) { //$NON-NLS-1$

            // Runs on the UI thread after scheduling. The alias and comment calls and the editor
            // opening all happen here, never on the wizard's worker thread.
            public IStatus runInUIThread(IProgressMonitor monitor) {
            	 IDesignElement design = null;
            	if(files!=null && files.length > 0){
                    try {
                    	// Assigned before any call that can throw, so both catch blocks can log
                    	// the file name.
                    	ccFile = files[0];
                        design = DominoResourcesPlugin.getDesignElement(ccFile);                    	
                        // The alias is sent before the comment, in the same try block. An
                        // IPCException from the alias call skips the comment call.
                        if (!StringUtil.isEmpty( getElementAlias()) ) {
                            // "1" selects the alias of the design element
                            DesignElementRenameHandler renameHandler = new DesignElementRenameHandler(design, "1", getElementAlias() ); //$NON-NLS-1$
                            renameHandler.performIPCSendUIOperation();
                        }
                        if (!StringUtil.isEmpty( commentString)) {
                            // "2" selects the comment of the design element
                            DesignElementRenameHandler commentHandler = new DesignElementRenameHandler(design, "2", commentString ); //$NON-NLS-1$
                            commentHandler.performIPCSendUIOperation();
                        }

                    } catch (IPCException e) {
                        // IPC and design element failures are only logged as warnings; ccFile is
                        // already set, so the editor is still opened below.
                        if(DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled())
                            DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(this, "doPerformDialogOperation", e, "Failed to modify comment/alias for Custom Control - {0}", new Object[]{ccFile.getName()});
                    } catch (CoreException e) {
                        if(DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled()) 
                            DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(this, "doPerformDialogOperation", e, "Failed to create Design Element for Custom Control - {0}", new Object[]{ccFile.getName()});
                    }         
              }
            	
              //open the custom control  	
            	if(ccFile!=null){
                    try {
                        // The controller is asked to open the element first. Only when it returns
                        // false is the file opened with the XFaces multi-page editor id. If the
                        // CoreException path left design null, it is still passed to the
                        // controller. Nothing opens without a descriptor.
                        if(metaDescriptor!=null) {
                            IDominoDesignerProject ddp = DominoResourcesPlugin.getDominoDesignerProject(ccFile.getProject());
                        	 if(!metaDescriptor.getDesignTimeModelController().openDesignElement(ddp, design)) {
                        			 IDE.openEditor(EclipseUtils.getWorkbenchPage(), ccFile,"com.ibm.workplace.designer.xfaces.editor.XFacesMultiPageEditor"); //$NON-NLS-1$
                        	 }
                        }
                    } catch (PartInitException e) {
                        if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) 
                            DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "doPerformDialogOperation", e, "Failed to open Custom Control - {0}", new Object[]{ccFile.getName()});                
                     }catch (NsfException e) {
                        if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) 
                            DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "doPerformDialogOperation", e, "Failed to open Custom Control - {0}", new Object[]{ccFile.getName()});
                    }
                 }
                // Failures never change the job result; they are only logged.
                return Status.OK_STATUS;
            }
        };

        // Neither a system job nor a user job, so it runs with the workbench's default progress
        // reporting.
        job.setSystem(false);
        job.setUser(false);
        IProject rule = null;
        
        // The rule falls back to the page's project when no file came back, so the job still has a
        // valid rule to lock.
        if (files == null || files.length <= 0 || files[0] == null) {
            rule = getProject().getProject();
        } else {
            rule = files[0].getProject();
        }
        // A project rule makes this job wait for, and then hold off, other jobs whose rules
        // conflict with that project.
        job.setRule(rule);
        
        // schedule() returns at once, so this method reports success before the alias, comment and
        // editor steps run.
        job.schedule();
        progressMonitor.done();

        return true;
    }
    
   
    @Override
    public String validatePage() {
           // The comment is captured before delegating, so the stored value tracks every
           // validation pass.
           commentString = super.getElementComment();
           return super.validatePage();                  
    }
}
