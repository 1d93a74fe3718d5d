/*
 * Stylesheet resource file for "metamodel.stylesheets", differing from its base only in the file
 * flag string it reports.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.runtime.IPath;

public class NotesCss extends NotesResourceFile {

	public NotesCss(IDominoDesignerProject proj, IPath path) {
		super(proj, "metamodel.stylesheets", path); //$NON-NLS-1$
	}
	
    @Override
    protected String getFileFlag()
    {
        return "34C=Q"; //$NON-NLS-1$
    }
}
