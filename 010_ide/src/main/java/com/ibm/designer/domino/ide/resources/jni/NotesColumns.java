package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Shared column element, created with the shared-column command.
 */
public class NotesColumns extends ClassicNotesDesignElement
{
	public NotesColumns(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.columns", path); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.jni.NotesDesignElement#getCreateCommandID()
	 */
	@Override
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_SHAREDCOL;
	}
	
	/**
	 * Empty override, so creation is never refused here.
	 */
	@Override
	protected void assertCreateSupported() throws NsfException
	{
		
	}
	/**
	 * Deletes through the view/folder IPC handler using this note's ID. Only a response of exactly
	 * "<response/>\n" counts as deleted. Any other response shows its status message and throws
	 * DO_NOTHING. An IPCException is thrown on as an NsfException.
	 */
	public boolean delete() throws NsfException
	{
		int viewID = this.getNoteId();
		String pViewDesc = project.getViewDesc();
		NotesViewFolderIPCHandler ipch = new NotesViewFolderIPCHandler(viewID, pViewDesc, "Columns");
		ipch.createXmlRequest();
		try
		{
			ipch.performIPCSendOperationInSameThread();
			final String responseString = ipch.getResponse();
			if (responseString.equals("<response/>\n")) //$NON-NLS-1$
			{//deleted
				return true;
			}
			Display display = Display.getDefault();
			if(display!=null)
			{
				display.asyncExec(
						new Runnable() 
						{
							public void run() 
							{
								// +11 skips the 10 characters of statusmsg= plus one more. The end
								// index drops the response's last four characters.
								int start = responseString.indexOf("statusmsg=")+11;
								String errMsg = responseString.substring(start, responseString.length()-4);
								LWPDMessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),"Warning",errMsg);
							}
						});
			}
			
			throw new NsfException("DO_NOTHING"); //$NON-NLS-1$
		} catch (IPCException e)
		{
			throw new NsfException(e.toString());
		}
	}
}
