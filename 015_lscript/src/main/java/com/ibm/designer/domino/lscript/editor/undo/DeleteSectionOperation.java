/*
 * Undo record tied to deleting a section, whose undo and redo only send a selectObject event.
 * Because toNode is the same node as fromNode, both directions select the deleted section.
 */
package com.ibm.designer.domino.lscript.editor.undo;

import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DeleteSectionOperation extends AbstractSectionOperation {
	/** node we are deleting */
	private ScriptObjectNode fromNode;
	private ScriptObjectNode toNode;

	

	public DeleteSectionOperation(ScriptObjectNode pFromNode){
		super("Delete Section");
		assert(pFromNode != null);
		fromNode = pFromNode;
		// Set to the same node as fromNode, so both contexts added below come from one document.
		toNode = pFromNode;
		addContext(new ObjectUndoContext(pFromNode.getDocument()));
		addContext(new ObjectUndoContext(toNode.getDocument()));
	}

	/*
	 * Redoing selects the target section.
	 */
	public IStatus redo(IProgressMonitor monitor,IAdaptable info) throws ExecutionException {
		// Unlike undo, redo sends the three-argument event without the trailing false flag.
		toNode.sendEvent(new TextManagerEvent("selectObject",
				   			     toNode, null));
		return Status.OK_STATUS;
	}
	
	/*
	 * Undoing selects the deleted section again.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		fromNode.sendEvent(new TextManagerEvent("selectObject",
   			     fromNode, null,false));
		return Status.OK_STATUS;
	}
}
