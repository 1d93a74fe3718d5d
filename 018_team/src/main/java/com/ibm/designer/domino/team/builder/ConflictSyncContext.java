/*
 * Pairs an import context with an export context so one conflict operation can run either.
 */
package com.ibm.designer.domino.team.builder;

public class ConflictSyncContext implements ISyncContext {
	
	ImportContext impCtx;
	ExportContext expCtx;
	
	public ConflictSyncContext(ImportContext impCtx, ExportContext expCtx) {
		this.impCtx = impCtx;
		this.expCtx = expCtx;
	}

}
