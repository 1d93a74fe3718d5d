/*
 * Opens the WSDL of the single selected web-service design element. updateSelection enables the
 * action only for a selection of at most one item whose NotesDesignElement implements IWsdlHandler
 * and reports that it contains a WSDL. run passes the selection to runWithSelection, which looks
 * up the metamodel's design-time controller and, when that controller is a
 * DesignTimeModelWebServices, asks it to open the element with the "wsdl.show" argument. Any
 * RuntimeException is shown in an error dialog.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.IWsdlHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelWebServices;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesignerShowWSDLAction extends DesignerNavigatorAction  {
	
	public DesignerShowWSDLAction() {
		super(true);
	}

	@Override
	protected void runWithSelection( DDViewer designProjectViewer, ICommonDesignerProject commonProject,
			Object[] objects) {
        if (objects != null) {
            // The first object is taken as a resource or a design element, and only that object is used.
            IDesignElement de = objects[0] instanceof IResource ? DominoResourcesPlugin.getDesignElement1((IResource)objects[0]) : (IDesignElement)objects[0];
            // The NotesDesignElement is fetched only to get the designer project passed to the
            // controller.
            NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(de);
            
            // The metamodel descriptor is looked up by the element's metamodel ID so that its
            // design-time controller can be checked.
            IMetaModelDescriptor subForm = MetaModelRegistry.getInstance().lookupModel( de.getMetaModelID() );
            DesignTimeModelController dtmv = (DesignTimeModelController)subForm.getDesignTimeModelController();
            // Controllers of any other type leave the action without effect.
            if (dtmv instanceof DesignTimeModelWebServices) {
                DesignTimeModelWebServices wsDTMV = (DesignTimeModelWebServices)dtmv; 
                // The inherited designerProject field is overwritten with the element's project
                // before opening.
                designerProject = notesDesignElement.getDesignerProject();
                wsDTMV.localOpenDesignElement(designerProject, de, "wsdl.show"); //$NON-NLS-1$
            }
        }		
    }    

    /**
     * Supplies the toolbar icon from the navigator plugin's images.
     */
    public ImageDescriptor getImageDescriptor() {
        return NavigatorPlugin.getImageDescriptor("actbar/showWSDL.png"); //$NON-NLS-1$
    }
	
	@Override
	public void run() {
	   
        // An empty selection returns before objects[0] would be read.
        if (getStructuredSelection().isEmpty())
            return;
		try {
	        Object[] objects = getStructuredSelection().toArray();    
	        this.runWithSelection(designProjectViewer, null, objects);
		} catch (RuntimeException runtimeException) {
			String errorMessage = runtimeException.getMessage();
			MessageDialog.openError(getShell(),
					ResourceHandler.getString("DesignerNavigatorAction.Error"), //$NON-NLS-1$
					StringUtil.format(ResourceHandler
									.getString("DesignerNavigatorAction.RuntimeException0"), //$NON-NLS-1$
							new Object[] { errorMessage }));
		}			        
	}
    public boolean isVisible() {
        return true;
    }
    /*****
     * Enabled only for a single design element that contains a WSDL.
     *****/
    protected boolean updateSelection(IStructuredSelection selection) {
        if (selection != null) {

            // More than one item disables the action; an empty selection gives a null first
            // element, which falls through to false.
            if (selection.size() > 1) {
                return false;
            }
            Object obj = selection.getFirstElement();
            // A resource is converted to its design element so that both kinds of selection reach
            // the WSDL check.
            if( obj instanceof IResource )  {
                obj = DominoResourcesPlugin.getDesignElement1((IResource)obj);
            }
            if (obj instanceof IDesignElement) {
                NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement((IDesignElement) obj);
                // Elements whose NotesDesignElement does not implement IWsdlHandler are never
                // enabled.
                if( nde instanceof IWsdlHandler ) {
                    return ((IWsdlHandler) nde).containsWsdl();
                }       
            }
        }
        return false;
    }    
	
    @Override
	protected void run(ICommonDesignerProject commonProject) {
		//Not used
	}
	
}
