/*
 * Controls DAV design elements in the navigator: it picks their icon, gives the design table a
 * column layout and a shared row loader through getAdapter, and turns menu actions into work.
 * actionSelected tests the action ID against each known ID with separate if statements, so only
 * the branch whose ID matches does anything. Open and sign act locally, and the new action shows a
 * one-page wizard dialog. The create, delete, populate and refresh actions send one numbered IPC
 * command for each selected element.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelDAVs extends ClassicDesignTimeModelController{
	/**
	 * Command numbers that actionSelected sends as decimal strings in process-command IPC
	 * requests; each one is paired with exactly one action ID.
	 */
	public final static int DBDES_CMD_CREATEINDB2		= 1074069529;
    public final static int DBDES_CMD_DELETEINDB2		= 1074069530;
    public final static int DBDES_CMD_REFRESHFROMDB2	= 1074069531;
    public final static int DBDES_CMD_RUNDAVPOP			= 1074069532;
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement de) {
		// The superclass icon is used only when the plugin returns null for this path.
		ImageDescriptor id=NavigatorPlugin.getImageDescriptor("navigatorIcons/davchild.png");//$NON-NLS-1$
		if(id!=null){
			return id;
		}
		return super.getImageDescriptor(de);
	}
	
	public Object getAdapter(Class adapter) {
		if(adapter==IDesignTableDescriptor.class){
			return new NCommonDesignTableDescriptor(){
				public IDesignColumnDescriptor[] getColumnDescriptors(){
					// The column order is fixed: DAV state, modified date, modified by, lock only
					// when design locking is allowed, no-refresh, inherits-design, comment. That
					// gives the table 7 columns with locking and 6 without.
					ArrayList<IDesignColumnDescriptor> descList=new ArrayList<IDesignColumnDescriptor>();
					descList.add(davStateCol);
					descList.add(this.modifiedDateCol);
					descList.add(this.modifiedByCol);
					if(desProject.isDesignLockingAllowed()){
						descList.add(this.lockCol);
					}
					descList.add(this.norefreshCol);
					descList.add(this.inheritsdesignCol);
					descList.add(this.commentCol);
					// toArray fills this exactly sized array and returns it.
					IDesignColumnDescriptor[] iDesignCols=new IDesignColumnDescriptor[descList.size()];
					return descList.toArray(iDesignCols);
				}
				
			};
		}else if (adapter==ILoader.class) {
			// The same loader instance is returned on every call; any other adapter type goes to
			// the superclass.
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}
	
	@Override
	public void actionSelected(Shell shell, IActionDescriptor actionDescriptor,
			ICommonDesignerProject desProject, IDesignElement[] elements) {
		// This ID is matched with equals, so it and deselt.sign are case-sensitive, while the
		// other IDs here are compared ignoring case; each selected element is opened in turn.
		if(actionDescriptor.getID().equals("dav.open") && elements!=null){
			for (int i = 0; i < elements.length; i++) {
				openDesignElement(desProject,elements[i]);
			}
		}
		
		if("dav.new".equalsIgnoreCase(actionDescriptor.getID())){
			// The project must be accessible before the wizard is shown; otherwise an error box
			// with no parent shell appears and the method returns.
			if(!((IDominoDesignerProject)desProject).isProjectAccessible()){
				LWPDMessageDialog.openError(null, ProductUtil.getProductName(), 
						ResourceHandler.getString("NewClassicElementWizardPage.Youdonothaveaccesstothisapplicati"));
				return;
			}
			// The wizard gets the project and this controller's meta-model descriptor as its
			// selection; configureShell below only adds the window icon.
			LWPDOnePageDialog dlg =new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewDAVWizard",//$NON-NLS-1$
					new StructuredSelection(
							new Object[]{desProject,getMetaModelDescriptor()}),
							shell){
				
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					newShell.setImage(NavigatorPlugin.getImage("designer16.gif"));//$NON-NLS-1$
				}
			};
			dlg.open();			
		}
		
		if("dav.create".equalsIgnoreCase(actionDescriptor.getID()) && elements!=null){   //$NON-NLS-1$
			for (int i = 0; i < elements.length; i++) {
				// Each element is mapped to its Notes design element and wrapped in a design-doc
				// selection request, which carries the command number.
				NotesDesignElement des = DominoResourcesPlugin.getNotesDesignElement(elements[i]);
				DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest((IDominoDesignerProject)desProject, des),Integer.toString(DBDES_CMD_CREATEINDB2));
			}
			// A single property-change notification for the first element covers the whole batch,
			// so the selection must not be empty here; the populate action below sends no
			// notification.
			CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desProject, elements[0], null);
		}
		
		if("dav.deletedb2".equalsIgnoreCase(actionDescriptor.getID()) && elements!=null){ //$NON-NLS-1$
			for (int i = 0; i < elements.length; i++) {
				NotesDesignElement des = DominoResourcesPlugin.getNotesDesignElement(elements[i]);
				DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest((IDominoDesignerProject)desProject, des),Integer.toString(DBDES_CMD_DELETEINDB2));
			}
			CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desProject, elements[0], null);
		}

		if("dav.popdb2".equalsIgnoreCase(actionDescriptor.getID()) && elements!=null){  //$NON-NLS-1$
			for (int i = 0; i < elements.length; i++) {
				NotesDesignElement des = DominoResourcesPlugin.getNotesDesignElement(elements[i]);
				DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest((IDominoDesignerProject)desProject, des),Integer.toString(DBDES_CMD_RUNDAVPOP));
			}
		}

		if("dav.refreshstat".equalsIgnoreCase(actionDescriptor.getID()) && elements!=null){ //$NON-NLS-1$
			for (int i = 0; i < elements.length; i++) {
				NotesDesignElement des = DominoResourcesPlugin.getNotesDesignElement(elements[i]);
				DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest((IDominoDesignerProject)desProject, des),Integer.toString(DBDES_CMD_REFRESHFROMDB2));
			}
			CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desProject, elements[0], null);
		} 


		// Signing takes the whole selection in one call rather than looping over it.
		if(actionDescriptor.getID().equals("deselt.sign") && elements!=null){ //$NON-NLS-1$
			DesignElementUtil.signElements(elements);
		}
	}
}
