/*
 * Bolds the current parameter in a LotusScript call's parameter hint and decides when that hint is
 * still valid. install records the hint, the viewer and the document offset where the call's
 * arguments begin, and it resets the cached ordinal. updatePresentation and
 * isContextInformationValid both scan from that offset to the caret with
 * getCurrentParameterOrdinal. The first counts top-level commas to find the parameter, and the
 * second counts opening minus closing parentheses to see whether the caret has left the call. Text
 * in non-LotusScript partitions is skipped by both.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

@SuppressWarnings("nls")
public class LSContextValidator implements IContextInformationPresenter, IContextInformationValidator 
{
	private ITextViewer viewer;
	private IContextInformation contextInformation;
	private int documentPosition; // document position where the alternate context information can be entered about the selected element
	private int currentParameterOrdinal; // zero-based, -1 until first computed
	
	public LSContextValidator() 
	{
		
	}

	public void install(IContextInformation info, ITextViewer viewer, int documentPosition) 
	{
		this.contextInformation = info;
		this.viewer = viewer;
		this.documentPosition = documentPosition;
		this.currentParameterOrdinal = -1;
	}
	
	public boolean updatePresentation(int offset, TextPresentation presentation) 
	{
		int newParameterOrdinal = -1;
		try {
			// Commas inside nested parentheses are ignored. For the text "a, f(b, c), " before the
			// caret the ordinal is 2, and with no closing characters it is never negative.
			newParameterOrdinal = getCurrentParameterOrdinal(viewer.getDocument(), documentPosition, offset, ",", "", true);
		} catch(BadLocationException e) {
			return false;
		}
		// An unchanged ordinal returns false, so the hint is not restyled on every keystroke.
		if(currentParameterOrdinal != -1 && newParameterOrdinal == currentParameterOrdinal) 
			return false;
		
		presentation.clear();
		
		currentParameterOrdinal = newParameterOrdinal;
		
		// Build the comma positions in the info string (with -1 at beginning and info string length at end)
		String strInfoText = contextInformation.getInformationDisplayString();
       
		Integer[] commaPos = computeCommaPositions(strInfoText);
		// If the caret is past the last parameter the hint lists, the whole text is drawn normal.
		if(commaPos.length - 2 < newParameterOrdinal) {
			presentation.addStyleRange(new StyleRange(0, strInfoText.length(), null, null, SWT.NORMAL));
			return true;
		} 
		// For "a, b, c" the positions are [-1, 1, 4, 7], so ordinal 1 gives start 2 and end 4 and
		// bolds " b".
		int start = commaPos[currentParameterOrdinal].intValue() + 1;
		int end = commaPos[currentParameterOrdinal + 1];
		
		// The hint is split into a normal prefix, the bold parameter and a normal suffix, and
		// empty pieces are skipped.
		if(start > 0)
			presentation.addStyleRange(new StyleRange(0,start, null, null, SWT.NORMAL));
		
		if(end > start) {
			presentation.addStyleRange(new StyleRange(start, (end-start), null, null, SWT.BOLD));
		}
		
		if(end < strInfoText.length()) {
			presentation.addStyleRange(new StyleRange(end, strInfoText.length() - end, null, null, SWT.NORMAL));
		}

		return true;
	}

	private Integer[] computeCommaPositions(String strCtx) 
	{
		// The list starts with -1 and ends with the string length, so parameter i always lies
		// between entries i and i+1.
		int nPos = 0;
		int nLen= strCtx.length();
		List<Integer> list= new ArrayList<Integer>();
		list.add(new Integer(-1));
		while (nPos < nLen && nPos != -1) {
			if (strCtx.charAt(nPos) == ',')
				list.add(new Integer(nPos));
			if (nPos != -1) nPos++;
		}
		list.add(new Integer(nLen));
		return list.toArray(new Integer[0]);
	}

	public boolean isContextInformationValid(int offset) 
	{
		// The hint is dropped when the caret moves before the call's arguments, before the start
		// of their line, or to the document's end.
		if(offset < documentPosition) 
			return false;
		try {
			IDocument doc = viewer.getDocument();
			IRegion lineInfo = doc.getLineInformationOfOffset(documentPosition);
			if(offset < lineInfo.getOffset() || offset >= doc.getLength()) 
				return false;
			
			// check if we aren't outside the parameter scope
			int currentParameterOrdinal = getCurrentParameterOrdinal(doc, documentPosition, offset, "(", ")", false);
			return (currentParameterOrdinal >= 0);
		} catch (BadLocationException e) {
			return false;
		}
	}
	
	// Counts the open characters minus the close characters in the range [startingOffset, targetOffset),
	// skipping non-LotusScript partitions and, when outsideProcName is set, anything inside nested parentheses.
	private int getCurrentParameterOrdinal(IDocument document, int startingOffset, int targetOffset, String openChars, String closeChars, boolean outsideProcName) throws BadLocationException 
	{
		int currentOffset= startingOffset;
		int result= 0;
		int nestingLevel= 0;
		boolean readInsideParameters= false;
		
		while(currentOffset < targetOffset) {
			// skip over any tagged regions that are not of interest
			ITypedRegion region = document.getPartition(currentOffset);
			// Non-LotusScript partitions are jumped over whole, so brackets and commas inside them
			// are never counted.
			if(!TextManagerUtils.isLSTextPartition(region)) {
				currentOffset = region.getOffset() + region.getLength();
				continue;
			}
			
			char ch= document.getChar(currentOffset++);
			
			// deal with nested levels of parentheses
			switch (ch) {
			case '(':
				// In comma-counting mode a "(" only raises the nesting level and is not itself
				// counted.
				if (outsideProcName) {
					nestingLevel++;
					readInsideParameters= true;
					continue;
				}
				break;
			case ')':
				// A ")" lowers the level only after a "(" has been read, so an unmatched ")"
				// leaves the level at 0.
				if (outsideProcName && readInsideParameters) {
					nestingLevel--;
					if (nestingLevel == 0)
						readInsideParameters= false;
				}
				if (outsideProcName)
					continue;
				break;
			}
			
			// While inside nested parentheses no character is counted.
			if (nestingLevel != 0)
				continue;
			
			if(openChars.indexOf(ch) >= 0) {
				result++;
			}
			
			if(closeChars.indexOf(ch) >= 0) {
				result--;
			}
		}
		return result;
	}
}
