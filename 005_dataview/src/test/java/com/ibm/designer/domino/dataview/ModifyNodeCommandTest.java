/*
 * Builds a page whose input text has a number converter, a required validator and an event
 * handler, then runs ModifyNodeCommand with a new value and a replacement converter element. The
 * checks show that the value changes, the old converter and the whole validators container go, the
 * supplied converter is added once, and the unrelated child stays.
 */
package com.ibm.designer.domino.dataview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Rebinding a control: the new value, its old converter and validators gone, the new ones in place. */
public class ModifyNodeCommandTest {

	static final String XP = DataPaletteDropTest.XP;

	@Test
	public void rebindingReplacesConverterAndValidators() throws Exception {
		Document doc = DataPaletteDropTest.page("<xp:inputText id=\"box\" value=\"#{old.x}\">"
				+ "<xp:this.converter><xp:convertNumber/></xp:this.converter>"
				+ "<xp:this.validators><xp:validateRequired/></xp:this.validators>"
				+ "<xp:eventHandler event=\"onchange\"/></xp:inputText>");
		Element box = DataPaletteDropTest.byId(doc, "box");
		Element newConverter = doc.createElementNS(XP, "xp:this.converter");
		newConverter.appendChild(doc.createElementNS(XP, "xp:convertDateTime"));

		// Only a converter is passed as a replacement, yet the assertions below expect the
		// validators container to be removed as well.
		new ModifyNodeCommand(box, "value", "#{doc.when}", new Element[] { newConverter }).execute();

		assertEquals("#{doc.when}", box.getAttribute("value"));
		assertEquals(0, box.getElementsByTagNameNS(XP, "convertNumber").getLength());
		assertEquals(0, box.getElementsByTagNameNS(XP, "this.validators").getLength());
		assertEquals(1, box.getElementsByTagNameNS(XP, "convertDateTime").getLength());
		// The event handler is neither a converter nor a validator, so it must survive the
		// rebinding.
		assertEquals(1, box.getElementsByTagNameNS(XP, "eventHandler").getLength());
	}
}
