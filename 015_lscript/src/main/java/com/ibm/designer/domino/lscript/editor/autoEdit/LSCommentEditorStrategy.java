/*
 * Appends indentation to a newline typed inside a %REM block, so the new line starts under the
 * line the caret is on. The indent comes from the quick parser for that line. One more indent unit
 * is added when that line itself opens the multi-line comment. Any failure is logged, and the
 * newline then goes in without indentation.
 */
package com.ibm.designer.domino.lscript.editor.autoEdit;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.parser.LLP;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;

import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Auto-edit strategy inside a %REM block: a new line keeps the indentation of the line it is
 * started from, one unit deeper when that line opens the block.
 */
public class LSCommentEditorStrategy extends AbstractLSAutoEditStrategy {

	public LSCommentEditorStrategy(ITextEditor textEditor) {
		super(textEditor);
	}

	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		// Only a command whose text ends in one of the document's legal line delimiters qualifies;
		// offset -1 or empty text also returns early, so ordinary typing passes through unchanged.
		if (command.offset == -1 || StringUtil.isEmpty(command.text)
				|| TextUtilities.endsWith(document.getLegalLineDelimiters(), command.text) < 0) {
			return;
		}
		try {
			IRegion lineInfo = document.getLineInformationOfOffset(command.offset);
			String indent = getIndentLine(document, new LSQuickParser(document), lineInfo);
			// The whole current line is tested, so on a line such as "%REM" the new line gets one
			// indent unit deeper than that line.
			if (LLP.isMultiLineCommentStart(document.get(lineInfo.getOffset(), lineInfo.getLength()))) {
				indent += getIndentPrefix(textEditor);
			}
			// The indent follows the delimiter, so it lands at the start of the new line.
			command.text += indent;
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSCommentEditorStrategy.class, "customizeDocumentCommand", e, "Error thrown when calling customizeDocumentCommand."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
