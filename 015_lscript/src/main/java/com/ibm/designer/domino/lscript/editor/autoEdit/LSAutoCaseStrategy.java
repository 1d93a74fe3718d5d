package com.ibm.designer.domino.lscript.editor.autoEdit;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocumentPartitioner;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.model.ScriptExpressions;
import com.ibm.designer.domino.lscript.model.impl.LSKeywordElement;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Gives LotusScript keywords, data types, directives and Notes class names their display case.
 * While typing, the word just ended by a separator or a new line is re-cased; pasted text is
 * re-cased as a whole through autoCaseRegion. Comments and string literals are left alone.
 */
public class LSAutoCaseStrategy extends AbstractLSAutoEditStrategy {

	/** Lower-case word to its display case. */
	private static Map<String, String> caseMap;

	public LSAutoCaseStrategy(ITextEditor textEditor) {
		super(textEditor);
	}

	private static synchronized Map<String, String> getCaseMap() {
		if (caseMap == null) {
			Map<String, String> map = new HashMap<String, String>();
			put(map, ScriptExpressions.completeExpr);
			put(map, ScriptExpressions.keywords);
			put(map, ScriptExpressions.LSDataTypes);
			put(map, ScriptExpressions.Directives);
			for (String[] row : LSKeywordElement.syntaxTable) {
				put(map, new String[] { row[0] });
			}
			caseMap = map;
		}
		return caseMap;
	}

	private static void put(Map<String, String> map, String[] words) {
		for (String w : words) {
			// Only single words: "End Sub" is cased word by word.
			if (w != null && w.indexOf(' ') < 0 && !map.containsKey(w.toLowerCase())) {
				map.put(w.toLowerCase(), w);
			}
		}
	}

	/**
	 * The display case of a word, e.g. "notesdocument" gives "NotesDocument" and "dim" gives "Dim".
	 * An array suffix "()" is kept. A word that is not known is returned unchanged.
	 */
	public static String autoCase(String word) {
		if (StringUtil.isEmpty(word)) {
			return word;
		}
		String suffix = ""; //$NON-NLS-1$
		String base = word;
		if (base.endsWith("()")) { //$NON-NLS-1$
			suffix = "()"; //$NON-NLS-1$
			base = base.substring(0, base.length() - 2);
		}
		String cased = getCaseMap().get(base.toLowerCase());
		return cased == null ? word : cased + suffix;
	}

	/**
	 * Re-cases every known word of the region that lies in LotusScript code, not in a comment or
	 * a string literal. The document is changed in place; the region keeps its length.
	 */
	public static void autoCaseRegion(IDocument document, IRegion region, LSQuickParser parser, ILSApiSession session) {
		try {
			IDocument partitioned = document;
			if (!(document instanceof ScriptObjectDocument) || document.getDocumentPartitioner() == null) {
				// Partition a copy, so the caller's document keeps its own partitioner (or none).
				partitioned = new Document(document.get());
				ScriptObjectDocumentPartitioner p = new ScriptObjectDocumentPartitioner();
				partitioned.setDocumentPartitioner(p);
				p.connect(partitioned);
			}
			int end = region.getOffset() + region.getLength();
			int i = region.getOffset();
			while (i < end) {
				char c = document.getChar(i);
				if (!isWordStart(c)) {
					i++;
					continue;
				}
				int start = i;
				i++;
				while (i < end && isWordPart(document.getChar(i))) {
					i++;
				}
				// A word glued to a preceding identifier character (e.g. "x1" after a digit) was
				// already skipped by the start test above.
				if (start > 0 && isWordPart(document.getChar(start - 1))) {
					continue;
				}
				if (!isCodeAt(partitioned, start)) {
					continue;
				}
				String word = document.get(start, i - start);
				String cased = autoCase(word);
				if (!cased.equals(word)) {
					document.replace(start, word.length(), cased);
				}
			}
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSAutoCaseStrategy.class, "autoCaseRegion", e, "Error thrown when calling autoCaseRegion."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * When a single separator or a line delimiter is typed right after a word of code, the word is
	 * replaced by its display case in the same edit.
	 */
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		if (command.offset <= 0 || StringUtil.isEmpty(command.text)) {
			return;
		}
		boolean delimiter = TextUtilities.equals(document.getLegalLineDelimiters(), command.text) >= 0;
		if (!delimiter && (command.text.length() != 1 || isWordPart(command.text.charAt(0)))) {
			return;
		}
		try {
			int end = command.offset;
			int start = end;
			while (start > 0 && isWordPart(document.getChar(start - 1))) {
				start--;
			}
			if (start == end || !isWordStart(document.getChar(start)) || !isCodeAt(document, start)) {
				return;
			}
			String word = document.get(start, end - start);
			String cased = autoCase(word);
			if (cased.equals(word)) {
				return;
			}
			command.addCommand(start, word.length(), cased, null);
			// A command with added edits must be executed by the viewer, not by the widget.
			command.doit = false;
		} catch (BadLocationException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSAutoCaseStrategy.class, "customizeDocumentCommand", e, "Error thrown when calling customizeDocumentCommand."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private static boolean isCodeAt(IDocument document, int offset) throws BadLocationException {
		if (document.getDocumentPartitioner() == null) {
			return true;
		}
		return ScriptObjectDocument.PartitionTypes.LS_TEXT.equals(document.getPartition(offset).getType());
	}

	private static boolean isWordStart(char c) {
		return Character.isLetter(c) || c == '%';
	}

	private static boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '%';
	}
}
