/*
 * Drives the DXL utility menu items: selectionChanged enables each item from the current
 * selection, and run maps the item's action id to a command constant and sends it over IPC. The
 * request lists the selected design elements, except for the design reporter, which needs only the
 * project's view description. The response is not used, and failures end in an error dialog.
 */
package com.ibm.designer.domino.menus;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.commons.DesignerUISelection;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class DxlUtilsMenu implements IWorkbenchWindowActionDelegate {
	private ISelection _oldSelection = null;
    
	public void dispose() {    	
	}

	public void init(IWorkbenchWindow window) {
	}
	
	/**
	 * These ids are matched against action.getId(), not against the definition id.
	 */
	static final String EXPORT_CMD = "com.ibm.workplace.dominodesigner.dxlexportutil"; //$NON-NLS-1$
	static final String VIEW_CMD = "com.ibm.workplace.dominodesigner.viewer"; //$NON-NLS-1$
	static final String TRANSFORM_CMD = "com.ibm.workplace.dominodesigner.dxltransformer"; //$NON-NLS-1$
	
	public void run(IAction action) {    
		int cmdID = 0;
		String actionID = action.getId();

		if ( actionID.equals(EXPORT_CMD) ) {
			cmdID = CommandConstants.COMMON_CMD_EXPORT_AS_XML;
		} else if ( actionID.equals(VIEW_CMD) ) {        
		  	cmdID = CommandConstants.COMMON_CMD_VIEW_AS_XML;
		} else if ( actionID.equals(TRANSFORM_CMD) ) {        
			cmdID = CommandConstants.COMMON_CMD_DESIGN_REPORTER;
		} 
		// cmdID stays 0 for an unknown action id, and nothing is sent.
		if ( cmdID != 0 )
			execCmdOnSelection( cmdID );
	}


	public void selectionChanged(IAction action, ISelection selection) {
		if (_oldSelection != null && _oldSelection.equals(selection)) return;

		_oldSelection = selection;
		boolean enabled = false;
		int elementCount = 0;     
		
		String actionID = action.getId();
		// Only the transform item works on a whole project; the export and view items need at
		// least one selected design element.
		boolean enabledForProject = actionID.equals(TRANSFORM_CMD) ? true : false;
	
		if (enabledForProject) {
			enabled = DesignerUIResource.isProjectSelected(selection);
		} else {
			elementCount = DesignerUIResource.getDesignElementCount(selection);
			enabled = (elementCount > 0);
		}
		action.setEnabled(enabled);
	}	    
		
	void execCmdOnSelection(final int cmdID) {
		try {
			new AbstractIPCHandler() {
				
				protected String createXmlRequest() {    	   
					boolean isDesReporter = (cmdID == CommandConstants.COMMON_CMD_DESIGN_REPORTER);

					IDominoDesignerProject desProject = null;
	    	   
					DesignerUISelection desSel = 
						DesignerUIResource.getDesignerSelection(null, isDesReporter);
					desProject = desSel.getProject();
					XMLText reqElem = new XMLText("request"); //$NON-NLS-1$
					XMLElement elem2 = reqElem.addChild("designElementList"); //$NON-NLS-1$
	    	   
					elem2.addAttr("actionState", "ExecuteOnSelected"); //$NON-NLS-1$ //$NON-NLS-2$
					// The command constant is written as a decimal string attribute.
					elem2.addAttr("commandID", cmdID+""); //$NON-NLS-1$ //$NON-NLS-2$

					if (desProject != null) {
						elem2.addAttr("pViewDesc", desProject.getViewDesc()); //$NON-NLS-1$
						// For the design reporter only pViewDesc is added; for export and view,
						// each selected note is inserted with note and id passed as the names to
						// use. Without a project, the request holds just actionState and
						// commandID.
						if (!isDesReporter) {
							desSel.insertNotesIntoRequest(elem2, "note", "id"); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}	    	   	
					return reqElem.toString();    	   
				}

				protected Object processXmlResponse(IPCResponse ipcRsp)
				throws IPCException {	    	   
					// The reply content is ignored.
					return null;
				}
            
			}.performIPCSendUIOperation();
		} catch (Exception e) {	    	
			// Any exception escaping the IPC send is printed and then reported in an error dialog
			// with no parent shell.
			e.printStackTrace();
			MessageDialog.openError(null, "DXL Utilities", //$NON-NLS-1$
					"The command could not be run: " + e.toString()); //$NON-NLS-1$
		}
	}
}
