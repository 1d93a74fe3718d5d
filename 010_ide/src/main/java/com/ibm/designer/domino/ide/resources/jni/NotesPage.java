/*
 * Stands for a classic page design element in the "metamodel.pages" category, created with the web
 * page create command.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class NotesPage extends ClassicNotesDesignElement {
	public NotesPage(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.pages", path); //$NON-NLS-1$
	}

	@Override
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_WEBPAGE;
	}

	/**
	 * Left empty, so no check here stops a page from being created.
	 */
	@Override
	protected void assertCreateSupported() throws NsfException {
	}

	/**
	 * Returns true whatever the data, so a page's content always takes the DXL IPC route.
	 */
	@Override
	protected boolean needsDxlIPC(byte[] resourceData) {
		return true;
	}
}
