package com.ibm.designer.domino.lscript.editor.contentAssist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Used by ContentAssist to provide a list of possible proposals.
 */
public class LSCommentTemplateCompletionProposal implements ICompletionProposal, ICompletionProposalExtension6 {

    private String _newText;
    private int _replaceOffset;
    private int _replaceLen;
    private String _description;
    private StyledString _styledDisplayString;

    /**
     * @param newText
     *            The text that will replace the text between replaceOffset and replaceLen
     * @param replaceOffset
     *            Offset of where the text will be replaced.
     * @param replaceLen
     *            The amount of text that will be replaced at replaceOffset
     * @param cursorOffset
     *            Not used.
     * @param description
     *            Additional information shown with the proposal.
     */
    public LSCommentTemplateCompletionProposal(String newText, int replaceOffset, int replaceLen, int cursorOffset, String description) {
        // cursorOffset is accepted but ignored, so the caret position after apply is left to the
        // document replace.
        this._newText = newText;
        this._replaceOffset = replaceOffset;
        this._replaceLen = replaceLen;
        this._description = description;

        // Built once at construction, so it reflects the text and description passed in then.
        this._styledDisplayString = new StyledString(getHtmlString(), StyledString.QUALIFIER_STYLER);
    }

    /*
     * Called when the user selects an item from the ContentAssist box.
     * 
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.text.contentassist.ICompletionProposal#apply(org.eclipse.jface.text.IDocument)
     */
    public void apply(IDocument document) {
        try {
            // Replace the text with the text specified in the _newText member variable.
            document.replace(this._replaceOffset, this._replaceLen, this._newText);
        } catch (BadLocationException bLocEx) {
            bLocEx.printStackTrace();
        }
    }

    public String getAdditionalProposalInfo() {
        return this._description;
    }

    public IContextInformation getContextInformation() {
        return null;
    }

    /**
     * Gets the string to display in the completion proposals popup list.
     * 
     * @return The string to display.
     */
    public String getDisplayString() {
        return getHtmlString();
    }

    public Image getImage() {
        return null;
    }

    public Point getSelection(IDocument document) {
        // Returning null leaves the selection unchanged after apply.
        return null;
    }

    public StyledString getStyledDisplayString() {
        return this._styledDisplayString;
    }

    /**
     * Gets the HTML text of the proposal.
     * 
     * @return The proposal text in bold, followed by the additional proposal info.
     */
    public String getHtmlString() {
        // The proposal text and description are inserted without escaping; a null description
        // appears as "null" through string concatenation.
        String retStr = "<b>" + this._newText + "</b>"; //$NON-NLS-1$ //$NON-NLS-2$

        String additionalStyle = "<font color=\"gray\" face=\"sans-serif\">"; //$NON-NLS-1$
        additionalStyle += " - " + getAdditionalProposalInfo();//$NON-NLS-1$ 
        additionalStyle += "</font>";//$NON-NLS-1$

        retStr = retStr + additionalStyle;

        return retStr;
    }
}
