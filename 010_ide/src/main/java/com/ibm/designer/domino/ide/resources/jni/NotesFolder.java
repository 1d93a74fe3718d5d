/*
 * Folder design element whose creation and deletion go through Designer rather than direct note
 * writes. Creation runs the create-folder command on the project's command handler. Deletion sends
 * an IPC request against the project's design view and turns any error attribute in the reply into
 * an NsfException.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesFolder extends NotesDesignElement {
	
	public NotesFolder(IDominoDesignerProject project, IPath path ) {
		super( project, "metamodel.folders", path ); //$NON-NLS-1$
	}
	
	/**
	 * The name, metaModel and content arguments are not used; the command ID is passed as a
	 * string.
	 */
	@Override
	protected int createNewInternal(final IProgressMonitor monitor, final String name, String metaModel, final byte[] content) throws NsfException {
		return ((DominoDesignerProject)project).getDesignElementCommandHandler().executeNewFileCommand(CommandConstants.DB_CMD_CREATE_FOLDER+""); //$NON-NLS-1$
	}

	@Override
	protected void assertCreateSupported() throws NsfException {
	}
	
	/**
	 * Removes the folder from the design view through an IPC request
	 */
	@Override
	public boolean delete() throws NsfException {
		int nodeId = getNoteId();
		String designViewName = project.getViewDesc();
		// With no design view description there is nothing to send, and deletion reports success.
		if (StringUtil.isEmpty(designViewName)) {
			return true;
		}

		// Perform IPC
		NotesViewFolderIPCHandler ipcHandler = new NotesViewFolderIPCHandler(nodeId, designViewName, "Folders"); //$NON-NLS-1$
		ipcHandler.createXmlRequest();
		try {
			// The send runs on the calling thread, so the reply is available right after it.
			ipcHandler.performIPCSendOperationInSameThread();
			String response = ipcHandler.getResponse();
			// An empty response element counts as success; any other reply is parsed for error
			// attributes.
			if (!response.equals("<response/>\n")) { //$NON-NLS-1$
				XMLTextBuilder xmlTextBuilder = null;
				try {
					xmlTextBuilder = new XMLTextBuilder(ipcHandler.getResponse(), null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// We must parse the XML to see if an error occurred.
				XMLText root = xmlTextBuilder != null ? xmlTextBuilder.getXMLText() : null;
				if (root != null) {
					// Report errors given as attributes of the root
					if (root.getAttrMap().containsKey("customErrorMsg")) { //$NON-NLS-1$
						throw new NsfException((String)root.getAttrMap().get("customErrorMsg")); //$NON-NLS-1$
					} else if (root.getAttrMap().containsKey("statusmsg")) { //$NON-NLS-1$
						throw new NsfException((String)root.getAttrMap().get("statusmsg")); //$NON-NLS-1$
					}
				}
			}
		} catch (IPCException ipce) {
			throw new NsfException(ipce.toString());
		} 
		return true;
	}

}
