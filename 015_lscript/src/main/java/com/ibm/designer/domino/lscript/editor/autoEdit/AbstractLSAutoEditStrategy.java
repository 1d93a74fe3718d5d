package com.ibm.designer.domino.lscript.editor.autoEdit;

import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Base of the LotusScript auto-edit strategies: the editor they work for, its text manager and
 * LotusScript session, and the indentation helpers they share.
 */
public abstract class AbstractLSAutoEditStrategy implements IAutoEditStrategy {

	protected ITextEditor textEditor;
	protected ITextManager textManager;
	protected ILSApiSession lsApiSession;

	public AbstractLSAutoEditStrategy(ITextEditor textEditor) {
		this.textEditor = textEditor;
		if (textEditor instanceof LotusScriptEditorPart) {
			textManager = ((LotusScriptEditorPart) textEditor).getTextManager();
		}
		if (textEditor != null) {
			if (textManager == null) {
				textManager = textEditor.getAdapter(ITextManager.class);
			}
			lsApiSession = textEditor.getAdapter(ILSApiSession.class);
		}
	}

	/**
	 * The indentation of the nearest non-label line at or before the offset in the same member,
	 * plus one indent unit when that line opens a block and addLevel is set.
	 */
	protected String getIndentationLevel(int offset, IDocument document, LSQuickParser parser, boolean addLevel) throws BadLocationException, BadPositionCategoryException {
		return TextManagerUtils.getIndentationLevel(textEditor, offset, lsApiSession, document, parser, addLevel, getIndentPrefix(textEditor));
	}

	/** The leading whitespace of the line. */
	protected String getIndentLine(IDocument document, LSQuickParser parser, IRegion lineInfo) throws BadLocationException {
		return TextManagerUtils.getIndentLine(textEditor, document, parser, lineInfo);
	}

	/** One indent unit of the editor: a tab or spaces. */
	public static String getIndentPrefix(ITextEditor editor) {
		if (editor == null) {
			return "\t"; //$NON-NLS-1$
		}
		return TextManagerUtils.getIndentPrefix(editor);
	}
}
