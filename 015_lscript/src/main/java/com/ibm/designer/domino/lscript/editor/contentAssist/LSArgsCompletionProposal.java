/*
 * Proposal whose replacement string is empty, so applying it replaces its range with nothing.
 * validate is overridden to return true, so the proposal stays listed however the typed text
 * changes; labels and info come from the element via the base class.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.model.ILSElement;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;

public class LSArgsCompletionProposal extends AbstractLSCompletionProposal {

	public LSArgsCompletionProposal(ILSApiSession lsApiSession, ILSElement lsElement, int nxOffset, int nLength) {
		super(lsApiSession, lsElement, nxOffset, nLength);

	}

	@Override
	protected String getReplacementString() {
		return "";
	}

	/**
	 * Always returns <code>true</code>.
	 */
	@Override
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		return true;
	}

}
