/*
 * Move wizard for ReorgMoveActionEx whose single user input page is a MoveInputPageEx built on the
 * same move processor.
 */
package com.ibm.designer.domino.javalib.actions;

import org.eclipse.jdt.internal.corext.refactoring.reorg.JavaMoveProcessor;
import org.eclipse.jdt.internal.ui.refactoring.reorg.ReorgMoveWizard;
import org.eclipse.ltk.core.refactoring.Refactoring;

class ReorgMoveWizardEx extends ReorgMoveWizard {

	private final JavaMoveProcessor fMoveProcessor;	
	
	public ReorgMoveWizardEx(JavaMoveProcessor processor, Refactoring refactoring) {		
		super(processor, refactoring);
		fMoveProcessor= processor;
	}
		
	protected void addUserInputPages() {
		addPage(new MoveInputPageEx(fMoveProcessor));
	}

}
