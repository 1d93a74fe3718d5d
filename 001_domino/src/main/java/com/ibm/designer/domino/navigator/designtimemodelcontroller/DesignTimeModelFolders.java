/*
 * Acts as the navigator controller for folder design elements, handling open, create and sign
 * actions. getAdapter supplies the design-table columns and the shared loader. openDesignElement
 * sends private desktop folders to a dedicated opener and leaves every other folder to the
 * superclass. New folders are created inside a UI job scheduled with the serialized IPC rule and
 * family from NsfUtil.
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
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelFolders extends ClassicDesignTimeModelController {

	/**
	 * Only "folder.new" is matched ignoring case; "folder.open" and "deselt.sign" need the exact
	 * id and a non-null selection. The superclass actionSelected is not called, so other ids do
	 * nothing here. The project parameter is final because the creation runnable captures it.
	 */
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor, final ICommonDesignerProject designerProject, IDesignElement designElement[])
	{
		if(actionDescriptor.getID().equals("folder.open") && (designElement != null) ){
			for(int i = 0; i < designElement.length; i++){
					openDesignElement(designerProject, designElement[i]);
			}
		}
		
		if ("folder.new".equalsIgnoreCase(actionDescriptor.getID())) {
			// The runnable creates the element with this controller's meta-model id, then cancels
			// jobs in the serialized IPC family. An NsfException skips that cancel and is only
			// printed.
			Runnable runnable = new Runnable() {
				public void run()
				{
					try
					{
						NsfResourceManager.getNsfResourceManager().createNDesignElement(
										null, (IDominoDesignerProject) designerProject,
											getMetaModelDescriptor().getID(), null);
						Job.getJobManager().cancel(NsfUtil.getSerializedIpcFamily());
					}
					catch (NsfException e)
					{
						e.printStackTrace();
					}
				} 
			};
			// The job is submitted under the serialized IPC rule and family, the same family the
			// runnable cancels once the folder is created.
			NsfUtil.executeAsUIJob(ResourceHandler.getString("DesignTimeModelFolders.CreatingNewFolder"), runnable, NsfUtil.getSerializedIpcRule(), NsfUtil.getSerializedIpcFamily());
		}
		
		if(actionDescriptor.getID().equals("deselt.sign") && (designElement != null) ) {
			DesignElementUtil.signElements(designElement);
		}
	}

	/**
	 * The superclass image is used only when the plugin returns no descriptor for the folder icon.
	 */
	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/folderChild.png");    // $NON-NLS-1$
		if (id != null) {
			return id;
		}
		return super.getImageDescriptor(designElement);
	}

	/**
	 * The column order matches the files controller minus size. Lock appears only when design
	 * locking is allowed and language only for multilingual projects, giving 9 columns with
	 * neither, 10 with one and 11 with both.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IDesignTableDescriptor.class)
		{
			return new NCommonDesignTableDescriptor()
			{
			    public IDesignColumnDescriptor[] getColumnDescriptors()
			    {
                    ArrayList arraylist = new ArrayList();
                    arraylist.add(defaultCol);
                    arraylist.add(aliasCol);
                    arraylist.add(modifiedDateCol);
                    arraylist.add(modifiedByCol);
                    if (desProject.isDesignLockingAllowed())
                    {
                    	arraylist.add(lockCol);
                    }
                    arraylist.add(norefreshCol);
                    arraylist.add(inheritsdesignCol);
                    arraylist.add(hideNoteCol);
                    arraylist.add(hideWebCol);
                    if (desProject.isMultiLingual())
                    	arraylist.add(languageCol); 
                    arraylist.add(commentCol);

                    return (IDesignColumnDescriptor[])arraylist.toArray(new IDesignColumnDescriptor[arraylist.size()]);
                    
			    }
			};
		}
		
		if (adapter == ILoader.class)
        {
            return NDesignTableDataLoader.getInstance();
        }
        return super.getAdapter(adapter);
	}
	
	 /**
	  * A private desktop folder returns true whether or not the template warning lets the open go
	  * ahead. Any exception, including one from the element lookup or the superclass open, is
	  * printed and yields false.
	  */
	 public boolean openDesignElement(ICommonDesignerProject  designerProject,IDesignElement designElemet)
	 {
		 try
		{
			NotesDesignElement notesdesignelement = DominoResourcesPlugin.getNotesDesignElement(designElemet.getResource());
			if(notesdesignelement.isPrivateDesktop())
			{
				if(NavigatorUtil.doTemplateWarning(designerProject, designElemet))
		                {
		                    DesignElementUtil.openDesktopPrivateViewFolder(notesdesignelement);
		                    return true;
		                }
		                else
		                {
		                    return true;
		                }
		            }
		            return super.openDesignElement(designerProject, designElemet);
		        }
		        catch(Exception exception)
		        {
		            exception.printStackTrace();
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
