/*
 * Creates DB2 access view design elements over IPC. setForm stores a form note id that
 * createNewInternal later sends with the view description, element name and optional comment in a
 * "createDAV" request.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesDAV extends ClassicNotesDesignElement {
	/**
	 * Defaults to 0 until setForm is called, and 0 is then what the request carries.
	 */
	private int formNoteId;
	public NotesDAV(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.db2accessviews", path); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.jni.NotesDesignElement#getCreateCommandID()
	 */
	@Override
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_ACCVIEW;
	}
	
	@Override
	protected void assertCreateSupported() throws NsfException
	{
		
	}
	public void setForm(int noteid){
		this.formNoteId = noteid;		
	}
	/**
	 * Always returns 0, whether or not the IPC request succeeds.
	 */
	protected int createNewInternal(IProgressMonitor monitor, final String name, final String comment, byte[] doData) throws NsfException		{
		
		try 
		{
	        AbstractIPCHandler ipcObj = new AbstractIPCHandler()
	        {
	            protected String createXmlRequest()
	            {
	                String actionState = "createDAV"; //$NON-NLS-1$

	            	XMLText requestXML = null;
	            	XMLElement designElementList = null;
	            	requestXML = new XMLText("request");              		 //$NON-NLS-1$
					designElementList = requestXML.addChild("designElementList"); //$NON-NLS-1$
	    			designElementList.addAttr("pViewDesc", project.getViewDesc());	 //$NON-NLS-1$
	    			designElementList.addAttr("actionState", actionState);	 //$NON-NLS-1$
	    			designElementList.addAttr("elementName", name); //$NON-NLS-1$
	    			designElementList.addAttr("noteId", formNoteId+""); //$NON-NLS-1$ //$NON-NLS-2$
	    			// The comment attribute is added only for a non-empty comment.
	    			if(StringUtil.isNotEmpty(comment))
					{
		    			designElementList.addAttr("elementComment", comment); //$NON-NLS-1$						
					}
	    		
	                return requestXML.toString();
	            }
	            protected Object processXmlResponse(IPCResponse ipcResponse) throws com.ibm.designer.domino.ipc.exception.IPCException
	            {
	            	// Returns true whatever the response holds.
	            	boolean result = true;
	                return result; 
	            }
	        };
			ipcObj.performIPCSendUIOperation();
		}catch ( IPCException ipce ) {
			// IPC failures are printed and not rethrown, so callers cannot tell them apart from
			// success.
			ipce.printStackTrace();
		}
		

        return 0;
	}

}
