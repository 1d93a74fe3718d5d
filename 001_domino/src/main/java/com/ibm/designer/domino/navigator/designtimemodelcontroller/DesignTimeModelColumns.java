/*
 * Handles shared-column design elements in the navigator. It dispatches the open, new, "who is
 * using" and sign actions, supplies the icon and the design table's columns, and reports that
 * columns accept comments and aliases. The "who is using" action sends one IPC request per
 * selected column, naming the project's view description and the column's note ID; the response is
 * discarded.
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
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Implementation of model controller for columns.
 * 
 */
public class DesignTimeModelColumns extends ClassicDesignTimeModelController {

	/**
	 * "column.open" and "deselt.sign" are compared case-sensitively, while "column.new" and
	 * "column.whoisusingcol" ignore case. The element-based actions are skipped when ddes is null.
	 */
	@Override
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDesc, ICommonDesignerProject project, IDesignElement[] ddes) {
		if(actionDesc.getID().equals("column.open") && ddes != null) { //$NON-NLS-1$ 
			for(int i = 0; i < ddes.length; i++) {
				openDesignElement(project, ddes[i]);
			}
		}
		
		// new
		if("column.new".equalsIgnoreCase(actionDesc.getID())) {
			LWPDOnePageDialog dialog = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewColumnWizard", //$NON-NLS-1$
					new StructuredSelection(new Object[] { project, getMetaModelDescriptor()}), shell ) {
				@Override
				protected void configureShell(Shell shell) {
					super.configureShell(shell);
					shell.setImage(NavigatorPlugin.getImage("designer16.gif")); //$NON-NLS-1$
				}
			};
			dialog.open();
		}
		if(actionDesc.getID().equalsIgnoreCase("column.whoisusingcol") && ddes != null) { //$NON-NLS-1$ 
			for(int i = 0; i < ddes.length; i++) {
				IDesignElement el = ddes[i];
				// Since el is already typed IDesignElement, this test is false only for a null
				// array entry, so it just skips null slots.
				if (el instanceof IDesignElement) {
					// The cast requires a Domino designer project; any other project type fails
					// here with a ClassCastException.
					IDominoDesignerProject dominoProject = (IDominoDesignerProject)project;
					NotesDesignElement nel = DominoResourcesPlugin.getNotesDesignElement(el);
					whoIsUsingSharedCols(dominoProject.getViewDesc(), nel.getNoteId());
				}
			}
		}
				
		if(actionDesc.getID().equals("deselt.sign") && ddes != null) { //$NON-NLS-1$ 
			DesignElementUtil.signElements(ddes);
		}
	}
	
	/**
	 * Does nothing unless Notes has been initialized. Otherwise it sends a "request" document with
	 * a "designElementList" child whose attributes carry the view description, the note ID in
	 * decimal (for example 2310 becomes "2310") and the WhoIsUsingSharedCol action state.
	 * processXmlResponse returns null, so nothing from the reply is used.
	 */
	public void whoIsUsingSharedCols(final String viewDesc, 
			final int noteId) {
		if (DominoResourcesPlugin.getDefault().isNotesInited()) {
			try {
				AbstractIPCHandler handler = new AbstractIPCHandler() {
					protected String createXmlRequest() {
						Object docRoot = null;
						Object caughtErr = null;
						XMLText xml = new XMLText("request"); //$NON-NLS-1$
						XMLElement objElem = xml.addChild("designElementList"); //$NON-NLS-1$
						objElem.addAttr("pViewDesc", viewDesc); //$NON-NLS-1$
						objElem.addAttr("noteId", Integer.toString(noteId)); //$NON-NLS-1$
						objElem.addAttr("actionState", "WhoIsUsingSharedCol");
						return xml.toString();
					}

					protected Object processXmlResponse(IPCResponse ipcresponse) throws IPCException {
						return null;
					}				
				};
				// If the send fails with an IPCException, control passes to the catch below and no
				// result is returned.
				handler.performIPCSendUIOperation(); // Throws IPCException
			} catch (IPCException ipce) {
				// IPC failures are printed and reported to the user in an error dialog.
				ipce.printStackTrace();	
				LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ipce.getMessage());
			}
		}
	}
	
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement ddElem) {
		ImageDescriptor imgDesc = NavigatorPlugin.getImageDescriptor("navigatorIcons/ColumnsChild.png"); //$NON-NLS-1$
		return imgDesc!=null?imgDesc:super.getImageDescriptor(ddElem);
	}
	
	/**
	 * Builds the same table as custom controls, plus an alias column right after the name column
	 * to match supportsAlias. The lock column still appears only when the project allows design
	 * locking.
	 */
	@Override
	public Object getAdapter(Class adapter) {
		if(adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {
				@Override
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					 ArrayList<IDesignColumnDescriptor> list = new ArrayList<IDesignColumnDescriptor>();
					 list.add(defaultCol);
					 list.add(aliasCol);
					 list.add(modifiedDateCol);
					 list.add(modifiedByCol);
					 if(desProject.isDesignLockingAllowed()) {
						 list.add(lockCol);
					 }
					 list.add(norefreshCol);
					 list.add(inheritsdesignCol);
					 list.add(hideNoteCol);
					 list.add(hideWebCol);
					 list.add(commentCol);
					 return list.toArray(new IDesignColumnDescriptor[list.size()]);
				}
			};
		} else if(adapter == ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}
	
	public boolean supportsComment() {
		return true;
	}
	
	/**
	 * Returning true here goes together with the alias column that getAdapter adds to the table.
	 */
	@Override
	public boolean supportsAlias() {
		return true;
	}
}
