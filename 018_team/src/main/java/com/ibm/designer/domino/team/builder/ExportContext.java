/*
 * Bundles what an export of a disk file needs: the designer project, the disk and NSF files, the
 * list of visited actions and the dasie flag. ConflictSyncOperation hands it to
 * ExportSyncOperation through initContext.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;

public class ExportContext implements ISyncContext {
	
	IDominoDesignerProject designerProject = null;
	/**
	 * Stored by reference, so the caller and this context share one list.
	 */
	ArrayList<NotesParentAction> visitedActions = null;
	IFile diskFile;
	IFile nsfFile; 
	boolean dasie = false;
	
	public ExportContext(IDominoDesignerProject designerProject, ArrayList<NotesParentAction> visitedActions, IFile diskFile, IFile nsfFile, boolean dasie){
		this.designerProject = designerProject;
		this.visitedActions = visitedActions;
		this.diskFile = diskFile;
		this.nsfFile = nsfFile;
		this.dasie = dasie;
	}

	public IDominoDesignerProject getDesignerProject() {
		return designerProject;
	}

	public IFile getDiskFile() {
		return diskFile;
	}
	
	public IFile getNsfFile() {
		return nsfFile;
	}

}
