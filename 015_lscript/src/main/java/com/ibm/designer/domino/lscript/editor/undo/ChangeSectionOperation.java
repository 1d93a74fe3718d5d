/*
 * Records a switch of the selected script section from one node to another. Undo and redo each
 * send a selectObject event to the node that should end up selected.
 */
package com.ibm.designer.domino.lscript.editor.undo;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ChangeSectionOperation extends AbstractSectionOperation {
	/** section selected before the switch */
	private ScriptObjectNode fromNode;
	/**
	 * Section selected after the switch; redo selects it again.
	 */
	private ScriptObjectNode toNode;

	

	public ChangeSectionOperation(ScriptObjectNode pFromNode,ScriptObjectNode pToNode ){
		super(ResourceHandler.getString("ChangeSectionOperation.SwitchSection"));
		// This check runs only when assertions are enabled; otherwise a null node fails on
		// getDocument just below.
		assert(pFromNode != null && pToNode != null);
		fromNode = pFromNode;
		toNode = pToNode;
		// Both documents get a context, so the switch shows up in the undo history of either
		// section's document.
		addContext(new ObjectUndoContext(pFromNode.getDocument()));
		addContext(new ObjectUndoContext(pToNode.getDocument()));
	}
	
	/*
	 * Redoing the switch selects the target section again.
	 */
	public IStatus redo(IProgressMonitor monitor,IAdaptable info) throws ExecutionException {
		toNode.sendEvent(new TextManagerEvent("selectObject",
				   			     toNode, null,false));
		return Status.OK_STATUS;
	}
	
	/*
	 * Undoing the switch selects the original section again.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		fromNode.sendEvent(new TextManagerEvent("selectObject",
   			     fromNode, null,false));
		return Status.OK_STATUS;
	}
}
