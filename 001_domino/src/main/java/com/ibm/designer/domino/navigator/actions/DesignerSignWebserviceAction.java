/*
 * Signs a web service design element from the navigator. run() passes the selection to
 * runWithSelection, which resolves the first selected resource to its design element and its Notes
 * design element. It then looks up the design-time controller registered for the element's
 * metamodel id. Only when that controller is the web services one does it open the element with
 * the "webservice.sign" operation and broadcast a "Modified" property change for the element's
 * project. The action is enabled when the first selected object is a design element or a resource.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelWebServices;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesignerSignWebserviceAction extends DesignerNavigatorAction{

	public DesignerSignWebserviceAction(){
		super(true);
	}

	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject project, Object[] selObjects) {
		if (selObjects != null) {
			// Only the first selected object is used, and it is cast to IResource; any
			// RuntimeException raised here or in the lookups below is caught by run() and shown in
			// an error dialog.
			IDesignElement eclipseDesignElement = DominoResourcesPlugin.getDesignElement1((IResource) selObjects[0]);
			NotesDesignElement eachElement = DominoResourcesPlugin.getNotesDesignElement(eclipseDesignElement);
			// The controller comes from the registry entry for the element's metamodel id, so
			// elements of other metamodels get another controller and are left untouched by the
			// check below.
			DesignTimeModelController designTimeController = (DesignTimeModelController) MetaModelRegistry.getInstance()
					.lookupModel(eclipseDesignElement.getMetaModelID()).getDesignTimeModelController();
		
			if ( designTimeController instanceof DesignTimeModelWebServices )
			{
				 designerProject = eachElement.getDesignerProject();
				((DesignTimeModelWebServices)designTimeController).localOpenDesignElement(designerProject, eclipseDesignElement, "webservice.sign" );  //$NON-NLS-1$ 
				// Sent after the sign operation so that listeners on the project see the element
				// as changed.
				CommonProjectSynchronizer.notifyDesignElementPropertyChanged( designerProject, eclipseDesignElement, "Modified"  );//$NON-NLS-1$ 
			}
		}
		
	}

	
	public ImageDescriptor getImageDescriptor(){
		return NavigatorPlugin.getImageDescriptor("actbar/sign.png");//$NON-NLS-1$
	}
	
	public void run() {
		// An empty selection does nothing; otherwise the whole selection is passed on with a null
		// project, because runWithSelection takes the project from the Notes element itself.
		if (getStructuredSelection().isEmpty()) {
			return;
		}
	 
		try {

			Object[] elements = getStructuredSelection().toArray();
			runWithSelection(designProjectViewer, null, elements);
		} catch (RuntimeException exception) {
			// The dialog text is the localized RuntimeException0 message with the exception's
			// message formatted into it.
			MessageDialog.openError(getShell(), ResourceHandler.getString("DesignerNavigatorAction.Error"),
					StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"), exception.getMessage()));
		}
	}

	@Override
	protected void run(ICommonDesignerProject designerProject) {
		
	}

	@Override
	public boolean isVisible() {
		return true;
	}
	

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		// Only the first element decides enablement; a null selection, or an empty one whose first
		// element is null, disables the action.
		if (selection != null) {
			Object obj = selection.getFirstElement();
			if (obj instanceof IDesignElement || obj instanceof IResource) {
				return true;
			}
		}
		return false;
	}
}
