package com.ibm.designer.domino.dataview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.etools.xve.selection.XMLNodeSelectionMediator;

/** A table dropped into a table: its rows join the target table, fitted to the target row's cells. */
public class AppendToTableCommandTest {

	static final String XP = DataPaletteDropTest.XP;

	static Element child(Node parent, String localName, int index) {
		int n = 0;
		for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && localName.equals(c.getLocalName()) && n++ == index) {
				return (Element) c;
			}
		}
		return null;
	}

	static int count(Node parent, String localName) {
		int n = 0;
		for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && localName.equals(c.getLocalName())) {
				n++;
			}
		}
		return n;
	}

	static Element row(Document doc, int cells) {
		Element tr = doc.createElementNS(XP, "xp:tr");
		for (int i = 0; i < cells; i++) {
			tr.appendChild(doc.createElementNS(XP, "xp:td"));
		}
		return tr;
	}

	@Test
	public void droppedRowsArePaddedOrSplitToTheTargetRow() throws Exception {
		Document doc = DataPaletteDropTest.page("<xp:table id=\"t\"><xp:tr id=\"target\"><xp:td/><xp:td/><xp:td/></xp:tr></xp:table>");
		Element table = DataPaletteDropTest.byId(doc, "t");
		Element target = DataPaletteDropTest.byId(doc, "target");
		Element dropped = doc.createElementNS(XP, "xp:table");
		dropped.appendChild(row(doc, 1));
		dropped.appendChild(row(doc, 5));
		XMLNodeSelectionMediator sel = new XMLNodeSelectionMediator();
		sel.setRange(sel.createRange(target, 0, target, 0));

		AppendToTableCommand cmd = new AppendToTableCommand(new Element[] { dropped }, sel);
		cmd.execute();

		// the 1-cell row is padded to 3 cells, the 5-cell row becomes 5 rows of one cell, all above the target
		assertEquals(7, count(table, "tr"));
		assertEquals(3, count(child(table, "tr", 0), "td"));
		for (int i = 1; i <= 5; i++) {
			assertEquals(1, count(child(table, "tr", i), "td"));
		}
		assertSame(target, child(table, "tr", 6));
		// only the rows made by splitting are reported as dropped
		assertEquals(5, cmd.getElementsToDrop().length);
	}

	@Test
	public void aNodeDroppedInATextGoesAfterThatText() throws Exception {
		Document doc = DataPaletteDropTest.page("<xp:panel id=\"p\">Name<xp:br/></xp:panel>");
		Element panel = DataPaletteDropTest.byId(doc, "p");
		Node text = panel.getFirstChild();
		Element box = doc.createElementNS(XP, "xp:inputText");
		XMLNodeSelectionMediator sel = new XMLNodeSelectionMediator();
		sel.setRange(sel.createRange(text, 4, text, 4));

		new AppendToTableCommand(new Element[] { box }, sel).execute();

		// the text's end offset is no child index of the panel: the box goes after the text, before the break
		assertSame(box, text.getNextSibling());
		assertSame(child(panel, "br", 0), box.getNextSibling());
	}

	@Test
	public void aNodeCannotBeDroppedOnItself() throws Exception {
		Document doc = DataPaletteDropTest.page("<xp:panel id=\"p\"/>");
		Element panel = DataPaletteDropTest.byId(doc, "p");
		XMLNodeSelectionMediator sel = new XMLNodeSelectionMediator();
		sel.setRange(sel.createRange(panel, 0, panel, 0));
		try {
			new AppendToTableCommand(new Element[] { panel }, sel).execute();
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
