/*
 * Handles navigator actions and table display for page design elements. actionSelected opens each
 * selected page, opens a one-page "new page" wizard, or signs the selection; since the superclass
 * is never called, any other action ID is ignored. The controller also supplies the page icon,
 * turns on alias and comment support, and through getAdapter provides the design-table columns and
 * the shared data loader.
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

public class DesignTimeModelPages extends ClassicDesignTimeModelController{

	@Override
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor descriptor, ICommonDesignerProject project, IDesignElement[] desElems) {

		// The pages are opened one by one in array order by the inherited openDesignElement. A
		// null selection skips the loop.
		if(descriptor.getID().equals("page.open") && desElems!=null){ //$NON-NLS-1$
			for(int i =0; i< desElems.length; i++){
				openDesignElement(project, desElems[i]);
			}
        }


        // This ID is compared without regard to case, while the open and sign IDs must match
        // exactly.
        if ("page.new".equalsIgnoreCase(descriptor.getID())){ //$NON-NLS-1$
			// The wizard's selection carries the project and then this controller's meta-model
			// descriptor. The anonymous subclass sets the window icon only after the superclass
			// has configured the shell.
			new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewPageWizard", new StructuredSelection(new Object[] {project, getMetaModelDescriptor()}), shell){ //$NON-NLS-1$
			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setImage(NavigatorPlugin.getImage("designer16.gif")); //$NON-NLS-1$
				}
			}.open();
		}

		// Signing runs only when there is a selection array, and the whole array goes to the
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
		ImageDescriptor descriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/pageChild.png");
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
