/*
 * Holds the inputs of one delete: the disk and NSF copies of a resource, the designer project,
 * pending import operations and two flags. DeleteSyncOperation copies all of them in initContext.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;

public class DeleteSyncContext implements ISyncContext {
	
	IFile diskFile;
	IFile nsfFile;
	IDominoDesignerProject desProject;
	/**
	 * Consulted only when deciding whether an untitled view may go; null counts as no pending view
	 * import.
	 */
	ArrayList<ImportSyncOperation> importSyncs;
	boolean dasie;
	boolean forceNSF;
	
	public DeleteSyncContext(IDominoDesignerProject desProject, IFile diskFile, IFile nsfFile, ArrayList<ImportSyncOperation> importSyncs, boolean dasie, boolean forceNSF) {
		this.desProject = desProject;
		this.diskFile = diskFile;
		this.nsfFile = nsfFile;
		this.importSyncs = importSyncs;
		this.dasie = dasie;
		this.forceNSF = forceNSF;
	}

	public IFile getDiskFile() {
		return diskFile;
	}

	public IFile getNsfFile() {
		return nsfFile;
	}

	public IDominoDesignerProject getDesignerProject() {
		return desProject;
	}
}
