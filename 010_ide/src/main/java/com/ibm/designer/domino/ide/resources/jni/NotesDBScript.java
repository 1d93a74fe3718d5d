/*
 * Represents the database script design element, which has no regular file body of its own.
 * Creating the element opens the database script editor over IPC instead of writing content. Empty
 * bodies are treated as "nothing to store": creation makes a zero-length file resource and saving
 * returns without writing. Reads of a missing element yield an empty stream, and sync reads and
 * writes go through the DXL fetch and the ordinary save path.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesDBScript extends NotesSpecialDesignElement {
	/**
	 * Constructor.
	 *
	 * @param prj
	 * @param path
	 */
	public NotesDBScript(IDominoDesignerProject prj, IPath path) {
		super(prj, "metamodel.databasescript", path);
	}
	
	/**
	 * Ignores title, name and body: it only asks the client to open the editor, then always
	 * reports 0.
	 */
	public int createNewInternal(IProgressMonitor monitor, String title, String name, byte[] body) throws NsfException {
		openDatabaseScript();
		return 0;
	}
	
	/**
	 * Refreshes the Efs resources of this design element.
	 * @param monitor
	 * @throws CoreException 
	 * @throws NsfException 
	 */
	public void refreshEfs(IProgressMonitor monitor) throws CoreException, NsfException {
		// Forward request;
		super.refreshEfs(monitor);
	}
	
	/**
	 * An empty or null body cannot be imported as DXL, so a zero-length file resource is
	 * registered under the metamodel name and the path's last segment instead.
	 */
	protected synchronized void createDxlContent(byte[] body, boolean isImport, IProgressMonitor monitor)
	throws NsfException {
		if(body == null || body.length <= 0) {			
			getDesignFileSystem(monitor).createFileResource(getMetaModel().getName(), 
					this.path.lastSegment(), 0, getMetaModelCategory());
		} else {
			super.createDxlContent(body, isImport, monitor);
		}
	}
	
	/**
	 * Opens the DB Script editor.
	 */
	public void openDatabaseScript() {
		try {
			// The request names the project's design subprogram and sets actionState to
			// editDatabaseScript; the response is ignored.
			new AbstractIPCHandler() {
				protected String createXmlRequest() {
					XMLText xText = null;
					XMLElement xElem = null;
					xText = new XMLText("request");
					xElem = xText.addChild("designElementList");
					xElem.addAttr("pDesignSubprogram", project.getDesignSubprogram());
					xElem.addAttr("actionState", "editDatabaseScript");
					return xText.toString();
				}
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			}.performIPCSendUIOperation();
		} catch (IPCException e) {
			// IPC failures are printed and not rethrown, so callers such as createNewInternal
			// still return normally.
			e.printStackTrace();
		}
	}

	/**
	 * Always reports 0 bytes, whatever the element holds.
	 */
	public long getSize() {
		return 0L;
	}

	/**
	 * @param flags
	 * @param monitor
	 * @return the content, or a 0-byte body input stream if the element does not exist
	 * @throws NsfException 
	 */
	public InputStream fetchContent(int flags, IProgressMonitor monitor) throws NsfException {
		if(this.exists()) {
			return super.fetchContent(flags, monitor);
		}

		// A new, unwritten ByteStreamCache gives a zero-byte stream, so callers never receive null
		// for a missing element.
		ByteStreamCache bs = new ByteStreamCache();
		return bs.getInputStream();
	}

	/**
	 * @param flags
	 * @param body
	 * @param monitor
	 * @throws NsfException 
	 */	
	public synchronized void saveContent(int flags, byte[] body, IProgressMonitor monitor) throws NsfException {
		// Null or zero-length bodies are dropped so stored content is not overwritten with
		// nothing.
		if(body == null || body.length <= 0) {
			return; // do nothing
		}
		super.saveContent(flags, body, monitor);
	}


	public InputStream fetchSyncContent(int flags, IProgressMonitor monitor) throws NsfException {
		// The flags and monitor are not used; content is always the DXL form, fetched with the
		// flag set to true.
		return this.fetchDxl(true);
	}

	public synchronized void saveSyncContent(int flags, byte[] body, IProgressMonitor monitor) throws NsfException {
		// Goes through saveContent, so the empty-body skip applies to sync writes too.
		this.saveContent(flags, body, monitor);
	}

}
