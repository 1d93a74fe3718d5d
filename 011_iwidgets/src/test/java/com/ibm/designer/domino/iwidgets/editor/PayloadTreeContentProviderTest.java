/*
 * Builds a widget whose definitions are Order (holding id and lines, with lines holding qty) and
 * Flag. It then checks the provider's roots before and after an input is set, the children and
 * hasChildren of a definition with and without nested ones, and the parent of each level.
 */
package com.ibm.designer.domino.iwidgets.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.xsp.mum.Widget;
import com.ibm.xsp.mum.WidgetPayloadDef;

import org.junit.Test;

/** The custom types tree: payload definitions nested in definitions, under the widget. */
public class PayloadTreeContentProviderTest {

	@Test
	public void walksNestedPayloadDefinitions() {
		Widget w = new Widget();
		WidgetPayloadDef order = new WidgetPayloadDef("Order");
		WidgetPayloadDef id = new WidgetPayloadDef("id");
		WidgetPayloadDef lines = new WidgetPayloadDef("lines");
		WidgetPayloadDef qty = new WidgetPayloadDef("qty");
		order.getPayloadDefs().add(id);
		order.getPayloadDefs().add(lines);
		lines.getPayloadDefs().add(qty);
		WidgetPayloadDef flag = new WidgetPayloadDef("Flag");
		w.getPayloadDef().add(order);
		w.getPayloadDef().add(flag);

		PayloadTreeContentProvider p = new PayloadTreeContentProvider(w);
		// before an input is set the widget itself is the root node
		assertArrayEquals(new Object[] { w }, p.getElements(w));
		// Once the widget is the input, the roots are its top-level definitions in list order.
		p.inputChanged(null, null, w);
		assertArrayEquals(new Object[] { order, flag }, p.getElements(w));

		assertArrayEquals(new Object[] { id, lines }, p.getChildren(order));
		assertArrayEquals(new Object[0], p.getChildren(flag));
		assertTrue(p.hasChildren(order));
		assertFalse(p.hasChildren(flag));

		// Top-level definitions have the widget as parent; nested ones have the definition that
		// contains them.
		assertSame(w, p.getParent(order));
		assertSame(order, p.getParent(lines));
		assertSame(lines, p.getParent(qty));
		// A definition not in the widget's tree has no parent.
		assertNull(p.getParent(new WidgetPayloadDef("unknown")));
	}
}
