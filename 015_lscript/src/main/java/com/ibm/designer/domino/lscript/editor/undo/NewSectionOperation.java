package com.ibm.designer.domino.lscript.editor.undo;

import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * One class covers both adding and removing a section. bIsNewOperation picks the event redo sends,
 * and undo always sends the opposite one.
 */
public class NewSectionOperation extends AbstractSectionOperation {
	/** 
	 * 	true if we are adding a node. False if we are removing a node. 
	 * 	Do not forget that this is not the direction of undo/redo but operation.
	 */
	private boolean	bIsNewOperation;

	/** node being added or removed */
	private ScriptObjectNode theNode;
	private ScriptObjectNode fromNode;
	

	public NewSectionOperation(ScriptObjectNode pTheNode, ScriptObjectNode pFromNode, boolean pbIsAdd) {
		super(pbIsAdd ?  "New Section" : "Delete Section");
		bIsNewOperation = pbIsAdd;
		theNode = pTheNode;
		fromNode = pFromNode;
		
		addContext(new ObjectUndoContext(pTheNode.getDocument()));
		// fromNode is optional. When it is null, only theNode's document is a context, and removal
		// leaves the selection alone.
		if (fromNode != null) {
			addContext(new ObjectUndoContext(pFromNode.getDocument()));
		}
	}

	public IStatus redo( IProgressMonitor monitor, IAdaptable info) throws ExecutionException  {
		if ( bIsNewOperation) {
					return doNewOperation();
		}
		else {
				   return doRemoveOperation();
		}
			   
	}
	
	private IStatus doRemoveOperation() {
		// The node is removed first, then the selection moves to fromNode when one was given.
		theNode.sendEvent(new TextManagerEvent("removeObject",
	    		theNode, null,false));
	    if (fromNode != null) {  
			fromNode.sendEvent(new TextManagerEvent("selectObject",
			    		fromNode, null,false));
	    }
		return Status.OK_STATUS;
	}
	
	private IStatus doNewOperation() {
		// Adding only sends newObject; no selection change follows.
		theNode.sendEvent(new TextManagerEvent("newObject",
				   			     theNode, null,false));
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// We are undoing (backwards) because either a new section was added or removed 
		if (bIsNewOperation) {
			return doRemoveOperation();
		}
		else {
			return doNewOperation();
		}
		
	}

}
