/*
 * Export context for a shared action. It carries the NSF-side folder, and the NSF file passed to
 * ExportContext is null.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class ExportActionContext extends ExportContext {
	
	/**
	 * Hides ExportContext.dasie; the constructor sets both fields to the same value, so reads
	 * through either type agree.
	 */
	boolean dasie;
	IFolder nsfFolder;
	
	public ExportActionContext(IDominoDesignerProject designerProject,	ArrayList<NotesParentAction> visitedActions, IFile diskFile, IFolder nsfFolder, boolean dasie) {
		super(designerProject, visitedActions,	diskFile, null, dasie);
		
		this.nsfFolder = nsfFolder;
		this.dasie = dasie;
	}

	public IFolder getNsfFolder() {
		return nsfFolder;
	}

}
