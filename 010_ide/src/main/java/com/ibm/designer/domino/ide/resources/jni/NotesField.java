/*
 * Binds the shared fields metamodel to the classic design element base, allowing creation without
 * checks and supplying the create-shared-field command ID.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class NotesField extends ClassicNotesDesignElement {

	/**
	 * Constructor.
	 *
	 * @param prj
	 * @param path
	 */
	public NotesField(IDominoDesignerProject prj, IPath path) {
		super(prj, "metamodel.fields", path);
	}

	/**
	 * Empty override: nothing is checked, so creating a shared field is never refused here.
	 */
	protected void assertCreateSupported() throws NsfException {
	}
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_SHARED_FIELD;
	}

}
