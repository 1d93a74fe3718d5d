/*
 * Frameset design element created by running a Designer command whose ID is the chosen frameset
 * template. setFramesetTemplate must be called before creation, since the template field otherwise
 * stays 0.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesFrameset extends NotesDesignElement {
	
	public NotesFrameset(IDominoDesignerProject project, IPath path ) {
		super( project, "metamodel.framesets", path ); //$NON-NLS-1$
	}
	
	/**
	 * Template number used as the command ID; 0 unless set.
	 */
	private int _framesetTemplate ;

	@Override
	protected int createNewInternal(final IProgressMonitor monitor, final String name, String metaModel, final byte[] content) throws NsfException {
		// The template number is sent as a string together with the name and metamodel.
		return ((DominoDesignerProject)project).getDesignElementCommandHandler().executeNewFileCommand(_framesetTemplate+"", name, metaModel); //$NON-NLS-1$
	}

	@Override
	protected void assertCreateSupported() throws NsfException {
	}

	public void setFramesetTemplate(int framesetTemplate) {
		_framesetTemplate = framesetTemplate;
	}

}
