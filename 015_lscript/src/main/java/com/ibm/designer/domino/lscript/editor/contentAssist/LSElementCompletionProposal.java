/*
 * A completion proposal that inserts one LotusScript element and then places the caret. The
 * replacement string is fetched from the element once and cached. Before inserting, apply records
 * an offset just past the element's name on contextual elements. getSelection puts the caret where
 * the element asks. For procs and keywords, it also selects the first argument up to the first
 * comma or closing parenthesis.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.model.ILSContextualInfoElement;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.impl.LSKeywordElement;
import com.ibm.designer.domino.lscript.model.impl.LSProc;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.graphics.Point;

@SuppressWarnings("nls")
public class LSElementCompletionProposal extends AbstractLSCompletionProposal 
{
    private String replacementString;
	
	public LSElementCompletionProposal(ILSApiSession lsApiSession, ILSElement lsElement, int replacementOffset, int replacementLength) 
	{
		super(lsApiSession, lsElement, replacementOffset, replacementLength);
	}
	
	protected String getReplacementString()
    {
		// Fetched lazily from the element the first time it is needed, then cached for apply and
		// getSelection.
		if (replacementString == null) 
            replacementString = lsElement.getReplacementString();
		return replacementString;
	}

    public void apply(IDocument document) 
    {
    	if(lsElement instanceof ILSContextualInfoElement) {
    		((ILSContextualInfoElement)lsElement).setContentAssistDocumentOffset(lsElement.getName().length()+replacementOffset+1);
    	}
    	super.apply(document);
    }
	
	public Point getSelection(IDocument document) 
    {
	    // The element gives the caret position relative to the replacement offset, based on the
	    // inserted text's length.
	    int cursorPos = lsElement.getCursorPositionAfterReplacement(getReplacementString().length());
	    int length = 0;
	    int startOffset = replacementOffset + cursorPos;

	    String apiInfo = null;

        int dollarPos = -1;
        int dollarLength = 0;

	    String automacrosPrefix = null;
	    
	    if(lsElement instanceof LSProc || lsElement instanceof LSKeywordElement) {
	    	try {
	    		if(lsElement instanceof LSProc) {
	    			// A proc supplies a document region that holds its argument text.
	    			Region region = ((LSProc)lsElement).getContextInformationRegion();
	    			if(region != null) {
	    				apiInfo = document.get(region.getOffset(), region.getLength());
	    			}
	    		} else {
	    			int len = ((LSKeywordElement)lsElement).getArgumentLength();
	    			IRegion lineRegion = document.getLineInformationOfOffset(startOffset);
	    			// A keyword's argument text is read only when it fits on the caret's line.
	    			if(len > 0 && startOffset + len <= lineRegion.getOffset() + lineRegion.getLength()) {
	    				apiInfo = document.get(startOffset, len);
	    			}
	    		}
	    		if(apiInfo != null && apiInfo.length() > 0) {
	    		    // The selection length runs to the first comma, or else to the first ")". For
	    		    // "x, y)" the length is 1, which selects "x". A separator at position 0 leaves
	    		    // an empty selection.
	    		    int endPos = apiInfo.indexOf(",");
	    		    if(endPos < 0) {
	    		    	endPos = apiInfo.indexOf(")");
	    		    }
	    		    if(endPos > 0) {
	    		    	length = endPos;
	    		    }
	    		}
	        } catch(Exception e) {
    			// On failure the error is logged and the caret point is still returned, with the
    			// length found so far.
    			if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
    				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSElementCompletionProposal.class, "getSelection", e, "Error thrown when calling getSelection."); //$NON-NLS-1$
	        }
	    }
	    
	    return new Point(startOffset, length);
    }
}
