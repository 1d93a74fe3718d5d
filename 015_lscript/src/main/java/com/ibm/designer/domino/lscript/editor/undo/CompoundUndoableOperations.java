package com.ibm.designer.domino.lscript.editor.undo;

import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.ICompositeOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CompoundUndoableOperations extends AbstractSectionOperation implements ICompositeOperation {

	private List<IUndoableOperation> operations = new ArrayList<IUndoableOperation>();
	private ScriptObjectNode originSection;
	/**
	 * Only one compound can be open at a time. While this is non-null, nested
	 * executeInCompoundOperation calls run inside it instead of opening another.
	 */
	private static CompoundUndoableOperations currentCompoundUndoableOperation;
	private boolean bIsClosed;

	private CompoundUndoableOperations(String label) {
		super(label);
	}
	
	/**
	 * Close the CompositeOperation. A closed operation is no longer
	 * returned by getCompoundUndoableOperation for further adds.
	 */
	public void close() {
	    bIsClosed = true;
	}
	
	/**
	 * Adds the specified child operation unless it is already contained.
	 */
	public void add(IUndoableOperation operation) {
	    // A child that is already contained is ignored, so it is never replayed twice by undo or
	    // redo.
	    if(operations.contains( operation)) {
	        return;
		}
	    
	    operations.add( operation);
		
		// Contexts are recomputed after each add, so the composite carries every context any child
		// has.
		recomputeContexts();
	}

	/**
	 * Removes the child operation from the list.  This can be an expensive operation
	 * if done often on large lists.
	 * 
	 * @param operation    Child operation to be removed.
	 */
	public void remove( IUndoableOperation operation) {
		operations.remove( operation);
		
		// recomputeContexts only adds contexts. The contexts of a removed child stay on this
		// operation.
		recomputeContexts();
	}

	/**
	 * Adds the contexts of all child operations to this operation.
	 */
	private void recomputeContexts() {
		
		// we need to detect for duplicates
		HashSet<IUndoContext> alreadyAddedContexts = new HashSet<IUndoContext>();
		
		// contexts this operation already has
		for( IUndoContext context: getContexts()) {
			// The set is seeded with the contexts already present, so children only contribute
			// contexts that are new.
			alreadyAddedContexts.add( context);
		}
		
		// add the contexts of every child operation
		for( IUndoableOperation operation: operations) {
			
			for( IUndoContext context: operation.getContexts()) {
				
				// dont add duplicates
				if( !alreadyAddedContexts.contains( context)) {
					
					addContext( context);
				}
			}
		}
	}
	
	/**
	 * The composite operation will redo every operation it contains.
	 */
	public IStatus redo(IProgressMonitor monitor, IAdaptable summar) throws ExecutionException {
		
		// first child operation to last one
		int size = operations.size();
		if(size > 0)
		    for(int i = 0; i <= size-1; i++) {
			// Redo runs the children in the order they were added.
			operations.get( i).redo( monitor, summar);
			}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * The composite operation will undo every operation it contains.
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable summary) throws ExecutionException {
	    int size = operations.size();
	    // last child operation to first one
	    if(size > 0)
	        for(int i = size-1; i >= 0; i--) {
	            // Undo runs in reverse order, so a later child is reverted before the earlier
	            // child it was built on.
	            operations.get( i).undo( monitor, summary);
            }
	    // After all children are undone, the view is refreshed. A non-root origin leads to the
	    // root being selected. A root origin is rebuilt, reconciled and the text manager
	    // refreshed.
	    if ( originSection != null) {
			RootScriptObjectNode root = originSection.getRoot();
			if (originSection != root && !(originSection instanceof RootScriptObjectNode)) {
				root.sendEvent(new TextManagerEvent("selectObject",
							     root, null));
			} else {
				// This branch runs only when originSection is the root or is itself a
				// RootScriptObjectNode, so the cast holds.
				RootScriptObjectNode actualRoot = (RootScriptObjectNode)originSection;
				actualRoot.rebuildMainContents();
				actualRoot.reconcile();
				actualRoot.sendEvent(new TextManagerEvent("refreshTextManager",
			    		actualRoot, null));
			}
		}
		
		return Status.OK_STATUS;
	}
	
	public void setOriginSection(ScriptObjectNode pOriginSection) {
		originSection = pOriginSection;
	}

    /**
     * Joins the open compound if there is one: the current static one, or an unclosed compound on
     * top of the document's undo stack. Otherwise the operation is added to the global history as
     * is, without being executed.
     */
    public static void addToOperationHistory(ScriptObjectNode rootNode,IUndoableOperation operation) {
        if (rootNode != null) {
            CompoundUndoableOperations compoundOp = getCompoundUndoableOperation(rootNode);
            if(compoundOp!=null) {
                compoundOp.add(operation);
                return;
            }
        }
        OperationHistoryFactory.getOperationHistory().add(operation);
    }
        
	// Interface used by executeInCompoundOperation()
	public interface ICompoundRunnable {
		public void run(CompoundUndoableOperations pCompoundOp) throws Exception;
	}
	
	public static void executeInCompoundOperation(ICompoundRunnable pRunnable,String pDescription) throws Exception {
		executeInCompoundOperation(pRunnable,pDescription,false);
	}
	/* Used to capture a user action that will encompass multiple
	 *  undoable operations.
	 */
	public static void executeInCompoundOperation(ICompoundRunnable pRunnable,String pDescription,boolean makeClosed)
		throws Exception {
		// A nested call reuses the outer compound. Its description and makeClosed flag are
		// ignored.
		if (currentCompoundUndoableOperation != null) {
			// Already inside a compound operation - run within it.
			pRunnable.run(currentCompoundUndoableOperation);
			return;
		}
		currentCompoundUndoableOperation = new CompoundUndoableOperations(pDescription);
		// Between openOperation and closeOperation, the history routes executed operations into
		// this composite.
		OperationHistoryFactory.getOperationHistory().openOperation(currentCompoundUndoableOperation, IOperationHistory.EXECUTE);
		try {
			pRunnable.run(currentCompoundUndoableOperation);
		} finally {
			// The finally block closes the history operation and clears the static even when the
			// runnable throws. Otherwise every later call would nest inside a stale compound.
			OperationHistoryFactory.getOperationHistory().closeOperation(true, true,
				IOperationHistory.EXECUTE);
			// A closed compound is skipped by getCompoundUndoableOperation. Later edits then start
			// their own entry instead of joining this one while it is the top undo.
			if(makeClosed)
				currentCompoundUndoableOperation.close();
			currentCompoundUndoableOperation = null;
		}
	}
	
	public static CompoundUndoableOperations getCompoundUndoableOperation(ScriptObjectNode pSelRulesRoot) {
		if (currentCompoundUndoableOperation != null) {
			return currentCompoundUndoableOperation;
		}
		if (pSelRulesRoot == null) {
			return null;
		}
		// The node's document must be a ScriptObjectDocument, because the cast is unconditional.
		ScriptObjectDocument sod = (ScriptObjectDocument) pSelRulesRoot.getDocument();
		IUndoContext uc = sod.getDocumentUndoManager().getUndoContext();
		if (uc != null) {
		    IUndoableOperation uo = OperationHistoryFactory.getOperationHistory().getUndoOperation(uc);
			if (uo instanceof CompoundUndoableOperations) {
			    if(!((CompoundUndoableOperations)uo).bIsClosed)
			        return (CompoundUndoableOperations)uo;
			}
		}
		return null;
	}
}
