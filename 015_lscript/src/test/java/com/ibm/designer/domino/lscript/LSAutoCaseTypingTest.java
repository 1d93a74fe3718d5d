package com.ibm.designer.domino.lscript;

import static org.junit.Assert.assertEquals;

import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCaseStrategy;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocumentPartitioner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.junit.Test;

/**
 * The auto-case edit of the LotusScript editor while typing.
 */
public class LSAutoCaseTypingTest {

	private static Document partitioned(String text) {
		Document doc = new Document(text);
		ScriptObjectDocumentPartitioner p = new ScriptObjectDocumentPartitioner();
		doc.setDocumentPartitioner(p);
		p.connect(doc);
		return doc;
	}

	@Test
	public void typingASeparatorRecasesTheWordBeforeIt() throws Exception {
		Document doc = partitioned("dim x as notesview"); //$NON-NLS-1$
		DocumentCommand cmd = command(doc.getLength(), "\n"); //$NON-NLS-1$
		new LSAutoCaseStrategy(null).customizeDocumentCommand(doc, cmd);
		apply(doc, cmd);
		assertEquals("dim x as NotesView\n", doc.get()); //$NON-NLS-1$

		// a help topic's upper-case key (INITIALIZE) is no display case: the word stays as typed
		doc = partitioned("sub initialize"); //$NON-NLS-1$
		cmd = command(doc.getLength(), "\n"); //$NON-NLS-1$
		new LSAutoCaseStrategy(null).customizeDocumentCommand(doc, cmd);
		apply(doc, cmd);
		assertEquals("sub initialize\n", doc.get()); //$NON-NLS-1$

		// inside a comment nothing changes
		doc = partitioned("' dim"); //$NON-NLS-1$
		cmd = command(doc.getLength(), " "); //$NON-NLS-1$
		new LSAutoCaseStrategy(null).customizeDocumentCommand(doc, cmd);
		assertEquals(1, cmd.getCommandCount());
	}

	private static DocumentCommand command(int offset, String text) {
		DocumentCommand cmd = new DocumentCommand() {
		};
		cmd.doit = true;
		cmd.offset = offset;
		cmd.length = 0;
		cmd.text = text;
		cmd.caretOffset = -1;
		return cmd;
	}

	/** Applies the command and the edits added to it, last first, as the text viewer does. */
	private static void apply(IDocument doc, DocumentCommand cmd) throws Exception {
		List<Object> commands = new ArrayList<Object>();
		for (Iterator<?> it = cmd.getCommandIterator(); it.hasNext();) {
			commands.add(it.next());
		}
		for (int i = commands.size() - 1; i >= 0; i--) {
			Method execute = commands.get(i).getClass().getMethod("execute", IDocument.class); //$NON-NLS-1$
			execute.setAccessible(true);
			execute.invoke(commands.get(i), doc);
		}
	}
}
