package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.undo.CompoundUndoableOperations;
import com.ibm.designer.domino.lscript.parser.LLP;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;

/**
 * This class handles toggling block and single line comments. 
 */
public class SourceMenuToggleCommentAction extends LSEditorMenuAction {

private IDocument doc;
private IRegion regionLine;

	public SourceMenuToggleCommentAction() {
		super();
		setId("#ToggleComment"); //$NON-NLS-1$

		setText(ResourceHandler.getString("SourceMenuToggleCommentAction.ToggleComment")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("SourceMenuToggleCommentAction.ToggleComment.1")); //$NON-NLS-1$
		setActionDefinitionId("com.ibm.designer.domino.lscript.sourcemenu.togglecomment"); //$NON-NLS-1$
	}

	public void run() {
		// Run as a compound operation so the change can be undone in one step.
		try {
			CompoundUndoableOperations.executeInCompoundOperation(new CompoundUndoableOperations.ICompoundRunnable() {
				public void run(CompoundUndoableOperations compoundOperation) throws Exception {
					toggleComment(compoundOperation);
				}
			}, "Toggle Comment"); //$NON-NLS-1$
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuToggleCommentAction.class, "run", e, "Error thrown when calling run.");	 //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}

	private void toggleComment(CompoundUndoableOperations compoundOperation) {
			if (_editor == null)
				return;
		
			ISourceViewer sourceViewer = (ISourceViewer) _editor.EditorPart.getAdapter(ISourceViewer.class);
			ITextManager textManager = (ITextManager)getEditorPart().getAdapter(ITextManager.class);
			// The origin section is recorded before the viewer is checked.
			compoundOperation.setOriginSection(textManager.getCurrentSection());

			if (sourceViewer == null)
				return;

		Point selectedRange = sourceViewer.getSelectedRange();

		try {
			doc = sourceViewer.getDocument();
			if (doc == null)
				return;
			
			// regionLine holds the line being edited; the loop moves it to the next line after
			// each call to modifyLine.
			regionLine = doc.getLineInformationOfOffset(selectedRange.x);
			
			// Two possible cases for selected lines:
			// 1. We have a block comment and the first selected line in the block is  not the start and the last line is not the end.
			// 2. All comments in the selected block are single line comments or none are comments.
			boolean inBlockComment = false;
			// inBlockComment carries between lines. After a line opening with %REM is uncommented,
			// the following lines are left alone until one containing %END REM has it removed.
			int beginLine = doc.getLineOfOffset(selectedRange.x);
			int endLine = doc.getLineOfOffset(selectedRange.x + selectedRange.y);	

			for (int i = beginLine; i <= endLine; i++ ) {
				inBlockComment = modifyLine (inBlockComment);
				// Line numbers stay valid because edits only add or remove characters within a
				// line.
				regionLine = doc.getLineInformation(i+1);
			}

			// The selection may have moved if the block comment line changed was added or removed.
			
			IRegion beginLineInfo = doc.getLineInformation(beginLine);
			IRegion endLineInfo = doc.getLineInformation(endLine);
			// Selects whole lines from the first to the last, because the edits shifted offsets
			// inside them.
			_editor.EditorPart.selectAndReveal(beginLineInfo.getOffset(), (endLineInfo.getOffset()+endLineInfo.getLength())-beginLineInfo.getOffset());
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuToggleCommentAction.class, "run", e, "Received error when getting line info");	 //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}



	/**
	 * Modify the line in the manner that makes sense if it is part of a block comment or not. 
	 * 
	 * 
	 * @param inBlockComment
	 * @return boolean
	 */
	private boolean modifyLine (boolean inBlockComment) {
		// Outside a block, a line starting with %REM loses that delimiter and starts block mode. A
		// single-line comment loses its leading apostrophe, or else its first "REM ", and any
		// other line gets an apostrophe. On a bad location the state is returned unchanged.
		int lineLength, location;
		lineLength = regionLine.getLength();
		location = regionLine.getOffset();
		try {
			String line = doc.get(location, lineLength);
			String modifiedLine = line;
			int origLineLength = line.length();
			if (inBlockComment) {
				// Removes every %END REM on the line; block mode ends only if one was found.
				modifiedLine = line.replaceAll ("%[Ee][Nn][Dd][\\s]*+[Rr][Ee][Mm]", ""); //$NON-NLS-1$ //$NON-NLS-2$
				if (modifiedLine.length() < origLineLength) {
					doc.replace(location, lineLength, modifiedLine);
					inBlockComment = false;
				}
			}
			else {
				modifiedLine = line.trim();
				if (modifiedLine.toUpperCase().startsWith("%REM")) { //$NON-NLS-1$
					modifiedLine = line.replaceFirst("%[Rr][Ee][Mm]", ""); //$NON-NLS-1$ //$NON-NLS-2$
					doc.replace(location, lineLength, modifiedLine);
					inBlockComment = true;					
				}
				else {
					if (LLP.isSingleLineComment(modifiedLine)) {
						if (modifiedLine.startsWith("'")) //$NON-NLS-1$
							modifiedLine = line.replaceFirst ("'", ""); //$NON-NLS-1$ 
						else
							modifiedLine = line.replaceFirst ("[Rr][Ee][Mm] ", ""); //$NON-NLS-1$ //$NON-NLS-2$
						doc.replace(location, lineLength, modifiedLine);
						inBlockComment = false;
					}
					else {
						// Inserting with length 0 puts the apostrophe at the start of the line,
						// before any leading whitespace.
						doc.replace(location, 0, "'"); //$NON-NLS-1$
						inBlockComment = false;
					}
				}
			}
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SourceMenuToggleCommentAction.class, "modifyLine", e, "Received error when modifying line.");	 //$NON-NLS-1$ //$NON-NLS-2$
		}	
		return inBlockComment;
	}
}
