/*
 * Collects what an import to disk needs: the designer and disk projects, the file pair, lists of
 * metadata and content paths already visited, and flags for post-processing and dasie.
 * ConflictSyncOperation passes it to ImportSyncOperation, and its file getters read this context.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class ImportContext implements ISyncContext {
	
	ArrayList<IPath> visitedMetadataFiles; 
	ArrayList<IPath> visitedContentFiles;	
	
	public ImportContext(ArrayList<IPath> visitedMetadataFiles,	ArrayList<IPath> visitedContentFiles, IDominoDesignerProject designerProject, IProject diskProject, IFile diskFile, IFile nsfFile, boolean postProcessing, boolean dasie) {
		this.visitedMetadataFiles = visitedMetadataFiles;
		this.visitedContentFiles = visitedContentFiles;		
		this.designerProject = designerProject;
		this.diskProject = diskProject;
		this.diskFile = diskFile;
		this.nsfFile = nsfFile;
		this.postProcessing = postProcessing;
		this.dasie = dasie;
	}
	
	/**
	 * These initializers run before the constructor body even though they appear after it, so the
	 * constructor's values are the ones kept.
	 */
	IDominoDesignerProject designerProject = null;
	IProject diskProject = null;
	IFile diskFile;
	IFile nsfFile;
	boolean postProcessing = false;
	boolean dasie = false;
	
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
