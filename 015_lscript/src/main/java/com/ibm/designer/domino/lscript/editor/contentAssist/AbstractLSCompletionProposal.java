/*
 * Base for completion proposals backed by an ILSElement. The display string, styled label, image,
 * context information and additional info all come from the element, and lsApiSession is passed
 * through when the element builds its additional info.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.model.ILSElement;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

abstract class AbstractLSCompletionProposal extends AbstractCompletionProposal{

	protected ILSElement lsElement;
	protected ILSApiSession lsApiSession;	

	public AbstractLSCompletionProposal(ILSApiSession lsApiSession, ILSElement lsElement, int nOffset, int nLength) {
		super(nOffset, nLength);		
		this.lsElement = lsElement;
		this.lsApiSession = lsApiSession;

	}

	public String getAdditionalProposalInfo() {
		return lsElement.getAdditionalProposalInfo(lsApiSession);
	}

	public IContextInformation getContextInformation() {
		return (lsElement == null) ? null : lsElement.getContextInformation();
	}

	public String getDisplayString() {
		return lsElement.getDisplayString();
	}

	public Image getImage() {
		return lsElement.getImage();
	}

	/**
	 * The caret goes to replacementOffset plus the position the element derives from the
	 * replacement length, with an empty selection. A null element means no selection change.
	 */
	public Point getSelection(IDocument document) {
		if (lsElement == null)
			return null;

		int cursorPosition = lsElement.getCursorPositionAfterReplacement(getReplacementString().length());
		return new Point((replacementOffset + cursorPosition), 0);
	}

	@Override
	public StyledString getStyledDisplayString() {
		// An element that implements ICompletionProposalExtension6 supplies its own styled label;
		// any other element's display string is wrapped unstyled.
		if(lsElement instanceof ICompletionProposalExtension6)
			return ((ICompletionProposalExtension6)lsElement).getStyledDisplayString();
		
		return new StyledString(lsElement.getDisplayString());
	}

}
