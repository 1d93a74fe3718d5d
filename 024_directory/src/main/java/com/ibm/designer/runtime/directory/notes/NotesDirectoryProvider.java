package com.ibm.designer.runtime.directory.notes;

import com.ibm.designer.runtime.directory.DirectoryException;
import com.ibm.designer.runtime.directory.DirectoryServer;
import com.ibm.designer.runtime.directory.extensions.DirectoryProvider;

import java.util.Map;

/** 
 * Extension point initializer.
 */
public class NotesDirectoryProvider implements DirectoryProvider {
	public NotesDirectoryProvider() {		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.runtime.directory.extensions.DirectoryProvider#getDriverName()
	 */
	public String getDriverName() throws DirectoryException {
		// Same constant that NotesDirectory reports as its manufacturer.
		return NotesDirectory.DRIVER_NAME;
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.runtime.directory.extensions.DirectoryProvider#createDirectory(java.util.Map)
	 */
	public DirectoryServer createDirectory(Map properties) throws DirectoryException {
		// Each call builds a new directory, with its own Notes session.
		return new NotesDirectory(properties);
	}
	
}
