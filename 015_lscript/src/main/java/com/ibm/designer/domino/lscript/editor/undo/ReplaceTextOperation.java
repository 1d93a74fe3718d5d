/*
 * Records one replacement in a Document so it can be replayed and reverted. Redo writes the new
 * text over the original range, and undo writes the previous string back over the inserted text.
 * Each range is clipped to the document's current length before replacing.
 */
package com.ibm.designer.domino.lscript.editor.undo;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;

public class ReplaceTextOperation extends AbstractSectionOperation {

	private Document	document;
	private int			pos;
	private int			length;
	private String		previousString;
	private long 		modificationStamp;
	private String		text;

	public ReplaceTextOperation(Document pDocument,
								  ScriptObjectNode pNode,
								  int pPos,
			                	  int pLength,
			              		  String pText,
			              		  String pPreviousString) {
		super( ResourceHandler.getString("ReplaceTextOperation.TypetextinSection"));  //$NON-NLS-1$

		document = pDocument;
		pos = pPos;
		length = pLength;
		text = pText;
		previousString = pPreviousString;	
		addContext( new ObjectUndoContext( pDocument));
		// The node's document also gets a context, so the edit appears in that document's history
		// as well as in the text document's history.
		addContext(new ObjectUndoContext(pNode.getDocument()));
		// stamp passed to the document on every replace
		modificationStamp=pDocument.getModificationStamp();
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable uncInfo) throws ExecutionException {

		try {
			int rLength=length;
			// Example: with length 3 at pos 10 in a 12-character document, rLength is clipped to
			// 2.
			if (document.getLength() < pos + rLength) {
				rLength = document.getLength() - pos;
			}
			// When pos lies past the document's end, nothing is replaced and OK is still returned.
			if (document.getLength() >= pos ) {
				document.replace( pos, rLength, text,modificationStamp);
			}
			
		} catch ( BadLocationException ex) {
		}
		
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable uncInfo) throws ExecutionException {

		try {
			int rLength = text.length();
			if (document.getLength() < pos + rLength) {
				rLength = document.getLength() - pos;
			}
					
			document.replace( pos, rLength, previousString,modificationStamp);
			// Sets length to the restored string's length, so the next redo replaces exactly what
			// undo put back. For example, text "abcde" over previous "xyz" leaves length 3.
			length = previousString.length();
		}
		catch ( BadLocationException ex) {
			throw new ExecutionException(ex.getMessage(), ex);
		}
		return Status.OK_STATUS;
	}
	
	
}
