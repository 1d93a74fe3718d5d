/*
 * Resolves a conflict for one file pair by delegating to an import or an export operation, chosen
 * by the direction number. initContext must receive a ConflictSyncContext, and setSyncDirection
 * must be called before the first getSyncOperation or performSync, because the delegate is built
 * once and cached in op. The file getters always read the import context, whatever the direction.
 */
package com.ibm.designer.domino.team.builder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ConflictSyncOperation implements ISyncOperation {

	ConflictSyncContext context;
	ISyncOperation op;

	@Override
	public void initContext(ISyncContext context) {
		this.context = (ConflictSyncContext)context;
	}
	
	private int syncDirection = 0;
	/**
	 * Set the direction this class has to sync: 1 imports to disk,
	 * 2 exports to the NSF.
	 * 
	 * @param syncDirection
	 */
	public void setSyncDirection(int syncDirection) {
		this.syncDirection = syncDirection;
	}

	public int getSyncDirection() {
		return this.syncDirection;
	}
	
	/**
	 * Builds the delegate only on the first call, so a later setSyncDirection does not replace a
	 * cached operation. Any direction other than 1 or 2 leaves op null.
	 */
	public ISyncOperation getSyncOperation() {
		if (op == null) {
			if (syncDirection == 1) {
				op = new ImportSyncOperation();
				op.initContext(context.impCtx);
			} 
			if (syncDirection == 2) {
				op = new ExportSyncOperation();
				op.initContext(context.expCtx);
			}		
		}	
		return op;
	}
	
	@Override
	public IStatus performSync(IProgressMonitor monitor) throws CoreException {
		// With no delegate nothing is synced, and performSync returns OK without reporting the
		// delegate's own status.
		getSyncOperation();
		if (op != null) {			
			op.performSync(monitor);
		}
		return Status.OK_STATUS;
	}
	
	public IFile getNsfFile() {
		return context.impCtx.nsfFile;
	}
	
	public IFile getDiskFile() {
		return context.impCtx.diskFile;
	}

}
