/*
 * Exercises the editor's text services on small scripts. It checks outline nodes, partition types,
 * block detection with closing statements, auto-case over a region and on single words, and the
 * code templates page. Partition and block tests use partitioned(), which attaches a
 * ScriptObjectDocumentPartitioner. Outline and auto-case tests work on a plain document.
 */
package com.ibm.designer.domino.lscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCaseStrategy;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocumentPartitioner;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.LSObjectOutline;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.parser.LSQuickParser;
import com.ibm.designer.domino.lscript.preferences.LSCodeTemplatesPreferencePage;


import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.junit.Test;

/**
 * The LotusScript text handling of the editor over script text: its partitions, its outline of
 * members, block completion and the display case of keywords and Notes classes.
 */
public class LotusScriptTextTest {

	private static Document partitioned(String text) {
		// The partitioner is set on the document and then connected, so it scans the initial text
		// before any partition is asked for.
		Document doc = new Document(text);
		ScriptObjectDocumentPartitioner p = new ScriptObjectDocumentPartitioner();
		doc.setDocumentPartitioner(p);
		p.connect(doc);
		return doc;
	}

	@Test
	public void outlineListsTheMembersOfAScript() {
		// Three members, each closed by its End statement, in the order the outline must keep.
		Document doc = new Document("Sub Initialize\n\tPrint 1\nEnd Sub\n" //$NON-NLS-1$
				+ "Function Total(a As Integer) As Integer\n\tTotal = a\nEnd Function\n" //$NON-NLS-1$
				+ "Class Customer\n\tPublic Name As String\nEnd Class\n"); //$NON-NLS-1$
		LSObjectOutline outline = new LSObjectOutline(doc);
		ScriptEditorOutlineNode[] nodes = outline.getNodes();
		assertEquals(3, nodes.length);
		assertEquals("Initialize", nodes[0].getName()); //$NON-NLS-1$
		assertEquals(Constants.SectionType.SUB, nodes[0].getSectionType());
		assertEquals("Total", nodes[1].getName()); //$NON-NLS-1$
		assertEquals(Constants.SectionType.FUNCTION, nodes[1].getSectionType());
		assertEquals("Customer", nodes[2].getName()); //$NON-NLS-1$
		assertEquals(Constants.SectionType.CLASS, nodes[2].getSectionType());
		// The Sub counts as complete because its End Sub is present.
		assertTrue(nodes[0].isComplete());
		// A member can also be found by its name.
		assertNotNull(outline.getNode("Total")); //$NON-NLS-1$
	}

	@Test
	public void partitionsSeparateCodeCommentsAndStrings() throws Exception {
		// The apostrophe inside the quotes must stay in the string partition, while the one after
		// the closing quote starts a comment. The text between %REM and %END REM is a multi-line
		// comment, and the last line returns to code.
		String text = "x = \"a 'b\" ' note\n%REM\nold code\n%END REM\ny = 1\n"; //$NON-NLS-1$
		Document doc = partitioned(text);
		assertEquals(ScriptObjectDocument.PartitionTypes.LS_TEXT, doc.getPartition(0).getType());
		assertEquals(ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT, doc.getPartition(text.indexOf("'b")).getType()); //$NON-NLS-1$
		assertEquals(ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT, doc.getPartition(text.indexOf("note")).getType()); //$NON-NLS-1$
		assertEquals(ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT, doc.getPartition(text.indexOf("old")).getType()); //$NON-NLS-1$
		assertEquals(ScriptObjectDocument.PartitionTypes.LS_TEXT, doc.getPartition(text.indexOf("y =")).getType()); //$NON-NLS-1$
	}

	@Test
	public void blockOpenersGetTheirClosingStatement() throws Exception {
		String text = "If x > 1 Then\nFor i = 1 To 3\nEnd If\n"; //$NON-NLS-1$
		Document doc = partitioned(text);
		LSQuickParser parser = new LSQuickParser(doc);
		// Offset 3 lies on the If line; the result's type selects the closing statement.
		ITypedRegion ifBlock = parser.isDeclareNewBlockLine(null, 3);
		assertNotNull(ifBlock);
		assertEquals("End If", parser.getClosingStatementForScriptBlock(ifBlock.getType())); //$NON-NLS-1$
		// indexOf("For") + 3 lands just after the keyword on the second line; For closes with
		// Next, not End For.
		ITypedRegion forBlock = parser.isDeclareNewBlockLine(null, text.indexOf("For") + 3); //$NON-NLS-1$
		assertEquals("Next", parser.getClosingStatementForScriptBlock(forBlock.getType())); //$NON-NLS-1$
		// a closing line opens nothing
		assertNull(parser.isDeclareNewBlockLine(null, text.indexOf("End If") + 3)); //$NON-NLS-1$
	}

	@Test
	public void autoCaseFixesCodeButNotCommentsOrStrings() {
		String text = "dim doc as notesdocument ' dim here stays\nprint \"dim\"\nmyvar = 1\n"; //$NON-NLS-1$
		Document doc = new Document(text);
		// The region covers the whole document.
		LSAutoCaseStrategy.autoCaseRegion(doc, new Region(0, doc.getLength()), new LSQuickParser(doc), null);
		// Trace: dim, as and print get their keyword case and notesdocument becomes NotesDocument,
		// while the comment, the string literal and the unknown identifier myvar keep their case.
		assertEquals("Dim doc As NotesDocument ' dim here stays\nPrint \"dim\"\nmyvar = 1\n", doc.get()); //$NON-NLS-1$
		// A trailing "()" still lets the word be recognised; an unknown word comes back exactly as
		// given.
		assertEquals("Variant()", LSAutoCaseStrategy.autoCase("variant()")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("unknownWord", LSAutoCaseStrategy.autoCase("unknownWord")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aTitledTemplatesPageListsTheCodeElements() {
		// A page given a title offers seven code templates, the first labelled "Design Element".
		LSCodeTemplatesPreferencePage page = new LSCodeTemplatesPreferencePage("Code Templates"); //$NON-NLS-1$
		assertEquals(7, page.getCodeTemplateArray().length);
		assertEquals("Design Element", page.getCodeTemplateArray()[0].label); //$NON-NLS-1$
	}
}
