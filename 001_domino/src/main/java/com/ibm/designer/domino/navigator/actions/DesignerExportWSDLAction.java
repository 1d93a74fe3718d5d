/*
 * Exports the WSDL of one selected web service design element. updateSelection accepts exactly one
 * element whose NotesDesignElement implements IWsdlHandler and reports that it contains WSDL.
 * runWithSelection looks up the controller of the element's meta model. If that controller is a
 * DesignTimeModelWebServices, it records the element's project and asks the controller to open the
 * element in "wsdl.export" mode. RuntimeExceptions raised from run appear in an error dialog.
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

public class DesignerExportWSDLAction extends DesignerNavigatorAction {

    public DesignerExportWSDLAction() {
        super(true);
    }

    /**
     * Intentionally empty; the export runs through runWithSelection.
     */
    protected void run(ICommonDesignerProject designerProject) {
    }
    
    /**
     * Only the first object is used, matching the single-element rule in updateSelection.
     */
    protected void runWithSelection(DDViewer viewer, ICommonDesignerProject designProject, Object[] objects) {
        if (objects == null) return;
        
		IDesignElement notesDesignElement = DominoResourcesPlugin.getDesignElement1((IResource)objects[0]);
		NotesDesignElement de = DominoResourcesPlugin.getNotesDesignElement(notesDesignElement);
		IMetaModelDescriptor descriptor = MetaModelRegistry.getInstance().lookupModel(notesDesignElement.getMetaModelID());
		// A controller of any other class throws ClassCastException here, which run reports in a
		// dialog.
		DesignTimeModelController controller = (DesignTimeModelController)descriptor.getDesignTimeModelController();
        if (controller instanceof DesignTimeModelWebServices) {
            // The project is stored in the designerProject field before the controller call uses
            // it.
            this.designerProject = de.getDesignerProject();
            ((DesignTimeModelWebServices) controller).localOpenDesignElement(this.designerProject, notesDesignElement, "wsdl.export"); //$NON-NLS-1$
        }
	}

	
	/**
	 * Overrides the inherited image with the navigator plugin's export icon.
	 */
	public ImageDescriptor getImageDescriptor() {
		return NavigatorPlugin.getImageDescriptor("actbar/export.png"); //$NON-NLS-1$
	}

    public void run() {
        // An empty selection does nothing.
        if (this.getStructuredSelection().isEmpty()) {
            return;
        }

        try {
            Object[] objects = this.getStructuredSelection().toArray();
            runWithSelection(designProjectViewer, null, objects);
        } catch (RuntimeException e) {
            MessageDialog.openError(this.getShell(), 
                    ResourceHandler.getString("DesignerNavigatorAction.Error"),  //$NON-NLS-1$
                    StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"), new Object[]{e.getMessage()}));  //$NON-NLS-1$
        }
        return;
    }

    public boolean isVisible() {
        return true;
    }

    protected boolean updateSelection(IStructuredSelection s) {
    	if (s != null) {
            // A selection of more than one element is refused. An empty one yields a null first
            // element and falls through to false.
            if (s.size() > 1) return false;
            Object o = s.getFirstElement();
			if (o instanceof IResource) {
				// Converts a workspace resource to its design element so the type checks below can
				// apply.
				o = DominoResourcesPlugin.getDesignElement1((IResource)o);
			}
			
			if (o instanceof IDesignElement) {
				NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement((IDesignElement)o);
				if (nde instanceof IWsdlHandler) {
					return ((IWsdlHandler)nde).containsWsdl();
				}
			}
	    }

	    return false;
	}

}
