/*
 * Handles navigator actions and table display for outline design elements. actionSelected opens
 * each selected outline, opens a one-page "new outline" wizard, or signs the selection; it does
 * not call the superclass, so any other action ID does nothing. The controller also supplies the
 * outline icon, turns on alias and comment support, and through getAdapter provides the
 * design-table columns and the shared data loader.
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

public class DesignTimeModelOutlines extends ClassicDesignTimeModelController {

	@Override
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor descriptor, ICommonDesignerProject project, IDesignElement[] elements) {
		
		// The elements are opened one at a time in array order by the inherited openDesignElement.
		// A null selection skips this block.
		if(descriptor.getID().equals("outline.open") && elements!=null){ //$NON-NLS-1$
			for(int i =0; i< elements.length; i++){
				openDesignElement(project, elements[i]);
			}
        }

        // Unlike the open action, this ID is matched case-insensitively. Calling equalsIgnoreCase
        // on the literal also means a null ID does not throw here, although the earlier equals
        // call would already have thrown.
        if ("outline.new".equalsIgnoreCase(descriptor.getID())){ //$NON-NLS-1$
			// The wizard's selection carries the project followed by this controller's meta-model
			// descriptor. The anonymous subclass sets the window icon after the superclass has
			// configured the shell.
			new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewOutlineWizard", new StructuredSelection(new Object[] {project, getMetaModelDescriptor()}), shell){ //$NON-NLS-1$
			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setImage(NavigatorPlugin.getImage("domdes.gif")); //$NON-NLS-1$
				}
			}.open();
		}

		// Signing runs only when there is a selection array, and the whole array goes to the
		// helper in one call.
		if(descriptor.getID().equals("deselt.sign") && elements!=null){ //$NON-NLS-1$
			DesignElementUtil.signElements(elements);
		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.IDesignTimeModelController#getImageDescriptor(com.ibm.designer.prj.resources.commons.IDesignElement)
	 */
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement desElem) {
		// If the plugin has no descriptor for this icon path, the superclass icon is used instead.
		ImageDescriptor descriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/outlineChild.png");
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
		// A new descriptor is built on each request. Its 9 base columns grow to 11 when the
		// project allows design locking and is multilingual, and the lock column and language
		// column each take their place in display order.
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
			// The ILoader adapter is a shared singleton, and other adapter types are handled by
			// the superclass.
			return NDesignTableDataLoader.getInstance();
		}
	    return super.getAdapter(adapterType);
    }
}
