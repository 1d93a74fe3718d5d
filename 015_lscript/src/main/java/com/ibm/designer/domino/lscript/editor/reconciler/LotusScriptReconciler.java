/*
 * Forces a full reconcile when the reconciler starts and whenever invokeReconciler is called, and
 * sets a flag once process has handled any dirty region, which hasNeverBeenInvoked reports
 * negated.
 */
package com.ibm.designer.domino.lscript.editor.reconciler;

import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.MonoReconciler;

public class LotusScriptReconciler extends MonoReconciler 
{



	boolean bHasBeenInvoked = false;
	
	public LotusScriptReconciler(IReconcilingStrategy s, boolean turnsOnSpellChecking)
	{
		super(s, turnsOnSpellChecking);
		
	}

	@Override
	protected void initialProcess() {
		super.initialProcess();
		forceReconciling();
	}
	
	public void invokeReconciler() 
	{
		forceReconciling();
	}

	@Override
	protected void process(DirtyRegion dirtyRegion) {
		super.process(dirtyRegion);
		// Set after the superclass call, so the flag stays false if that call throws.
		bHasBeenInvoked = true;
	}
	
	public boolean hasNeverBeenInvoked()
	{
		return !bHasBeenInvoked;
	}
	
	
}
