/*
 * Base class for section undo operations. execute reports success without changing anything, so
 * the real work happens only in the subclasses' undo and redo methods.
 */
package com.ibm.designer.domino.lscript.editor.undo;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractSectionOperation extends AbstractOperation {

	public AbstractSectionOperation(String pLabel) {
		super(pLabel);
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	/**
	 * Context removal is ignored, so every context added in a subclass constructor stays attached
	 * to the operation.
	 */
	public void removeContext(IUndoContext pContext) {
	}

	public void dispose() {
		super.dispose();
	}

}
