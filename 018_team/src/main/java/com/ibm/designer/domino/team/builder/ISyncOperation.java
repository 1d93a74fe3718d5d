package com.ibm.designer.domino.team.builder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * This interface is the base for SyncOperations, this sort of classes can
 * perform an actual synchronization action, for example Exporting or Importing.
 *
 */
public interface ISyncOperation {
	
	/**
	 * Must be called before performSync. Implementations cast the context to their own type, so
	 * any other type throws ClassCastException.
	 */
	void initContext(ISyncContext context);
	
	/**
	 * Perform the synchronization described by the context
	 * 
	 * @param monitor
	 * @return the status of the synchronization
	 * @throws CoreException
	 */
	IStatus performSync(IProgressMonitor monitor) throws CoreException;

}
