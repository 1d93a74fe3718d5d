/*
 * Classic subform element bound to "metamodel.subforms". It is created through the subform create
 * command, always routes DXL content through IPC whatever the bytes are, and allows creation
 * because its assertCreateSupported does nothing.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class NotesSubForm extends ClassicNotesDesignElement {

	public NotesSubForm(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.subforms", path); //$NON-NLS-1$
	}

	@Override
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_SUB_FORM;
	}

	@Override
	protected boolean needsDxlIPC(byte[] content) {
		return true;
	}

	@Override
	protected void assertCreateSupported() throws NsfException {
		// do nothing
	}

}
