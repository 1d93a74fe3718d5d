/*
 * Stands for a classic navigator design element in the "metamodel.navigators" category, created
 * through the base class with the navigator create command.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class NotesNavigator extends ClassicNotesDesignElement {
	public NotesNavigator(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.navigators", path); //$NON-NLS-1$
	}

	@Override
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_NAVIGATOR;
	}

	/**
	 * Left empty, so no check here stops a navigator from being created.
	 */
	@Override
	protected void assertCreateSupported() throws NsfException {
	}

}
