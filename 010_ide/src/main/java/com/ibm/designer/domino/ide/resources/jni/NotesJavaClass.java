/*
 * Java class file belonging to a parent design element and handled as an XSP class, whose path can
 * also be reported relative to the project's WebContent folder.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.runtime.IPath;

public class NotesJavaClass extends NotesXspClass {
    String clazz="NotesJavaClass"; //$NON-NLS-1$
	String designTimePath = null;

	public NotesJavaClass(IPath notesPath,IDominoDesignerProject project,NotesDesignElement parentElement) {
		super(notesPath, project,parentElement);
        this.parentElement = parentElement;
	}
	
	public String getDesignTimeFilePath(){
		// Computed once and cached, so later changes to path or to the WebContent folder location
		// are not reflected.
		if (designTimePath==null){
			//path relative to the project's WebContent folder
			designTimePath = NsfUtil.makeRelative(NsfUtil.toEfsPath(project.getWebContentFolder().getLocationURI()), path).toString();	
		}
		return designTimePath;
	}
	
}
