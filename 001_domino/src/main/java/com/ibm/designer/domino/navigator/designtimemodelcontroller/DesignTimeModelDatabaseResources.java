/*
 * Controls the database resources entry: it supplies an icon with a fallback, the stock
 * design-table descriptor and the shared loader, and leaves element creation and menu actions
 * empty.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelDatabaseResources extends DesignTimeModelController{
	/**
	 * The plugin icon is used when it is found; if the plugin returns null, the superclass icon is
	 * used instead.
	 */
	public ImageDescriptor getImageDescriptor(IDesignElement de) {
		ImageDescriptor id=NavigatorPlugin.getImageDescriptor("design/dataSources.gif");//$NON-NLS-1$
		if(id!=null){
			return id;
		}
		return super.getImageDescriptor(de);
	}
	public Object getAdapter(Class adapter) {
		if(adapter==IDesignTableDescriptor.class){
			// A plain descriptor, with no column override in this class.
			return new NCommonDesignTableDescriptor();
		}else if (adapter==ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}
	/**
	 * Does nothing, so no element is created for the given name.
	 */
	public void createDesignElement(ICommonDesignerProject desProject, String name){
		
	}
	public boolean supportsFileExtension() {
		return false;
	}
	/**
	 * Empty, so every action ID is ignored.
	 */
	@Override
	public void actionSelected(Shell shell, IActionDescriptor actionDescriptor,
			ICommonDesignerProject desProject, IDesignElement[] elements) {
	}
}
