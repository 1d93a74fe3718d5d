/*
 * Import context for a shared action. The NSF folder takes the place of the NSF file, which is
 * passed to ImportContext as null.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class ImportActionContext extends ImportContext {
	
	IFolder nsfFolder;
	/**
	 * Hides ImportContext.dasie; the constructor passes the same value up, so both fields match.
	 */
	boolean dasie;
	public ImportActionContext(ArrayList<IPath> visitedMetadataFiles,
			ArrayList<IPath> visitedContentFiles,
			IDominoDesignerProject designerProject, IProject diskProject,
			IFile diskFile, 
			boolean postProcessing, IFolder nsfFolder, boolean dasie) {
		super(visitedMetadataFiles, visitedContentFiles, designerProject, diskProject, diskFile, null, postProcessing, dasie);
		this.nsfFolder = nsfFolder;
		this.dasie = dasie;
	}
	public IFolder getNsfFolder() {
		return nsfFolder;
	}
	
}
