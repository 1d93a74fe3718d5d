/*
 * Opens the project's faces-config.xml in the XML multi-page editor; actions and element creation
 * do nothing. openDesign looks for WebContent/WEB-INF/faces-config.xml in the Eclipse project,
 * opens it on the active page through a DesignerFileEditorInput, and returns true. If the project
 * or the file is missing, or the editor throws PartInitException, it falls back to the superclass
 * openDesign.
 */
package com.ibm.designer.domino.dbprops;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DesignTimeModelXSPConfig extends DesignTimeModelController {

    public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor descriptor, final ICommonDesignerProject project, IDesignElement[] designElements) {
        // nop
    }

    public void createDesignElement(ICommonDesignerProject designerProject, String elemPath) {
        // nop
    }

    /**
     * Neither boolean parameter is read here; both are passed unchanged to the superclass when the
     * direct open does not succeed.
     */
    @Override
    public boolean openDesign(ICommonDesignerProject project, boolean fromHere, boolean fromButtonPMV) {
        if (project != null) {            
            final IProject eclipseProject = project.getProject();
            if (eclipseProject != null) {
                // The path is relative to the Eclipse project root, not to any design-element
                // folder.
                IFile fileRes = eclipseProject.getFile("WebContent/WEB-INF/faces-config.xml"); //$NON-NLS-1$
                if (fileRes != null && fileRes.exists()) {
            		final DesignerFileEditorInput fileInput = new DesignerFileEditorInput(fileRes);
                    try {
                            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                            // The final true argument asks the page to activate the editor once it
                            // opens.
                            page.openEditor(fileInput,
                                    "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart",//$NON-NLS-1$
                                    true);
                            return true;
                    } catch (PartInitException e) {
                        // The error is logged with the project name as the message argument, and
                        // only when error logging is enabled for this logger.
                        if (DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled())
                            DesignerLoggerAdapter.DB_PROPS_LOG.errorp(this, "openDesign", e, ResourceHandler.getLoggingString("err.DesignTimeModelXSPConfig.Failedtoopenfacesconfigxmlfor0"), new Object[]{eclipseProject.getName()}); //$NON-NLS-1$
                    }
                }
            }
        }
        
        // Reached for a null project, a missing Eclipse project, a missing file or a failed editor
        // open.
        return super.openDesign(project, fromHere, fromButtonPMV);
    }    
}
