/*
 * Handles shared actions in the navigator. It routes action IDs to opening, a new-action wizard, a
 * new action note or signing, adds the language to the names of parent entries, and supplies
 * design-table columns and a data loader through getAdapter. Folders that the superclass does not
 * recognize become expandable parent elements. Those parents open nothing, while child actions
 * open in the shared-action editor after the template warning check.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.SharedActionsCommandHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.metamodel.ExpandableDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelActions extends TemplatedDesignTimeModelController {
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor action, ICommonDesignerProject designerProject,
			IDesignElement[] designElements) {
		// The ID checks are independent ifs, so every check runs on each call, and only
		// action.open and deselt.sign compare case-sensitively.
		if (action.getID().equals("action.open")) {
			if( designElements != null ) {
				for( int iLoop=0; iLoop<designElements.length;iLoop++){
					// Return values are ignored, so a failed open does not stop the remaining
					// elements.
					openDesignElement(designerProject, designElements[iLoop]);
				}
			}
		} if ("action.new".equalsIgnoreCase(action.getID())) {
			// The selection carries the project, the metamodel descriptor and, when exactly one
			// element is selected, that element. Otherwise a plain Object fills the third slot, so
			// the wizard always receives three items.
			LWPDOnePageDialog wiz = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewActionWizard", new StructuredSelection(new Object[] { designerProject, getMetaModelDescriptor(),designElements != null && designElements.length == 1 ? designElements[0]:new Object() }), shell) {
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					// Puts the designer icon on the wizard window when its shell is configured.
					newShell.setImage(NavigatorPlugin.getImage("designer16.gif"));
				}
			};
			wiz.open();
		}
		if ("actionNote.new".equalsIgnoreCase(action.getID())) {
			SharedActionsCommandHandler.createNewActionNote(designerProject);
		}		
		if (action.getID().equals("deselt.sign")) {
			if( designElements != null ) {
				DesignElementUtil.signElements(designElements);
			}
		}
	}
	
	public String decorateDesignElementName(String designElementName,IDesignElement designElement, String viewID) {
		// Only expandable elements shown in the navigator view get the language suffix, and
		// everything else goes through the one-argument decoration.
		if (viewID != null && viewID.equals(NAVIGATOR_VIEW) && designElement instanceof IExpandableDesignElement) {
			NotesDesignElement ndElement = DominoResourcesPlugin.getNotesDesignElement(designElement);
			if (ndElement instanceof NotesParentAction) {
				NotesParentAction pAction = (NotesParentAction)ndElement;
				String language = pAction.getLanguage();
				String name = designElement.getName();
				// Uses the element's own name, not the name passed in. For example, name Save with
				// language fr gives "Save - fr", and an empty language gives just "Save".
				return StringUtil.isEmpty(language)?name : name + " - " + language;
			}
		}
		return decorateDesignElementName(designElementName);
	}

	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		// Every element gets the shared-action child icon when it loads, and a null descriptor
		// falls back to the superclass.
		ImageDescriptor dsc = NavigatorPlugin.getImageDescriptor("navigatorIcons/sharedactionChild.png");
		if (dsc != null) {
			return dsc;
		}
		return super.getImageDescriptor(designElement);
	}
	
	public Object getAdapter(Class adapter) {
		if (adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					List list = new ArrayList();					
					// List order is column order in the design table. The lock and action ID
					// columns appear only when the project allows design locking or is
					// multilingual.
					list.add(defaultCol);
					list.add(languageCol);
					list.add(codeTypeCol);
					if (desProject.isDesignLockingAllowed()){
						list.add(lockCol);
					}
					list.add(norefreshCol);					
					list.add(showInActionBarCol);
					list.add(showInMenuCol);
					list.add(actionIconCol);				
					list.add(hideNoteCol);
					list.add(hideWebCol);
					if(desProject.isMultiLingual()) {
						list.add(actionIdCol);
					}
					return (IDesignColumnDescriptor[]) list.toArray(new IDesignColumnDescriptor[list.size()]);
				}
			};
		} else if (adapter == ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		// Any other adapter request goes to the superclass.
		return super.getAdapter(adapter);
	}

	public IDesignElement getDesignElement(IResource resource) {
		IDesignElement designElement = super.getDesignElement(resource);
		if (designElement != null)
			return designElement;
		
		// Only when the superclass yields nothing does a valid folder become an expandable
		// sharedActions parent element owned by this controller.
		if (resource != null&& resource.getType() == IResource.FOLDER && isValidDesignElement(resource)) {
			return new ExpandableDesignElement("sharedActions",getMetaModelDescriptor().getID(), resource, this, true);
		}
		return null;
	}
	
	public void onDesignElementRemoved(ICommonDesignerProject designerProject, IDesignElement designElement) {
		super.onDesignElementRemoved(designerProject, designElement);
	}

	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement) {
		// Parent entries return true without opening anything, so callers treat them as handled.
		if( designElement instanceof IExpandableDesignElement ) {
			// Parent Shared Action
			return true;
		}
		
		// Check warning for design element resource
		if( NavigatorUtil.doTemplateWarning( designerProject, designElement) == false )
			return true;

		NotesDesignElement ndElement = DominoResourcesPlugin.getNotesDesignElement(designElement.getResource());
		// Only child actions open, in the shared-action editor, and any other resolved element
		// yields false.
		if (ndElement instanceof NotesChildAction) {
			SharedActionsCommandHandler.openSharedActionEditor((IDominoDesignerProject)designerProject, (NotesChildAction)ndElement);
			return true;
		}
		return false;
	}
	
	public boolean supportsFileExtension() {
		return false;
	}
}
