/*
 * Creates classic design elements by sending a numeric create-command id, as a string, with origin
 * and UNID to the project's design element command handler; subclasses pick the command through
 * getCreateCommandID.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class ClassicNotesDesignElement extends NotesDesignElement {
	
	public ClassicNotesDesignElement(IPath path, IDominoDesignerProject project){
		super(path, project);

	}
	public ClassicNotesDesignElement(IDominoDesignerProject project, String parentUnid, IPath relativePath){
		super(project, parentUnid, relativePath);
	}

	/**
	 * The project must be a DominoDesignerProject or the cast throws; monitor and bits are not
	 * used, and a null origin or unid is sent as an empty string.
	 */
	protected int createNewInternal(IProgressMonitor monitor, String origin, String unid, byte[] bits) throws NsfException {
		int result =
			((DominoDesignerProject)this.project)
			.getDesignElementCommandHandler()
			.executeNewFileCommand(
				new StringBuilder().append(getCreateCommandID()).toString(),
				origin != null ? origin : "",
				unid != null ? unid : "");

		return result;

	}
	
	protected int getCreateCommandID() {
		// Default is zero; subclasses return their own command id.
		return 0;
	}
}
