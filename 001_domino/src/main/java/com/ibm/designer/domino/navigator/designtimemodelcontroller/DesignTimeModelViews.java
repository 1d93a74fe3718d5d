/*
 * Manages view design elements in the navigator. actionSelected opens the selected views, creates
 * a new view in a UI job serialised with other IPC work, or signs the selection. getAdapter
 * supplies the design-table columns and data loader. openDesignElement sends elements whose Notes
 * design element reports isPrivateDesktop to a separate folder-opening helper, and all other
 * elements to the inherited opener.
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
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.util.ArrayList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelViews extends ClassicDesignTimeModelController {

	public DesignTimeModelViews() {
		super();
	}

	public void actionSelected(final Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor,
			final ICommonDesignerProject designerProject, IDesignElement[] designElements) {
		// This check stands alone, while "new" and sign form an if/else pair.
		if (actionDescriptor.getID().equals("view.open") && designElements != null) {
			for (int i = 0; i < designElements.length; i++) {
				openDesignElement(designerProject, designElements[i]);
			}
		}
		if ("view.new".equalsIgnoreCase(actionDescriptor.getID())) {
			
			// The view is created inside this task, which runs later as a UI job, so
			// actionSelected returns before the new view exists. The shell and project are final
			// so the task can capture them.
			Runnable createViewTask = new Runnable() {
			
				public void run() {
					try {
						// The call passes null as its first and last arguments, the project cast
						// to IDominoDesignerProject, and the meta-model ID that identifies the
						// element type.
						NsfResourceManager.getNsfResourceManager().createNDesignElement(null,
								(IDominoDesignerProject) designerProject,
								getMetaModelDescriptor().getID(), null);
						// After a successful create, this cancels jobs in the same serialised IPC
						// family that this job was scheduled under.
						Job.getJobManager().cancel(NsfUtil.getSerializedIpcFamily());
					} catch (NsfException e) {
						e.printStackTrace();
						// The error dialog's title uses the same resource string as the job name.
						MessageDialog.openError(shell, ResourceHandler.getString("DesignTimeModelViews.CreatingNewView"),
								e.getLocalizedMessage());
					}
				}
				
			};
			// Running the task with the serialised IPC rule keeps it from running at the same time
			// as other jobs holding that rule.
			NsfUtil.executeAsUIJob( ResourceHandler.getString("DesignTimeModelViews.CreatingNewView"),
					createViewTask, NsfUtil.getSerializedIpcRule(), NsfUtil.getSerializedIpcFamily() );
		}
		else if (actionDescriptor.getID().equals("deselt.sign") && designElements != null) {
			DesignElementUtil.signElements(designElements);
		}
	}

	/**
	 * The inherited icon is the fallback when this image path yields nothing.
	 */
	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		ImageDescriptor viewImagedescriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/viewChild.png");
		if (viewImagedescriptor != null)
			return viewImagedescriptor;
		else
			return super.getImageDescriptor(designElement);
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {

				// Nine columns are always present, and the lock and language columns are added
				// only when locking is allowed or the project is multilingual. For example, a
				// project that is multilingual but has no locking gets 10 columns.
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
		} else if (adapter == ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}
	
	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement)
	{		
	    try{
	    // Any exception, including one from looking up the Notes design element or from the
	    // inherited opener, is printed and results in false.
	    NotesDesignElement ndesignElement = DominoResourcesPlugin.getNotesDesignElement(designElement.getResource());
		if (ndesignElement.isPrivateDesktop()){
			
			// When the template warning is declined, the method reports success without opening
			// the view.
			if (!NavigatorUtil.doTemplateWarning(designerProject, designElement))return true;
			
			// Views flagged isPrivateDesktop never reach the inherited opener.
			DesignElementUtil.openDesktopPrivateViewFolder(ndesignElement);
			return true;
						
		}
			else
				return  super.openDesignElement(designerProject, designElement);

	    }
	    catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean supportsComment() {
		return true;
	}

	public boolean supportsAlias() {
		return true;
	}
}
