/*
 * Form design element created through a classic Designer command ID, and always handled through
 * DXL IPC whatever its content.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class NotesForm extends ClassicNotesDesignElement {

	public NotesForm(IDominoDesignerProject project, IPath path ) {
		super( project, "metamodel.forms", path ); //$NON-NLS-1$
	}
	
	@Override
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_FORM;
	}
	
	@Override
	protected void assertCreateSupported() throws NsfException {
	}

	/**
	 * The content is not inspected; every form takes the DXL IPC path.
	 */
	@Override
	protected boolean needsDxlIPC(byte[] content) {
		return true;
	}

}
