/*
 * Source-menu action that comments out each line touched by the selection by putting a LotusScript
 * apostrophe at the start of the line. It walks line by line from the line holding the selection
 * start, skips lines that already begin with an apostrophe, and then selects the range again.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;

public class SourceMenuAddBlockCommentAction extends LSEditorMenuAction {

	public SourceMenuAddBlockCommentAction() {
		super();
		setId("#AddBlockComment");
		setText(ResourceHandler.getString("SourceMenuAddBlockCommentAction.AddBlockComment")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("SourceMenuAddBlockCommentAction.AddBlockComment.1")); //$NON-NLS-1$
		setActionDefinitionId("com.ibm.designer.domino.lscript.sourcemenu.addblockcomment"); // $NON-NLS-1$
	}

	public void run() {
		ISourceViewer sourceViewer = (ISourceViewer)_editor.EditorPart.getAdapter(ISourceViewer.class);
		if (sourceViewer == null)
			return;
		Point range = sourceViewer.getSelectedRange();
		try {
			IDocument doc = sourceViewer.getDocument();
			IRegion line = doc.getLineInformationOfOffset(range.x);
			int rangeEndPos = range.x + range.y;
			char def = '\'';

			// Character.toChars turns this single character into a one-element array, so ar[0] is
			// the apostrophe itself.
			char[] ar = Character.toChars(def);
			while(true){
				char c = doc.getChar(line.getOffset());
				if (ar[0] != c) {
					doc.replace(line.getOffset(), 0, "'"); //$NON-NLS-1$
					// The insertion pushes the selection's end one character further, so the end
					// marker moves with it.
					rangeEndPos++;
				}
				// Read again after the insertion so that the line's length includes the added
				// apostrophe.
				IRegion nextLine = doc.getLineInformationOfOffset(line.getOffset());
				String delim = doc.getLineDelimiter(doc.getLineOfOffset(line.getOffset()));
				// For example, a line at offset 10 of length 5 with a one-character delimiter gives a next-line start of 16.
				line = new Region( nextLine.getOffset() + nextLine.getLength() + (delim == null ? 1 : delim.length()), 0 );	//skip the end-of-line delimiter in between

				// A line starting exactly at the end position is still commented: selecting all of
				// "abcde" plus its newline before "xyz" gives an end of 6, then 7 after the
				// insert, and the next line starts at 7, so "xyz" also gets an apostrophe.
				if(line.getOffset() > rangeEndPos){
					break;
				}
			}
			_editor.EditorPart.selectAndReveal(range.x, range.y);
		}
		catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuAddBlockCommentAction.class,
						"run", e, //$NON-NLS-1$
						"Received error when adding block comment");
			}
		}
	}
}
