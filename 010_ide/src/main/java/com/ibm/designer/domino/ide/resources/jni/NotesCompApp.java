/*
 * Handles composite application design elements. It creates the note through the project's design
 * element command handler using the composite-app create command. On saving an element that does
 * not exist yet, it first creates the note, registers a file resource under the element name,
 * refreshes metadata, and only then stores the content through the base class.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesCompApp extends NotesFile
{
	public NotesCompApp(IDominoDesignerProject proj, IPath path) {
		super(proj, "metamodel.compositeapplications", path); //$NON-NLS-1$
	}
    protected int getCreateCommandID()
    {
        return CommandConstants.DB_CMD_CREATE_COMPAPP;
    }

    protected int createNewInternal(IProgressMonitor monitor, String elementName, String designComment, byte[] initialContent) throws NsfException
    {
        // The command id is sent as a decimal string, and a null name or comment is sent as an
        // empty string.
        return ((DominoDesignerProject)project).getDesignElementCommandHandler().executeNewFileCommand(getCreateCommandID() + "", elementName != null ? elementName : "", designComment !=null?designComment:""); //$NON-NLS-1$ //$NON-NLS-2$
    }
	
	protected void assertCreateSupported() throws NsfException
	{
		
	}
	
	   public synchronized void saveContent(int option, byte[] bodyData, IProgressMonitor monitor) throws NsfException
	    {
	        if ( !exists() )
	        {
	            String designElementName = path.lastSegment();
	            // The episode name is simply the element name, taken from the last path segment.
	            String episodeName = designElementName;

	            int noteid = createNewInternal(monitor, designElementName, null, bodyData);

	            // A note id of 0 means creation failed: no resource is registered, but the content
	            // save below is still attempted.
	            if ( noteid != 0 )
	            {
	                // create the NSF resource.
	                getDesignFileSystem(monitor).createFileResource(designElementName, episodeName, noteid, getMetaModelCategory());
	                    refreshMetadata(true, false);
	            }

	        } 
	        super.saveContent(option, bodyData, monitor);
	    }
}
