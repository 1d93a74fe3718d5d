/*
 * Handles navigator actions and table display for navigator design elements. actionSelected opens
 * a one-page "new navigator" wizard or signs the selected elements; because it never calls the
 * superclass, every other action ID has no effect here. The controller also supplies this element
 * type's tree icon, turns on alias and comment support, and through getAdapter provides the column
 * layout and the shared data loader for the design table.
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
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelNavigators extends ClassicDesignTimeModelController {

	@Override
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor descriptor, ICommonDesignerProject project, IDesignElement[] desElems) {
		// The ID is matched case-sensitively, and this action ignores the selected elements.
		if(descriptor.getID().equals("navigator.new")){ //$NON-NLS-1$
			// The wizard's selection carries the project followed by this controller's meta-model
			// descriptor. The anonymous subclass sets the window icon after the superclass has
			// configured the shell.
			new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewNavigatorWizard", new StructuredSelection(new Object[]{project, getMetaModelDescriptor()}), shell) { //$NON-NLS-1$
				@Override
				protected void configureShell(Shell shell) {
					super.configureShell(shell);
					shell.setImage(NavigatorPlugin.getImage("designer16.gif")); //$NON-NLS-1$
				}
			}.open();
		}

		// Signing runs only when there is a selection array. The whole array is passed to the
		// helper in one call.
		if(descriptor.getID().equals("deselt.sign") && desElems!=null){ //$NON-NLS-1$
			DesignElementUtil.signElements(desElems);
		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.IDesignTimeModelController#getImageDescriptor(com.ibm.designer.prj.resources.commons.IDesignElement)
	 */
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement desElem) {
		// If the plugin has no descriptor for this icon path, the superclass icon is used instead.
		ImageDescriptor descriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/navigatorChild.png");
		if( descriptor != null){
			return descriptor;
		}
		return super.getImageDescriptor(desElem);
	}

	@Override
	public boolean supportsAlias() {
		return true;
	}

	public boolean supportsComment() {
		return true;
	}

	@Override
	public Object getAdapter(Class adapterType) {
		// A new descriptor is built on each request, with columns in display order. There is no
		// size column, so a project with neither design locking nor multiple languages gets 9
		// columns, and one with both gets 11.
		if(adapterType == IDesignTableDescriptor.class){
			return new NCommonDesignTableDescriptor(){
				@Override
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					List list = new ArrayList();
					list.add(defaultCol);
					list.add(aliasCol);
					list.add(modifiedDateCol);
					list.add(modifiedByCol);
					if(desProject.isDesignLockingAllowed()){
						list.add(lockCol);
					}
					list.add(norefreshCol);
					list.add(inheritsdesignCol);
					list.add(hideNoteCol);
					list.add(hideWebCol);
					if(desProject.isMultiLingual()){
						list.add(languageCol);
					}
					list.add(commentCol);
					return (IDesignColumnDescriptor[]) list.toArray(new IDesignColumnDescriptor[list.size()]);
				};
			};
		}else if(adapterType == ILoader.class){
			// The ILoader adapter is a shared singleton, and any other type is handled by the
			// superclass.
			return NDesignTableDataLoader.getInstance();
		}
	    return super.getAdapter(adapterType);
    }
}
