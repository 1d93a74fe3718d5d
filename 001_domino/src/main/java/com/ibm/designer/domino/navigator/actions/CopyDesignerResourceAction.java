/*
 * Implements the navigator's Copy command on top of the clipboard shared with the base class.
 * updateSelection decides whether Copy is enabled. It accepts only design elements, or wrappers of
 * them, that share one metamodel, and rejects top-level nodes, projects, folders and web service
 * providers. runWithSelection passes the selected objects to copyToClipboard as a copy, not a cut.
 * dispose clears the shared clipboard.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.ExpandableDesignElement;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Copies source files from design element to clipboard.
 */
public class CopyDesignerResourceAction extends BaseCutCopyPasteAction {
	/**
	 * constructor
	 */
	public CopyDesignerResourceAction() {
		super(ActionFactory.COPY.getId(), ResourceHandler
				.getString("CopyDesignerResourceAction.Copy")); //$NON-NLS-1$
		setId(ActionFactory.COPY.getId());
		// Binds the action to the standard copy command so the workbench copy key binding reaches
		// it.
		setActionDefinitionId("org.eclipse.ui.edit.copy"); //$NON-NLS-1$
		setToolTipText(ResourceHandler
				.getString("CopyDesignerResourceAction.Copytheselectedresources")); //$NON-NLS-1$
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();

		setImageDescriptor(images
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		setDisabledImageDescriptor(images
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
	}

	/**
	 * The base call records the viewer first; an empty or null selection leaves the clipboard
	 * untouched.
	 */
	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject dproj, Object[] selObjects) {
        super.runWithSelection(viewer, dproj, selObjects);
        if (selObjects != null && selObjects.length > 0) {
            copyToClipboard(selObjects, false);
        }
    }
	
	/**
	 * Unlike the base class, this compares selected items with each other, not with the clipboard.
	 * For example, two XPages give true, while an XPage followed by a custom control gives false
	 * at the second item. An empty selection gives false. Objects of other types pass through and
	 * still enable Copy.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		_selection = selection;
		boolean result = false;
		Iterator iterator = selection.iterator();
		String metaModelId = null;
		
		while (iterator != null && iterator.hasNext()) {
			Object obj = iterator.next();
			
			// An expandable element is swapped for its metamodel descriptor, so the next check
			// rejects it as a top-level node; this happens only when its controller is a
			// DesignTimeModelController.
			if(obj instanceof ExpandableDesignElement ){
				 IDesignTimeModelController designModelController = ((ExpandableDesignElement)obj).getDesignTimeModelController();
				 if(designModelController instanceof DesignTimeModelController){
					 obj = ((DesignTimeModelController)designModelController).getMetaModelDescriptor();
				 }
			}	

			if (obj instanceof IMetaModelDescriptor
					|| obj instanceof ICommonDesignerProject
					|| obj instanceof IMetaModelCategory) {
				// copying top-level nodes is not supported
				return false;
			}

			else if (obj instanceof IFolder) {
				// copying folders is not supported
				return false;
			}
			if (obj instanceof ResourceWrapper) {
				IDesignElement designElem = ((ResourceWrapper) obj)
						.getDesignElement();

				// A wrapper without a design element is a folder-like node and disables Copy.
				if (designElem == null)
					return false;
				else {
					if (metaModelId == null
							|| StringUtil.equals(metaModelId, designElem
									.getMetaModelID()))
						metaModelId = designElem.getMetaModelID();
					else
						return false;
				}
			}
			if (obj instanceof IDesignElement) {

				if ("metamodel.webserviceproviders".equals(((IDesignElement) obj)
						.getMetaModelID())) {
					// copying webservice entities is not supported
					return false;
				} 

				if (!isMetaModelSupported(((IDesignElement) obj)
						.getMetaModelID())) {
					return false;
				}
				
				// The first element fixes metaModelId, and every later element must match it.
				if (metaModelId == null
						|| StringUtil.equals(metaModelId, ((IDesignElement) obj)
								.getMetaModelID()))
					metaModelId = ((IDesignElement) obj).getMetaModelID();
				else
					return false;

				IFile saveFile = ((IDesignElement) obj).getFile();

				if (saveFile != null) {
					IProject ide_project = saveFile.getProject();

					if (ide_project != null) {
						try {
							// Overwritten for each element with a file, so the last one's project
							// is kept; a lookup failure disables Copy.
							designerProject = DominoResourcesPlugin.getDominoDesignerProject(ide_project);
						} catch (NsfException e) {
							e.printStackTrace();
							return false;
						}
					}
				}
			}
			// Reached only by objects that passed every check above; one such object is enough to
			// enable Copy.
			result = true;
		}

		return result;
	}

	/**
	 * Clearing here empties the static clipboard that every cut, copy and paste action shares, not
	 * just this instance's.
	 */
	public void dispose() {
		clearClipBoard();
	}
	
	/**
	 * Does nothing; copying is driven by runWithSelection.
	 */
	public void run(ICommonDesignerProject dproj) {
		
	}
}
