/*
 * Stands for a classic outline design element in the "metamodel.outlines" category, created
 * through the base class with the outline create command.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class NotesOutline extends ClassicNotesDesignElement {

	public NotesOutline(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.outlines", path); //$NON-NLS-1$
	}

	@Override
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_OUTLINE;
	}

	/**
	 * Left empty, so no check here stops an outline from being created.
	 */
	@Override
	protected void assertCreateSupported() throws NsfException {
	}
}
