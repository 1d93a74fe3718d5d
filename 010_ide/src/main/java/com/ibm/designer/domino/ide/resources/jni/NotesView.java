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

/**
 * View design element.
 */
public class NotesView extends NotesDesignElement {

	public NotesView(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.views", path); //$NON-NLS-1$
	}

	@Override
	protected int createNewInternal(IProgressMonitor aMonitor, String letterCode, String flags, byte[] content) throws NsfException {
		// call non-IPC code for plain file create (non pop-up menu driven)
		int retCode = 0;
		// create the view
		String sharedFolderCreateCmd = new StringBuilder()
				.append(CommandConstants.DB_CMD_CREATE_VIEW)
				.toString();
		// Requires the project to be a DominoDesignerProject; otherwise the cast fails.
		retCode = ((DominoDesignerProject) project).
				getDesignElementCommandHandler().executeNewFileCommand(sharedFolderCreateCmd);
		return retCode;
	}
	
	@Override
	protected void assertCreateSupported() throws NsfException {
		// do nothing
	}	
	
	/* (non-Javadoc)
	 * 
	 * @see com.ibm.designer.domino.ide.resources.jni.NotesDesignElement#delete()
	 *  A successful delete returns an empty response.
	 */
	@Override
	public synchronized boolean delete() throws NsfException{
		int viewNoteID = getNoteId();
		String pViewDesc = project.getViewDesc();

		// With no view descriptor, no IPC is sent and the delete reports success.
		if (StringUtil.isEmpty(pViewDesc)) {
			// don't bother with IPC, just java-space delete
			return true;
		}

		String classList = "Views";
		NotesViewFolderIPCHandler notesFolderIPC =
				new NotesViewFolderIPCHandler(viewNoteID, pViewDesc, classList);
		String reqParm = notesFolderIPC.createXmlRequest();

		try{
			notesFolderIPC.performIPCSendOperationInSameThread();	
			String response = notesFolderIPC.getResponse();
			// Only the exact empty response "<response/>\n" counts as success.
			if (!response.equals("<response/>\n")) {
				XMLTextBuilder xmlTxtBldr = null;
				try {
					xmlTxtBldr = new XMLTextBuilder(notesFolderIPC.getResponse(), null, false);
				} catch (Exception e) {
					e.printStackTrace();
					throw new NsfException(e.toString());
				}

				// An unparsable response has already been reported as an error above.
				XMLText xmlText = xmlTxtBldr != null ? xmlTxtBldr.getXMLText() : null;
				
					// a custom error message takes precedence over the status message
					 if (xmlText != null) {
						if (xmlText.getAttrMap().containsKey(
								"customErrorMsg"))                    
							throw new NsfException((String) xmlText.getAttrMap().get(
									"customErrorMsg"));
						if (xmlText.getAttrMap().containsKey(
								"statusmsg"))
							throw new NsfException((String) xmlText.getAttrMap().get(
									"statusmsg"));
					}
				
					
			}
		}catch(IPCException ie){
			// IPC failures are reported as a failed delete
			throw new NsfException(ie.toString());
		}
		// Every path that does not throw returns true.
		return true;
	}
	

}
