// Stand-in for the maker's JavaScript editor: the standard JavaScript content assist (globals of the pane's help callback, classes, declarations, keywords).
package com.ibm.jscript.editor.internal;

import com.ibm.designer.domino.scripting.internal.jscript.FBCodeCompletion;
import com.ibm.designer.domino.scripting.internal.jscript.IHelpCallBack;

import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class JsCompletionProcessor implements IContentAssistProcessor {

    private final IAdaptable uiController;

    public JsCompletionProcessor(IAdaptable uiController) {
        this.uiController = uiController;
    }

    private IHelpCallBack getHelpCallBack() {
        return uiController == null ? null : uiController.getAdapter(IHelpCallBack.class);
    }

    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
        FBCodeCompletion completion = new FBCodeCompletion(viewer.getDocument().get(), getHelpCallBack());
        completion.analyze(offset, false);
        if (completion.getExpressionAndStartString() == null) {
            return null;
        }
        Vector v = completion.getProposalsVector(completion.getStartString(), offset, true, false, -1);
        v.sort((a, b) -> ((ICompletionProposal) a).getDisplayString().compareToIgnoreCase(((ICompletionProposal) b).getDisplayString()));
        return (ICompletionProposal[]) v.toArray(new ICompletionProposal[v.size()]);
    }

    /** The parameters of the function whose call the cursor is in. */
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        String text = viewer.getDocument().get();
        int open = text.lastIndexOf('(', Math.max(0, offset - 1));
        if (open <= 0) {
            return null;
        }
        FBCodeCompletion completion = new FBCodeCompletion(text.substring(0, open), getHelpCallBack());
        completion.analyze(open, false);
        if (completion.getExpressionAndStartString() == null) {
            return null;
        }
        Vector v = completion.getContextVector(completion.getStartString(), open);
        IContextInformation[] infos = new IContextInformation[v.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new ContextInformation((String) v.get(i), (String) v.get(i));
        }
        return infos;
    }

    public char[] getCompletionProposalAutoActivationCharacters() {
        return new char[] { '.' };
    }

    public char[] getContextInformationAutoActivationCharacters() {
        return new char[] { '(' };
    }

    public String getErrorMessage() {
        return null;
    }

    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }
}
