package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.lsdoc.CommentGenerator;

import java.util.ArrayList;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Used for auto completion proposals while the user in editing comments for methods, globals, and variables.
 */
public class LSCommentCompletionProcessor implements IContentAssistProcessor {
    // Array of the currently supported variables
    protected String[] _templateVariables = null;
    private String _lastErrorMessage = "";

    // This HTML template expects the following parameters in the following order
    // 0 - The text of the proposal. Example: ${Value}
    // 1 - The description. Example: "The entire contents of the Return element."
    // 2 - Example literal. this is a description of what the value might look like.
    // 3 - The label to display before the above parameter. Will be either "Example:" or "Value:"
    private String _descriptionFontTag = "<FONT color=\"green\" face=\"sans-serif\">"; //$NON-NLS-1$
    private String _descriptionHtmlTemplate = "<HTML><BODY>" + "<B>" + _descriptionFontTag + "{0}</FONT></B><P>" + "<P>" + "{1}" + "<P>" + "<P>" + "<B>{3}</B> {2}" +

            "</BODY></HTML>";

    private LSCommentTemplateContext _templateContext;

    public LSCommentCompletionProcessor(LSCommentTemplateContext context) {
        this._templateContext = context;
    }

    /**
     * Returns null if an exception escapes. getSuggestedProposals itself returns null on error,
     * which falls back to the full list.
     */
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
        ICompletionProposal[] ret = null;

        try {
            // Try to get some completion proposals
            ICompletionProposal[] fillinProposals = getSuggestedProposals(viewer, offset);

            // If we didn't get anything, show everything
            if (fillinProposals == null || fillinProposals.length == 0) {
                fillinProposals = getAllProposals(viewer, offset);
            }

            ret = fillinProposals;
        } catch (Exception e) {
            LSEditor.error(this, "computeCompletionProposals", e, //$NON-NLS-1$
                    ResourceHandler.getString("LSCommentCompletionProcessor.Exceptiongeneratingcompletionprop")); //$NON-NLS-1$
        }

        return ret;
    }

    /*
     * Gets called to get a list of possible fill-in proposals based on the current document position.
     */
    protected ICompletionProposal[] getSuggestedProposals(ITextViewer viewer, int offset) {
        ICompletionProposal[] ret = null;

        try {
            // Get the prefix we're replacing
            Object[] prefixSubDoc = getPrefix(viewer.getDocument().get(0, offset));
            int prefixOffset = ((Integer) prefixSubDoc[0]).intValue();
            String prefixStr = (String) prefixSubDoc[1];

            // Get all the variables
            String[] supportedVars = CommentGenerator.getSupportedVariables();

            ArrayList<ICompletionProposal> retList = new ArrayList<ICompletionProposal>(supportedVars.length);

            // Check each variable to see if it starts with our prefix. If so, create a completion proposal
            for (String varName : supportedVars) {
                // The prefix match is case-sensitive. An empty prefix matches every variable.
                if (varName.startsWith(prefixStr)) {
                    // The replacement covers the typed prefix. For example, after "see ${Ret" the
                    // prefix offset is 4 and 5 characters are replaced.
                    retList.add(getDefaultCompletionProposal(varName, prefixOffset, offset - prefixOffset));
                }
            }

            ret = retList.toArray(new ICompletionProposal[0]);
        } catch (Exception e) {
            // We had trouble getting possible fill-in proposals, just dump a message to the
            // log and leave without showing anything
            LSEditor.error(this, "getSuggestedProposals", e, //$NON-NLS-1$
                    ResourceHandler.getString("LSCommentCompletionProcessor.Exceptiongeneratingcompletionprop.1")); //$NON-NLS-1$
        }

        return ret;
    }

    /*
     * Gets called to get a list of all propsed fill-ins. This is the list that shows up when no matches were found with the text immediately preceeding the cursor.
     */
    protected ICompletionProposal[] getAllProposals(ITextViewer viewer, int offset) {
        ICompletionProposal[] ret = null;

        try {
            // This reads the cached variable list. getSuggestedProposals asks CommentGenerator
            // again on every call.
            String[] supportedVars = this.getTemplateVariables();

            ArrayList<ICompletionProposal> retList = new ArrayList<ICompletionProposal>(supportedVars.length);

            // Get the default completion proposal for each supported variable
            for (String varName : supportedVars) {
                // With no matching prefix, each proposal is inserted at the caret and replaces
                // nothing.
                retList.add(getDefaultCompletionProposal(varName, offset));
            }

            ret = retList.toArray(new ICompletionProposal[0]);
        } catch (Exception e) {
            // We had trouble getting all possible fill-in proposals, just dump a message to the
            // log and leave without showing anything
            LSEditor.error(this, "getAllProposals", e, //$NON-NLS-1$
                    ResourceHandler.getString("LSCommentCompletionProcessor.Exceptiongeneratingcompletionprop.2")); //$NON-NLS-1$
        }

        return ret;
    }

    protected String[] getTemplateVariables() {
        // Filled lazily on first use and never refreshed afterwards.
        _templateVariables = _templateVariables != null ? _templateVariables : CommentGenerator.getSupportedVariables();

        return _templateVariables;
    }

    /*
     * Helper function that gets a default completion proposal.
     */
    protected ICompletionProposal getDefaultCompletionProposal(String proposal, int offset) {
        return getDefaultCompletionProposal(proposal, offset, 0);
    }

    /*
     * Helper function that gets a default completion proposal.
     */
    protected ICompletionProposal getDefaultCompletionProposal(String proposal, int offset, int replaceAmt) {
        // Get information about the completion proposal
        String varName = proposal.replace("${", "").replace("}", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The caret ends up just after the inserted placeholder.
        int placeholderLen = proposal.length();

        // This is the actual text that will be pasted in.
        String replacementStr = proposal;

        // This is what really gets displayed in the CA popup.
        String replacementDisplayStr = proposal;

        // Get the default value
        String defaultExampleStr = CommentGenerator.getVariableSampleValue(varName);

        // See if we have context valid for this variable
        boolean isValueValid = CommentGenerator.getTemplateContext(_templateContext).getVariable(varName) != null;

        // If we have valid context for this value, set the second line label to "Value:". Otherwise "Example:"
        String replacementDescriptionLabelStr = isValueValid ? "Value:"/* NLS_EXTRACT */: "Example:"/* NLS_EXTRACT */;

        // If we have a valid context for this value, set the second line to the actual value. Otherwise use the example generated above
        String valueOrExampleDescriptionStr = isValueValid ? CommentGenerator.generateComment(proposal, _templateContext) : defaultExampleStr;

        // Get the description to be displayed as the first line of the description
        String replacementDescriptionStr = CommentGenerator.getVariableDescription(varName);

        // The HTML string that will be displayed in the popup
        String replacementHtmlStr = StringUtil.format(this._descriptionHtmlTemplate, /*
                                                                                     * 0: Replacement text (${Value})
                                                                                     */proposal,
                /* 1: Description. Example: The return argument. */
                replacementDescriptionStr,
                /* 2: Value/Example Description. Example: RETURN_VALUE */
                valueOrExampleDescriptionStr,
                /* 3: Label being displayed above the Value/Example. Example: "Value:" or "Example" */
                replacementDescriptionLabelStr);

        // The new completion proposal
        return new CompletionProposal(replacementStr, offset, replaceAmt, placeholderLen, null, replacementDisplayStr, null, replacementHtmlStr);
    }

    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        return null;
    }

    protected Object[] getPrefix(String subStr) {
        String prefixStr = ""; //$NON-NLS-1$
        // Defaults to the caret position, so when the scan stops immediately the prefix is empty
        // and nothing is replaced.
        int prefixOffset = subStr.length();
        int subStrLen = subStr.length();

        // Spin through each character of the expression before the location of the caret, looking for the prefix. The prefix is any characters before the caret
        for (int i = subStrLen - 1; i >= 0; --i) {
            // Save the current character of the prefix and save the current offset
            String currentChar = "" + subStr.charAt(i); //$NON-NLS-1$

            // If we find a whitespace or a closing brace, we'll just return now
            if ("\n\r }".contains(currentChar)) { //$NON-NLS-1$
                break;
            }

            // Add the current character to the beginning of the prefix
            prefixStr = currentChar + prefixStr;
            prefixOffset = i;
            // The dollar sign is kept and the scan stops at it, so the prefix starts with "$".
            // Without a dollar sign the scan runs back to the last stop character or the start of
            // the text.
            if (currentChar.equals("$")) { //$NON-NLS-1$
                break;
            }
        }

        // Element 0 is an Integer offset and element 1 is the prefix String, as
        // getSuggestedProposals casts them.
        return new Object[] { prefixOffset, prefixStr };
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
     */
    public char[] getCompletionProposalAutoActivationCharacters() {
        // Typing "$" opens the proposal popup automatically.
        return "$".toCharArray(); //$NON-NLS-1$
    }

    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }

    public String getErrorMessage() {
        return this._lastErrorMessage;
    }

    public LSCommentTemplateContext getTemplateContext() {
        return _templateContext;
    }
}
