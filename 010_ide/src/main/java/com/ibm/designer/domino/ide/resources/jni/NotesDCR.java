/*
 * Binds the data connections metamodel to the classic design element base, allowing creation
 * without checks and supplying the create-DCR command ID.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class NotesDCR extends ClassicNotesDesignElement {

	public NotesDCR(IDominoDesignerProject prj, IPath path) {
		super(prj, "metamodel.dataconnections", path);
	}

	/**
	 * Empty override: nothing is checked, so creation is never refused here.
	 */
	protected void assertCreateSupported() throws NsfException {
	}

	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_DCR;
	}
}
