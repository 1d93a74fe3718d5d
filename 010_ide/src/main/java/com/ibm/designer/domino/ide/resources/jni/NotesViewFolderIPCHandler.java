/*
 * Sends the IPC request that deletes one view or folder note. The constructor captures the note
 * ID, view descriptor and class list, and createXmlRequest turns them into a DoDeleteView request
 * with selCount 1. processXmlResponse ignores the response and returns TRUE, so callers such as
 * NotesView read the raw text through getResponse and judge success themselves.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

/**
 * Class to handle IPC for delete of a view or folder
 *
 */
public class NotesViewFolderIPCHandler extends AbstractIPCHandler {
	int noteID =0;
	String pViewDesc = ""; //$NON-NLS-1$
	String notesClass = ""; //$NON-NLS-1$
	
	NotesViewFolderIPCHandler(int noteID, String pViewDesc, String notesClass){
		this.noteID = noteID;
		this.pViewDesc = pViewDesc;
		this.notesClass = notesClass;
	}

	/**
	 * Create the XML IPC Request to delete a View or Folder
	 */
	protected String createXmlRequest() {
		String  newFileName = null;
		String   cratOrOpen = null;   
		XMLText xml = new XMLText( "request" );
		XMLElement deList = xml.addChild( "designElementList" );
		deList.addAttr("actionState", "DoDeleteView" );
		deList.addAttr( "pViewDesc", pViewDesc );
		deList.addAttr("selCount", "1");	
		// The note ID is sent as a decimal string, for example 1234 becomes itemList "1234".
		deList.addAttr("itemList", new Integer(noteID).toString());
		deList.addAttr("classList", notesClass);

		return xml.toString();
	}

	
	protected Object processXmlResponse( IPCResponse response ) throws IPCException {
		return Boolean.valueOf(true);     
	}
}
