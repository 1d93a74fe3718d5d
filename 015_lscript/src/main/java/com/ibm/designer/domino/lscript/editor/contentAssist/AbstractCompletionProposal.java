package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;

/**
 * Base proposal that replaces replacementLength characters at replacementOffset with
 * getReplacementString().
 */
abstract class AbstractCompletionProposal implements ICompletionProposal, ICompletionProposalExtension2, ICompletionProposalExtension6 {

	/** The replacement offset. */
	protected int replacementOffset;
	/** The replacement length. */
	protected int replacementLength;	
	
	private int offset;

	public AbstractCompletionProposal(int nOffset, int nLength) {
		super();
		this.replacementOffset = nOffset;
		this.replacementLength = nLength;
	}

	/**
	 * Side effect: replacementLength grows to cover the typed text. The proposal stays only while
	 * that text is a case-insensitive prefix. Example: a start of 10 and a caret at 13 give length
	 * 3.
	 */
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		int typedLength = offset - replacementOffset;
		if( typedLength < 0){
			return false;
		}
		String strTyped;
		try {
			this.replacementLength = typedLength;
			strTyped = document.get(replacementOffset, typedLength);
			if (StringUtil.indexOfIgnoreCase(getReplacementString(), strTyped) == 0)
				return true;
			else
				return false;
		} catch (BadLocationException e) {
			return false;
		}
	}

	public void apply(IDocument document) {
		try {
			if (replacementLength < 0){
				replacementLength = 0;
			}
			String existingText = document.get(replacementOffset, replacementLength);
			String replacementText = getReplacementString();
			
			// If the replacement is already written out after its start, ignoring case, the whole
			// word is replaced, so it is not inserted twice.
			if (StringUtil.isNotEmpty(existingText) && replacementText.regionMatches(true, 0, existingText, 0, existingText.length())){
				int textLength = replacementText.length();
				int textLengthToCompare = textLength;
				
				// Near the end of the document, only the typed length is compared, which keeps the
				// read within bounds.
				if (textLength + replacementOffset > document.getLength()){
					textLengthToCompare = replacementLength;
				}
				//Compare after the Caret position with the replacement text
				String textAfterCurrentOffset = document.get(replacementOffset, textLengthToCompare);
				if (StringUtil.equalsIgnoreCase(textAfterCurrentOffset, replacementText)){
					replacementLength = replacementText.length();
				}
			}
				
			document.replace(replacementOffset, replacementLength, getReplacementString());

		} catch (BadLocationException e) {
			
			String errorMessage = "Cannot apply completion: replacementOffset: " + this.replacementOffset + " replacementLength: " + this.replacementLength;
			if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( AbstractLSCompletionProposal.class, "apply", e,
						errorMessage);
			}
		}
	}

	protected abstract String getReplacementString();


	public void selected(ITextViewer viewer, boolean arg1) {
	}

	/**
	 * Applies the completion in the given viewer by applying it to the viewer's document.
	 * 
	 * @param viewer
	 *            the viewer to apply the completion to
	 * @param nTrigger
	 *            the trigger that causes the completion application; 0 when no specific trigger exists
	 * @param stateMask
	 *            the SWT state mask
	 * @param offset
	 *            the offset at which the completion has been applied
	 */
	public void apply(ITextViewer viewer, char nTrigger, int stateMask, int offset) {
		this.offset = offset;
		apply(viewer.getDocument());
	}

    public void unselected(ITextViewer viewer) {
	}



}
