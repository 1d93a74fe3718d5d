/*
 * Manages subform design elements in the navigator. actionSelected handles open, creation through
 * a wizard dialog, and signing. It does not forward actions to the superclass, so any other ID
 * does nothing here. getAdapter supplies the design-table columns and data loader, and the class
 * turns on alias and comment support.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelSubforms extends ClassicDesignTimeModelController {

	public DesignTimeModelSubforms() {
		super();
	}

	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor,
			ICommonDesignerProject designerProject, IDesignElement[] designElements) {
		// Each selected element is opened separately and the results are ignored; a null array
		// skips the loop.
		if (actionDescriptor.getID().equals("subform.open") && designElements != null) {
			for (int i = 0; i < designElements.length; i++) {
				openDesignElement(designerProject, designElements[i]);
			}
		}
		if ("subform.new".equalsIgnoreCase(actionDescriptor.getID())) {
			// The new-subform wizard is given the project and this controller's meta-model
			// descriptor as its selection.
			StructuredSelection selection = new StructuredSelection(new Object[] { designerProject, getMetaModelDescriptor() });
			new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewSubformWizard", selection, shell) {
				protected void configureShell(Shell shell) {
					super.configureShell(shell);
					shell.setImage(NavigatorPlugin.getImage("designer16.gif"));
				}
			}.open();
		}
		// Signing hands the whole array to one call.
		if (actionDescriptor.getID().equals("deselt.sign") && designElements != null) {
			DesignElementUtil.signElements(designElements);
		}
	}

	/**
	 * The parent's icon is the fallback when this image path yields nothing.
	 */
	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		ImageDescriptor subFormImagedescriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/subformChild.png");
		if (subFormImagedescriptor != null)
			return subFormImagedescriptor;
		else
			return super.getImageDescriptor(designElement);
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {

				// The column list has no size column. It has nine fixed columns, a lock column
				// when design locking is allowed and a language column when the project is
				// multilingual, so it holds between 9 and 11 columns.
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					ArrayList descriptors = new ArrayList();
					descriptors.add(defaultCol);
					descriptors.add(aliasCol);
					descriptors.add(modifiedDateCol);
					descriptors.add(modifiedByCol);
					if (desProject.isDesignLockingAllowed())
						descriptors.add(lockCol);
					descriptors.add(norefreshCol);
					descriptors.add(inheritsdesignCol);
					descriptors.add(hideNoteCol);
					descriptors.add(hideWebCol);
					if (desProject.isMultiLingual())
						descriptors.add(languageCol);
					descriptors.add(commentCol);
					return (IDesignColumnDescriptor[]) descriptors.toArray(new IDesignColumnDescriptor[descriptors.size()]);
				}
			};
		}
		// Other adapter types fall through to the superclass.
		if (adapter == ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}

	public boolean supportsAlias() {
		return true;
	}

	public boolean supportsComment() {
		return true;
	}
}
