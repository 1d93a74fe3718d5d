/*
 * Creates a wiring properties design element as a .wsdl file in the chosen project and then opens
 * it for editing. The constructor looks up the wiring-properties meta model. openContentStream
 * takes the starting content from that model's controller, or an empty stream when the lookup
 * found nothing. doPerformDialogOperation builds the file name from the entered name, creates the
 * file with the comment and content, applies any alias to the new design element and opens the
 * component broker editor. Failures after the file exists are printed and still end in success.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Wizard page for creating a new wiring properties (WSDL) design element.
 * 
 */
public class NewWSDLWizardPage extends NewFileWizardPage {
    
    /**
     * Set by doPerformDialogOperation, and stays null until a file has been created.
     */
    private IFile newFile         = null;   
    
    /**    
     * @param selection
     */
    public NewWSDLWizardPage(ISelection selection) {
        super("wsdl.wizardPage", selection,true,false); //$NON-NLS-1$
        setTitle(ResourceHandler.getString("NewWSDLWizardPage.0NewWiringProperties")); //$NON-NLS-1$
        setMessage(ResourceHandler.getString("NewWSDLWizardPage.Createanew0WiringProperties")); //$NON-NLS-1$
        helpContext = "com.ibm.designer.domino.ui.doc.designerWiringProps"; //$NON-NLS-1$
        setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/brokerLarge.png")); //$NON-NLS-1$
        // May be null; openContentStream and doPerformDialogOperation both handle that case
        // instead of failing.
        metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.wiringproperties"); //$NON-NLS-1$
    }
    
    @Override
    protected String getFileExtension()    {return ".wsdl";}
    
    @Override
    protected InputStream openContentStream() 
    {
        if(metaDescriptor != null) {
            InputStream mainSchemaDesign = null;
            mainSchemaDesign = metaDescriptor.getDesignTimeModelController().getDefaultContent();            
            return mainSchemaDesign;
        }else{
            
            ByteArrayInputStream inputStream = null;
            
            // If all else fails just put in a blank template.
            if(inputStream == null) {
                // Empty content is used when no meta model was found, so file creation still gets
                // a stream to read.
                inputStream = new ByteArrayInputStream("".getBytes()); //$NON-NLS-1$
            }
            return inputStream;
        }       
    }
       
    
    
    @Override
    protected String getFileName() {
       
        String filename = getElementNameString();
        // Appends the extension only when it is missing, so "orders" becomes "orders.wsdl" and
        // "orders.wsdl" is kept as is.
        if(!filename.endsWith(getFileExtension())) {
            filename += getFileExtension();
        }
        
        return filename;
    }

    @Override
    protected String getFileAlias() {
        return getElementAlias();
    }
    
    @Override
    protected boolean doPerformDialogOperation(IProgressMonitor monitor) throws CoreException, NsfException {
        
        // The task has two units. One is reported after the open step when a file was created, and
        // the other always at the end.
        monitor.beginTask(StringUtil.format(ResourceHandler
                .getString("NewWSDLWizardPage.Creating0"), //$NON-NLS-1$
                new Object[] { getElementNameString() }), 2);
        
        // The meta model ID is passed only when the lookup succeeded, and a fresh content stream
        // is opened for this call.
        newFile = DominoResourcesPlugin.getDefault().getNsfResourceManager().createNotesFileExt(
                getFileName(), getComment(), designerProject, metaDescriptor != null ? metaDescriptor.getID() : null, openContentStream(), monitor);
        
        // Now need to open the new file for edit
        if (newFile != null) {           
            monitor.setTaskName(ResourceHandler.getString("NewWSDLWizardPage.Openingfileforediting"));
            IDesignElement designElement = null;
            try {
                designElement = DominoResourcesPlugin.getDesignElement(newFile);
            } catch (CoreException e1) {
                e1.printStackTrace();
            }
           
                        // The alias is applied through a separate IPC operation after creation. It
                        // is skipped when no alias was entered or the design element could not be
                        // found.
                        if (designElement != null && !StringUtil.isEmpty(getFileAlias())) {
                            DesignElementRenameHandler deRenameHandler = new DesignElementRenameHandler(designElement, "1", getFileAlias()); //$NON-NLS-1$
                            try {
								deRenameHandler.performIPCSendUIOperation();
							} catch (IPCException e) {
								e.printStackTrace();
							}
                        }
                    
                    // Now Open the Editor
                    IWorkbenchPage page;
                    try {
                        page = EclipseUtils.getWorkbenchPage();
                        // A missing workbench page is turned into an exception, so the catch below
                        // skips opening the editor.
                        if (page == null) {
                            throw new IllegalArgumentException();
                        }
                        page.openEditor(new DesignerFileEditorInput(newFile), "com.ibm.workplace.designer.ide.component.ComponentBrokerEditor"); //$NON-NLS-1$
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            
           
            monitor.worked(1);
        }
        
        
        
        monitor.worked(1);
        // Returns true even when no file was created or the editor could not be opened.
        return true;

    }

}
