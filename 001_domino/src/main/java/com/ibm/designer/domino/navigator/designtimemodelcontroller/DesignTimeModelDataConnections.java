/*
 * Manages data connection resources in the navigator. New ones are created through
 * NsfResourceManager inside a UI job that holds the serialized IPC rule. Importing, selecting and
 * opening go through DesignElementIPC, and signing goes through DesignElementUtil. getAdapter
 * gives the design table its columns and loader.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelDataConnections extends
		TemplatedDesignTimeModelController {
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement de) {
		ImageDescriptor id=NavigatorPlugin.getImageDescriptor("navigatorIcons/dataconnectionsChild.png");//$NON-NLS-1$
		if(id!=null){
			return id;
		}
		return super.getImageDescriptor(de);
	}	
	

	@Override
	public void actionSelected(Shell shell, IActionDescriptor actionDescriptor,
			final ICommonDesignerProject desProject, IDesignElement[] elements) {
		if("dataconn.new".equalsIgnoreCase(actionDescriptor.getID())){
			// desProject is declared final so that this anonymous Runnable can read it.
			Runnable r = new Runnable(){
				public void run() {
					NsfResourceManager rmanager;
					try {
						rmanager = NsfResourceManager.getNsfResourceManager();
						// After the element is created, every job in the serialized IPC family is
						// cancelled; if an NsfException is thrown, it is printed and that cancel
						// is skipped.
						rmanager.createNDesignElement(null, (IDominoDesignerProject)desProject, getMetaModelDescriptor().getID(), null);
					    Job.getJobManager().cancel(NsfUtil.getSerializedIpcFamily());
					} catch (NsfException e) {
						e.printStackTrace();
					}			
				}				
			};
			String title=ResourceHandler.getString("DesignTimeModelDataConnections.CreatingDCR");           //$NON-NLS-1$
			// The Runnable runs as a UI job under the serialized IPC rule and family, with a
			// localized title.
			NsfUtil.executeAsUIJob(title, r, NsfUtil.getSerializedIpcRule(), NsfUtil.getSerializedIpcFamily());	
		}
		
		if("dataconn.import".equalsIgnoreCase(actionDescriptor.getID())){
			IDominoDesignerProject desProj=(IDominoDesignerProject)desProject;
			// Import is sent as one IPC request tagged dcr.import, and the selection is not used.
			DesignElementIPC.makeImportRequest(desProj, "dcr.import");           //$NON-NLS-1$
		}
		
		// Signing needs a non-null selection and a case-sensitive ID match.
		if(actionDescriptor.getID().equals("deselt.sign") && elements!=null){ //$NON-NLS-1$
			DesignElementUtil.signElements(elements);
		}
	}
	public Object getAdapter(Class adapter) {
		if(adapter==IDesignTableDescriptor.class){
			return new NCommonDesignTableDescriptor(){
				public IDesignColumnDescriptor[] getColumnDescriptors(){
					ArrayList<IDesignColumnDescriptor> descList=new ArrayList<IDesignColumnDescriptor>();
					// The column order is default, alias, modified date, modified by, lock when
					// design locking is allowed, no-refresh, inherits-design, language when the
					// project is multilingual, then comment. With locking on and a single language
					// this gives 8 columns; with both options on it gives 9.
					descList.add(this.defaultCol);
					descList.add(this.aliasCol);
					descList.add(this.modifiedDateCol);
					descList.add(this.modifiedByCol);
					if(desProject.isDesignLockingAllowed()){
						descList.add(this.lockCol);
					}
					descList.add(this.norefreshCol);
					descList.add(this.inheritsdesignCol);
					if(desProject.isMultiLingual()){
						descList.add(this.languageCol);
					}
					descList.add(this.commentCol);
					IDesignColumnDescriptor[] iDesignCols=new IDesignColumnDescriptor[descList.size()];
					return descList.toArray(iDesignCols);
				}
				
			};
		}else if (adapter==ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}		
	
	/**
	 * The selection is forwarded to the Domino side as an IPC request and its boolean result is
	 * returned; the project must be a Domino project for the cast to succeed.
	 */
	public boolean onSelect(ICommonDesignerProject commonDesignerProject, IDesignElement designElement){
		IDominoDesignerProject desProj=(IDominoDesignerProject)commonDesignerProject;
		NotesDesignElement des = DominoResourcesPlugin.getNotesDesignElement(designElement);
		return DesignElementIPC.makeSelectDCRRequest(desProj, des);
	}
	public boolean openDesignElement(ICommonDesignerProject desProject, IDesignElement designElement) {
		// If the template warning is declined, the method returns true without sending the open
		// request.
		if(!NavigatorUtil.doTemplateWarning(desProject, designElement)){
			return true;
		}
		
		IDominoDesignerProject desProj=(IDominoDesignerProject)desProject;
		NotesDesignElement des = DominoResourcesPlugin.getNotesDesignElement(designElement);
		return DesignElementIPC.makeOpenDCRRequest(desProj, des);
	}
	public boolean supportsFileExtension() {
		return false;
	}
	/**
	 * Returning true here matches the alias column in the table layout above.
	 */
	public boolean supportsAlias() {
		return true;
	}

}
