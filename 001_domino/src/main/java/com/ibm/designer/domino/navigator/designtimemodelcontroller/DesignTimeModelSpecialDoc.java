/*
 * Controls a special design element that the navigator shows with one fixed icon and a default
 * design table. Opening looks up the element by type in the Domino project. If the element has an
 * open URI, it is opened in the Notes editor through that URI; if it has none yet, a UI job is
 * scheduled to create it. isValidDesignElement also accepts a file under the parent category whose
 * name matches the meta model path, and it caches that category path in a field on first use.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelSpecialDoc extends TemplatedDesignTimeModelController 
{
	
	/**
	 * Set lazily by isValidDesignElement and reused by later calls.
	 */
	IPath parentCatPath = null;
	public DesignTimeModelSpecialDoc() {
       
	}
	
	/**
	 * No actions are handled for this element type.
	 */
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor, ICommonDesignerProject prj,
			IDesignElement[] elements) {
		
	}

	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement designEle) {
		ImageDescriptor imgDesc = NavigatorPlugin.getImageDescriptor("design/navigator.gif");		 //$NON-NLS-1$
		if(imgDesc != null)
  			return imgDesc;
   		return super.getImageDescriptor(designEle);
	}
	
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		 if (adapter == IDesignTableDescriptor.class)
			return new NCommonDesignTableDescriptor();
		 else if (adapter==ILoader.class)
			 return NDesignTableDataLoader.getInstance();
		 return super.getAdapter(adapter);
	}

	@Override
	public void onDesignElementRemoved(ICommonDesignerProject desPrj, IDesignElement ele) {
		if(ele.getResource().getType() == IResource.FOLDER) {
			final IFolder folder = (IFolder) ele.getResource().getParent();
		    WorkspaceJob job = new WorkspaceJob("") {
				@Override
				public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
					folder.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
					return Status.OK_STATUS;
				}
		    };
		    job.schedule();
		}
		super.onDesignElementRemoved(desPrj, ele);
	}
	
	/**
	 * Open the special design element for the given (Workspace) project
	 * @param prj (Workspace) project
	 * @param eleIsDocument
	 * @param zoomIn
	 * @param eleType type of the special design element
	 * @return true if open actions has been done. 
	 */
	protected boolean openDesign(ICommonDesignerProject prj, boolean eleIsDocument, boolean zoomIn, String eleType) {
		// Falls back to the base controller's openDesign when the project is not a Domino project
		// or no special element of this type exists.
		if(prj instanceof IDominoDesignerProject) {
			IDominoDesignerProject project = (IDominoDesignerProject)prj;
			final NotesSpecialDesignElement nSpecialEle = DominoResourcesPlugin.getSpecialNotesDesignElement(project, eleType);
			if(nSpecialEle != null) {
				String filePath = null;
				try {
					// A failure here is logged and nothing is opened or created.
					filePath = nSpecialEle.getNotesOpenUri();
				} catch (NsfException e) {	
					NavigatorLoggerUtil.logExceptionError("DesignTimeModelSpecialDoc", "openDesign", e);
					return false;
				}
				// An open URI means the element exists. After the template warning check, the
				// Notes editor is opened with that URI, and true is returned either way. If
				// fetching the design element fails, the error is logged and the check receives
				// null.
				if(filePath != null) {
					IDesignElement designEle = null;
					try{
						designEle = DominoResourcesPlugin.getDesignElement(nSpecialEle);
					} catch(CoreException e) {
					  NavigatorLoggerUtil.logExceptionError("DesignTimeModelSpecialDoc", "openDesign", e);
					}
					if(!NavigatorUtil.doTemplateWarning(prj, designEle)) return true;
					if(filePath != null) {
						NsfUtil.openNotesEditor(project, filePath);
					}
					return true;
				} else {
					// create the special design element
					Runnable createTask = new Runnable() {
						public void run() {
							try {
								nSpecialEle.createSpecialNew(new NullProgressMonitor());
							} catch (NsfException e) {	
								NavigatorLoggerUtil.logExceptionError("DesignTimeModelSpecialDoc", "openDesign", e);
							}
					    }
					};
					// With no open URI, the element is created instead by a UI job named after the
					// descriptor and run under the serialized IPC rule. Creation errors are only
					// logged, and true is returned once the job is submitted.
					String jobName = StringUtil.format(ResourceHandler.getString("DesignTimeModelSpecialDoc.Creating0"), new Object[] {getMetaModelDescriptor().getName()});
					NsfUtil.executeAsUIJob(jobName, createTask, NsfUtil.getSerializedIpcRule());
					return true;
				}
			}
		}
		return super.openDesign(prj, eleIsDocument, zoomIn);
	}
	
	/**
	 * The name check runs only for files the base controller rejects. For example, if the meta
	 * model path is a plain name, a file under the parent category with exactly that name is
	 * accepted.
	 */
	public boolean isValidDesignElement(IResource resource) {
		boolean valid =  super.isValidDesignElement(resource);
		if(!valid && resource != null && resource.getType() == IResource.FILE) {
			if (parentCatPath == null) {
				IMetaModelCategory parent = getMetaModelDescriptor().getParent();
				parentCatPath = MetaModelRegistry.getInstance().getMetaModelCategoryPath(parent);
			}
			// A file under the parent category named like the meta model path is valid
			if (checkParent(parentCatPath, resource)) {
				if(StringUtil.equals(getMetaModelDescriptor().getPath(), resource.getName())) {
					valid = true;
				}
	        }
		}
		return valid;
	}
	
	public boolean supportsFileExtension() {
		return false;
	}

}
