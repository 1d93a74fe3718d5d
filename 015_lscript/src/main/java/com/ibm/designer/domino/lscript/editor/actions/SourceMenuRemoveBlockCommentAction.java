/*
 * Strips comment delimiters from every line the selection touches. run walks from the line holding
 * the selection start to the line holding its end and passes each line to removeCommentFromLine,
 * which edits the document in place. Afterwards the original selection offsets are selected again.
 * On each line a %REM or %END REM delimiter takes priority, and one apostrophe is removed only
 * when neither is found.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;

/**
 * This class handles removing block and single line comment delimiters from the selected lines.
 */
public class SourceMenuRemoveBlockCommentAction extends LSEditorMenuAction {
	/**
	 * The document and the current line region are kept in fields between run and the per-line
	 * edits, and run sets both.
	 */
	private IDocument doc;
	private IRegion regionLine;

	public SourceMenuRemoveBlockCommentAction() {
		super();
		setId("#RemoveBlockComment"); //$NON-NLS-1$

		setText(ResourceHandler.getString("SourceMenuRemoveBlockCommentAction.RemoveBlockComment")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("SourceMenuRemoveBlockCommentAction.RemoveBlockComment.1")); //$NON-NLS-1$
		setActionDefinitionId("com.ibm.designer.domino.lscript.sourcemenu.removeblockcomment"); //$NON-NLS-1$
	}

	public void run() {
		ISourceViewer sourceViewer = (ISourceViewer) _editor.EditorPart.getAdapter(ISourceViewer.class);
		if (sourceViewer == null)
			return;
		Point selectedRange = sourceViewer.getSelectedRange();

		try {
			doc = sourceViewer.getDocument();
			if (doc != null) {
				int beginLine = doc.getLineOfOffset(selectedRange.x);
				// The line holding offset start plus length is processed as well, so a selection
				// ending at the start of a line includes that line.
				int endLine = doc.getLineOfOffset(selectedRange.x + selectedRange.y);	

				for (int i = beginLine; i <= endLine; i++ ) {
					regionLine = doc.getLineInformation(i);
					removeCommentFromLine (doc, regionLine, i);
				}
			}
			_editor.EditorPart.selectAndReveal(selectedRange.x, selectedRange.y);
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuRemoveBlockCommentAction.class, "run", e, "Received error when getting line info");	 //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}



	/**
	 * Remove comment delimiters from the line. 
	 * 
	 * 
	 * @param doc
	 * @param region
	 * @param lineNo
	 */
	private void removeCommentFromLine (IDocument doc, IRegion region, int lineNo) {
		int offset = region.getOffset();
		int length = region.getLength();
		try {
			String line = doc.get(offset, length);
			int lineLength = line.length();
			// The character classes make the match case-insensitive; only the first %REM is
			// removed, and %END REM may have any whitespace between its two words.
			String modifiedLine = line.replaceFirst("%[Rr][Ee][Mm]", ""); //$NON-NLS-1$ //$NON-NLS-2$
			modifiedLine = modifiedLine.replaceFirst ("%[Ee][Nn][Dd][\\s]*+[Rr][Ee][Mm]", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// A shorter line means a delimiter was found, so the line is rewritten and the
			// apostrophe step is skipped.
			if (modifiedLine.length() < lineLength) {
				doc.replace(offset, length, modifiedLine);
			}
			else {
				lineLength = modifiedLine.length();
				// Removes the first apostrophe anywhere in the line; for example, 'x = 1 becomes x
				// = 1.
				modifiedLine = modifiedLine.replaceFirst ("'", ""); //$NON-NLS-1$ 
				if (modifiedLine.length() < lineLength) {
					doc.replace(offset, length, modifiedLine);
				}
			}
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuRemoveBlockCommentAction.class, "removeCommentFromLine", e, "Received error when removing comment tokens.");	 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

}
