package com.ibm.designer.domino.lscript.editor.quickfix;

import com.ibm.commons.script.editor.IDesignMarkersCollector;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * A marker model that supplies its own quick-fix proposals. This type alone makes canFix true.
 */
public interface IQuickFixMarkerModel extends IDesignMarkersCollector.IDesignMarkerModel
{

	/**
     * compute and return code assist proposals.
     * @return An array of code assist proposals
     */
    ICompletionProposal[] computeQuickAssisProposals();
    
}
