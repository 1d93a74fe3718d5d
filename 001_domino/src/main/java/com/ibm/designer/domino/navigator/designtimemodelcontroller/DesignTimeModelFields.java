/*
 * Handles field design elements: their icon, their design table layout and three menu actions.
 * Opening loops over the selection, new shows the NewFieldWizard in a one-page dialog, and signing
 * hands the whole selection to DesignElementUtil.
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

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelFields extends ClassicDesignTimeModelController{
    
	public ImageDescriptor getImageDescriptor(IDesignElement de) {
		ImageDescriptor id=NavigatorPlugin.getImageDescriptor("navigatorIcons/fieldChild.png");//$NON-NLS-1$
		if(id!=null){
			return id;
		}
		return super.getImageDescriptor(de);
	}

	public Object getAdapter(Class adapter) {
		if(adapter==IDesignTableDescriptor.class){
			return new NCommonDesignTableDescriptor(){
				public IDesignColumnDescriptor[] getColumnDescriptors(){
					// The columns run default, modified date, modified by, lock when locking is
					// allowed, no-refresh, inherits-design, then language when multilingual; there
					// is no comment column. That gives 5 columns with neither option and 7 with
					// both.
					ArrayList<IDesignColumnDescriptor> descList=new ArrayList<IDesignColumnDescriptor>();
					descList.add(defaultCol);
					descList.add(modifiedDateCol);
					descList.add(modifiedByCol);
										
					if(desProject.isDesignLockingAllowed()){
						descList.add(this.lockCol);
					}
					
					descList.add(this.norefreshCol);
					descList.add(this.inheritsdesignCol);
					if(desProject.isMultiLingual()){
						descList.add(this.languageCol);
					}
					
					IDesignColumnDescriptor[] iDesignCols=new IDesignColumnDescriptor[descList.size()];
					return descList.toArray(iDesignCols);
				}
				
			};
		}else if (adapter==ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}
	public void actionSelected(Shell shell, IActionDescriptor actionDescriptor,
			ICommonDesignerProject desProject, IDesignElement[] elements) {
		
		// Needs a non-null selection and a case-sensitive ID match; each element is then opened
		// one at a time.
		if(actionDescriptor.getID().equals("field.open") && elements!=null){//$NON-NLS-1$
			for (int i = 0; i < elements.length; i++) {
				openDesignElement(desProject,elements[i]);
			}
		}
		
		if("field.new".equalsIgnoreCase(actionDescriptor.getID())){//$NON-NLS-1$
			// The wizard gets the project and this controller's meta-model descriptor as its
			// selection and opens right away, with no accessibility check beforehand.
			LWPDOnePageDialog dlg =new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFieldWizard",//$NON-NLS-1$
					new StructuredSelection(
							new Object[]{desProject,getMetaModelDescriptor()}),
							shell){
				
				// Only the window icon is changed; the rest of the shell setup stays with the
				// superclass.
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					newShell.setImage(NavigatorPlugin.getImage("designer16.gif"));//$NON-NLS-1$
				}
			};
			dlg.open();
		}
		// Signs the whole selection in a single call.
		if(actionDescriptor.getID().equals("deselt.sign") && elements!=null){ //$NON-NLS-1$
			DesignElementUtil.signElements(elements);
		}
	}
}
