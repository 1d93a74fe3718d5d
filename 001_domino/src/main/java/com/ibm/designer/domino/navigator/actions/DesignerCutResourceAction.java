/*
 * Cuts the selected design elements out of a Designer project. runWithSelection turns each
 * selected object into a workspace resource and stops if any of them is open in an editor. It then
 * copies the selection to the clipboard. Next it either refreshes the EFS container of the
 * clipboard's meta model, when the operation is handled via IPC, or deletes the resources in a
 * workspace job. updateSelection enables the action only for a non-empty selection with no
 * categories, descriptors, projects or folders, where every design element shares one meta model
 * ID.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.ExpandableDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class DesignerCutResourceAction extends BaseCutCopyPasteAction {

	/**
	 * Registers under the workbench's standard cut ID and command ID so the global cut binding
	 * reaches this action. The icons come from the workbench's shared images.
	 */
	public DesignerCutResourceAction() {
		super(ActionFactory.CUT.getId(), ResourceHandler
				.getString("CutDesignerResourceAction.Cut"));//$NON-NLS-1$
        
		setId(ActionFactory.CUT.getId());
		setActionDefinitionId("org.eclipse.ui.edit.cut"); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("CutDesignerResourceAction.Cuttheselectedresources"));//$NON-NLS-1$
		
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_CUT));
		setDisabledImageDescriptor(images.getImageDescriptor(
				ISharedImages.IMG_TOOL_CUT_DISABLED));
	}

    /**
     * Intentionally empty; the cut is carried out by runWithSelection, which receives the selected
     * objects.
     */
    public void run(ICommonDesignerProject designerProject) {
    }

    protected void runWithSelection(DDViewer viewer, final ICommonDesignerProject designerProject, Object[] objects) {
    	// Parallel to objects. A slot stays null when its object is none of the three handled
    	// types. When an object matches more than one type, the later check's file wins.
    	final IResource[] resources = new IResource[objects.length];
		for(int i = 0; i < objects.length; i++){
			if (objects[i] instanceof IResource) {
				resources[i] = (IResource) objects[i];
			}

            if (objects[i] instanceof IDesignElement) {
				resources[i] = ((IDesignElement) objects[i]).getFile();
			}

			if (objects[i] instanceof ResourceWrapper) {
				resources[i] = ((ResourceWrapper) objects[i]).getDesignElement().getFile();
			}
			
			// Abandons the whole cut at the first element open in an editor. This happens before
			// anything is copied, so neither the clipboard nor the project is touched.
			if (objects[i] != null) {
				if (DesignElementUtil.isOpenInEditor(resources[i])) {
					DesignElementUtil.warnDeleteElementOpen(resources[i]);					
					return;
				}
			}
		}

    	// The copy happens before any deletion so the clipboard holds the content before the
    	// resources are removed.
    	copyToClipboard(objects, true);
        if(isHandledViaIPC()) {
        	try {
        		// In IPC mode nothing is deleted here. The EFS container for the meta model named
        		// by the inherited clipBoardMetaModelId is refreshed at infinite depth so the
        		// workspace reflects the changes. The cast requires a Domino project.
        		IMetaModelDescriptor ml = MetaModelRegistry.getInstance().lookupModel(clipBoardMetaModelId);
        		((IDominoDesignerProject)designerProject).getEfsContainer(ml).refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			} catch (CoreException e) {
				e.printStackTrace();
			}
    	}
    	else {
    		// Each resource is deleted with force set to true. The job stops at the first failure
    		// and returns an ERROR status; resources deleted before the failure stay deleted.
    		WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("DesignerCutResourceAction.Runningcutaction")) { //$NON-NLS-1$
    			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
    				for (int i=0; i < resources.length; i++) {
    					try {
    						resources[i].delete(true, null);
    					} catch (CoreException e) {
    						return new Status(IStatus.ERROR, "com.ibm.designer.domino.navigator", ResourceHandler.getString("DesignerCutResourceAction.Errorexecutingcutaction"), e);   //$NON-NLS-1$ //$NON-NLS-2$
    					}
    				}
    				return Status.OK_STATUS;
    			}

    		};
    		// Locking the project as the scheduling rule keeps other workspace operations on it
    		// from running while the deletes are in progress.
    		job.setRule(designerProject.getProject());
    		job.schedule();
    	}
	}

    /**
     * Stores the selection and rejects an empty one. Example: two forms give true; a form followed
     * by a view gives false at the view, because its meta model ID differs from the one recorded.
     */
    protected boolean updateSelection(IStructuredSelection s) {
		this._selection = s;
		String metaModelID = null;
		Iterator iter = s.iterator();
		if(!iter.hasNext())
			return false;
		while (iter != null && iter.hasNext()) {
			Object obj = iter.next();
            // An expandable element whose controller is a DesignTimeModelController is replaced by
            // that controller's descriptor, so the next check rejects it like a category node.
            if (obj instanceof ExpandableDesignElement) {
                IDesignTimeModelController dtmc = ((ExpandableDesignElement)obj).getDesignTimeModelController();
                if (dtmc instanceof DesignTimeModelController) {
                    obj = ((DesignTimeModelController)dtmc).getMetaModelDescriptor();
                }
            }

            if (obj instanceof IMetaModelDescriptor || obj instanceof IMetaModelCategory || obj instanceof ICommonDesignerProject || obj instanceof IFolder) {
				return false;
			}
			
			if (obj instanceof ResourceWrapper) {
				IDesignElement de = (((ResourceWrapper)obj).getDesignElement());
				// A wrapper with no design element behind it disables the action.
				if (de == null) {
					return false;
				}
				
				if (metaModelID != null && (!StringUtil.equals(metaModelID, de.getMetaModelID()))) {
					return false;
				}
				metaModelID = de.getMetaModelID();
			}
			
			if (obj instanceof IDesignElement) {
			    String mmId = ((IDesignElement)obj).getMetaModelID();
			    
			    //do not allow web services providers to be cut
			    if ("metamodel.webserviceproviders".equals(mmId)) { //$NON-NLS-1$
			        return false;
			    }
			    
				// The first element sets metaModelID and each later element must match it exactly.
				if (metaModelID != null && (!StringUtil.equals(metaModelID, ((IDesignElement)obj).getMetaModelID()))) {
					return false;
				}
				metaModelID = ((IDesignElement)obj).getMetaModelID();

				// Points the designerProject field at the project owning the element's file. With
				// several elements the last one wins. On NsfException the previous value is kept.
				IFile file = ((IDesignElement)obj).getFile();
				if (file != null) {
					IProject proj = file.getProject();
					if (proj != null) {
						try {
							designerProject = DominoResourcesPlugin.getDominoDesignerProject(proj);
						} catch (NsfException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return true;
	}

}
