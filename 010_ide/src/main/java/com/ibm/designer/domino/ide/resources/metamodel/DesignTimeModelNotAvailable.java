package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import org.eclipse.swt.widgets.Shell;

/**
 * A design time controller for handling Extension Points in case of
 * the plug-in is not there.
 */
public class DesignTimeModelNotAvailable extends DesignTimeModelController {
	
	/**
	 * MetaModelDescriptor installs this when creating the declared controller fails. Both
	 * actionSelected and createDesignElement do nothing, so the UI keeps working without the
	 * providing plug-in.
	 */
	public DesignTimeModelNotAvailable() {
		
	}
	
    /**
     * Called if an action provided by <code>getActionDescriptors</code> is selected.
     * @param shell a shell to be used for dialogs.
     * @param description the descriptor of the selected action.
     * @param project the designer project where the action is triggered on.
     * @param optionalElementsSelection an optional array of design elements which are selected for the action. 
     */
    public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor description, ICommonDesignerProject project, IDesignElement[] optionalElementsSelection) {
    }

	/**
	 * Called by the designer to create a design element through the user interface.
	 */
    public void createDesignElement(ICommonDesignerProject project, String id) {
    }

    
}
