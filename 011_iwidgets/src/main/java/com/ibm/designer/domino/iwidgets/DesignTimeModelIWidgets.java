/*
 * Supplies the navigator behaviour for widget design elements. It dispatches the open, new and
 * sign actions by ID, picks the tree icon, builds the column list for the design table view and
 * drops file extensions from displayed names. Opening goes through openDesignElement, which
 * actionSelected calls once for each selected element. Creating a new element hands the project
 * and this model's descriptor to a one-page wizard dialog.
 */
package com.ibm.designer.domino.iwidgets;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelFiles;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class DesignTimeModelIWidgets extends DesignTimeModelFiles {

	/**
	 * IDs are compared exactly. A null selection skips open and sign but still lets new run. The
	 * open check stands apart from the new/sign chain, so that chain is evaluated after it, though
	 * one ID cannot match more than one branch.
	 */
	public void actionSelected(Shell shell,
			IDesignTimeModelController.IActionDescriptor actionDescriptor,
			ICommonDesignerProject designerProject,
			IDesignElement[] selectedElements) {
		
		
		if (actionDescriptor.getID().equals("iwidget.open") && selectedElements != null) { //$NON-NLS-1$
			for (int i=0; i<selectedElements.length; i++) {
				openDesignElement(designerProject, selectedElements[i]);
			}
		}
		if (actionDescriptor.getID().equals("iwidget.new")) { //$NON-NLS-1$
			// The wizard is found by this ID string, and the selection it receives holds the
			// project first and this model's descriptor second.
			LWPDOnePageDialog dlg = new LWPDOnePageDialog( 
					"com.ibm.designer.domino.iwidgets.wizard.NewIWidgetWizard", 
					new StructuredSelection(new Object[] { designerProject , getMetaModelDescriptor() }),
					shell) {
				@Override
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					// Only the dialog window's icon is replaced; the rest of the shell setup comes
					// from the superclass.
					newShell.setImage(NavigatorPlugin.getImage("designer16.gif")); //$NON-NLS-1$
				}
			};
			dlg.open();		
		}
		else if (actionDescriptor.getID().equals("iwidget.sign") && selectedElements != null) { //$NON-NLS-1$
			DesignElementUtil.signElements(selectedElements);
		}
	}
	
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement file) {
		// If the bundled image cannot be found, the inherited icon is returned instead.
		ImageDescriptor icon = Activator.getImageDescriptor("widget_child.png");
		if (icon != null) 
			return icon;
		else
			return super.getImageDescriptor(file);
	}
	
	@Override
	public Object getAdapter(Class adapterType) {
		if (adapterType == IDesignTableDescriptor.class) {
			// A new descriptor is built on each request, and the column list is rebuilt on each
			// call, so changes to the project's locking or language settings appear the next time
			// the columns are asked for.
			return new NCommonDesignTableDescriptor()
			{
				@Override
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					ArrayList<IDesignColumnDescriptor> list = new ArrayList<IDesignColumnDescriptor>();
					list.add( defaultCol );
					list.add( modifiedDateCol );
					list.add( modifiedByCol );		
					// The lock and language columns are conditional: with locking off and a single
					// language the array has 8 columns, and with both settings on it has 10.
					if (desProject.isDesignLockingAllowed()) {
						list.add( lockCol );					
					}
					list.add( norefreshCol );
					list.add( inheritsdesignCol );
					list.add( hideNoteCol );
					list.add( hideWebCol );
					if (desProject.isMultiLingual()) {
						list.add( languageCol );
					}
					list.add( commentCol );
					return list.toArray(new IDesignColumnDescriptor[list.size()]) ;
				}
			};
		}
		// Table data for this model comes from the shared loader instance; other adapter types go
		// to the superclass.
		if (adapterType == ILoader.class)
			return NDesignTableDataLoader.getInstance();
		else
			return super.getAdapter(adapterType);
	}
	
	public boolean supportsFileExtension() {
		return true;
	}
	
	public boolean supportsAlias() {
		return false;
	}
	
	public boolean showFileExtension() {
		return false;
	}
	
	/**
	 * With the flags set here (extensions supported but not shown), the text from the last dot on
	 * is removed: "clock.xml" becomes "clock", "a.b.xml" becomes "a.b", and a name without a dot
	 * comes back unchanged.
	 */
	public String decorateDesignElementName(String name) {
		if (!showFileExtension() && supportsFileExtension()) {
			int dot = name.lastIndexOf('.');
			if (dot != -1)
				return name.substring(0, dot);
		}
		return name;
	}
	
	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement element) {
		
		
		// The active page of the current workbench window is looked up on every call.
		IWorkbenchPage activePage = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage(); 
		Image image = NavigatorPlugin.getImage("exportNotes.gif"); //$NON-NLS-1$
		String editorID = "com.ibm.domino.designer.WidgetEditor"; //$NON-NLS-1$
		
		try {
			// The result is whatever the shared helper reports. A PartInitException is printed and
			// turned into false, so actionSelected goes on to the next element.
			return DesignElementUtil.openDesignElement(designerProject,element,activePage,image,editorID);
		} catch (PartInitException pix) {
			pix.printStackTrace();
			return false;
		}
	}
}
