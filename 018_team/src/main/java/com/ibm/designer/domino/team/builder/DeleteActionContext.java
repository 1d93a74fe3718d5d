/*
 * Delete context for a shared action. It carries the NSF-side folder and passes null up as the NSF
 * file, and DeleteSyncOperation takes this type as its cue to delete a folder.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

public class DeleteActionContext extends DeleteSyncContext {
	
	IFolder nsfFolder;
	
	public DeleteActionContext(IDominoDesignerProject desProject, IFile diskFile, IFolder nsfFolder, ArrayList<ImportSyncOperation> importSyncs, boolean dasie, boolean forceNSF) {
		super(desProject, diskFile, null, importSyncs, dasie, forceNSF);
		this.nsfFolder = nsfFolder;
	}

	public IFolder getNsfFolder() {
		return this.nsfFolder;
	}
}
