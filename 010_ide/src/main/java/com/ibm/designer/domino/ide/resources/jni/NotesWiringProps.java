/*
 * Wiring properties file element bound to "metamodel.wiringproperties" and stored with file flag
 * "34567C:Q". After a create and after every save, it sends a "wiring.postsave" IPC request
 * carrying the project's view descriptor and the note's ID. Failures of that notification are
 * printed and never propagated, so a create or save that succeeded still returns normally.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Open everything related to this as a wiring props file
 *
 */
public class NotesWiringProps extends NotesFile {
	
	public NotesWiringProps(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.wiringproperties", path); //$NON-NLS-1$
	} 

	@Override
	protected String getFileFlag() {
		return "34567C:Q"; //$NON-NLS-1$
	}
	
	@Override
	protected int createNewInternal(IProgressMonitor aMonitor, String letterCode,
			String flags, byte[] content) throws NsfException {
		// The notification is sent after the base create returns, whatever its return code.
		int retCode = super.createNewInternal(aMonitor, letterCode, flags, content);
		// notify Notes that the wiring properties were saved
		doPostSave();
		return retCode;
	}

	
	@Override
	public synchronized void saveContent(int dwCreateMode,
			byte[] incomingDxlContent, IProgressMonitor aMonitor) throws NsfException {
		super.saveContent(dwCreateMode, incomingDxlContent, aMonitor);
		// notify Notes that the wiring properties were saved
		doPostSave();
	}

	/**
	 * Send the wiring post-save IPC request for this note
	 */
	private void doPostSave() {
		// The note ID and view descriptor are read into final locals before the handler is built,
		// because the anonymous class captures them.
		final int noteID = getNoteId();
		try {
			final String viewdesc = project.getViewDesc();
			AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
 
				@Override
                protected String createXmlRequest() {
                    String 			ndxId 				=	null; 
                    String 			sessionId 			=	null;
                    XMLText 		xml 				= 	null;
                                                       
                    xml = new XMLText( "request" );
                    XMLElement deList = xml.addChild( "designElementList" );
                    deList.addAttr( "actionState", "wiring.postsave" );

                    deList.addAttr( "pViewDesc", viewdesc);

                    // The ID goes out as a decimal string, for example 2310 becomes noteId "2310".
                    deList.addAttr( "noteId", new StringBuilder().append(noteID).toString() );
					return xml.toString();
                    
                }

			    // The response text is ignored and null is returned, so a reply from Notes never
			    // fails the save.
			    protected Object processXmlResponse( IPCResponse response ) throws IPCException {
                    String error = null;
                    return error; 
			    }
            };
            
            ipcHandler.performIPCSendUIOperation();

		} catch (Exception e) {
			// Any exception, including one from reading the view descriptor or sending, ends here,
			// and the caller continues.
			e.printStackTrace();
		}

	}

    
	
	
	
}
