/*
 * Acts as the navigator controller for frameset design elements. actionSelected opens each
 * selected frameset, signs the selection or shows the new-frameset wizard; any other id does
 * nothing, because the superclass actionSelected is not called. getAdapter supplies the
 * design-table columns and the shared data loader, and getImageDescriptor falls back to the
 * superclass image when the plugin has none.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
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

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelFramesets extends ClassicDesignTimeModelController 
{
	/**
	 * The "framesets.open" and "deselt.sign" ids are compared case-sensitively and skipped for a
	 * null selection, while "framesets.new" ignores case and needs no selection.
	 */
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor, ICommonDesignerProject commonDesProject, IDesignElement designElement[])
	{
		if(actionDescriptor.getID().equals("framesets.open") && (designElement != null) ){
			for(int i = 0; i < designElement.length; i++){
				openDesignElement(commonDesProject, designElement[i]);
			}
		}
		if("framesets.new".equalsIgnoreCase(actionDescriptor.getID()))
        {
			// Any exception from building or opening the wizard is caught, so it never reaches the
			// caller. It is written to the editor log only when error logging is enabled and is
			// otherwise dropped.
			try
            {
                // The wizard receives the project and this controller's meta-model descriptor as
                // its selection; the anonymous subclass only sets the shell icon.
                new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFramesetWizard",
                        new StructuredSelection(new Object[] { commonDesProject, getMetaModelDescriptor() }),
                        shell)
                {
                    protected void configureShell(Shell newShell)
                    {
                        super.configureShell(newShell);
                        newShell.setImage(NavigatorPlugin.getImage("designer16.gif"));
                    }
                }.open();
                
            }
			catch (Exception e)
            {
                if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(DesignTimeModelFramesets.class,
                            "actionSelected", e,
                            "Error thrown when calling actionSelected.", new Object[0]);
            }
        }
		if(actionDescriptor.getID().equals("deselt.sign") && (designElement != null) ) {
			DesignElementUtil.signElements(designElement);
		}
	}

	/**
	 * The superclass image is returned only when the plugin has no descriptor for the frameset
	 * icon.
	 */
	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		ImageDescriptor id = NavigatorPlugin.getImageDescriptor("navigatorIcons/fsetChild.png");    // $NON-NLS-1$
		if (id != null) {
			return id;
		}
		return super.getImageDescriptor(designElement);
	}
	
	/**
	 * The descriptor is rebuilt on each call with no size column. Lock depends on design locking
	 * being allowed and language on the project being multilingual, so there are 9 columns with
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
		
		// ILoader requests share the singleton loader; every other adapter type is resolved by the
		// superclass.
		if (adapter == ILoader.class)
        {
            return NDesignTableDataLoader.getInstance();
        }
        return super.getAdapter(adapter);
	}
	public boolean supportsAlias() {
		return true;
	}
	
	public boolean supportsComment() {
		return true;
    }
}
