/*
 * Calls DesignerPropertyTester.test with a receiver, a property name and an expected value. It
 * checks the has-project and design-element-count properties on an empty selection, and on
 * receivers or properties that should be rejected.
 */
package com.ibm.designer.domino.ui.commons.extensions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

/**
 * Menu enablement asks the property tester about the current selection.
 */
public class DesignerPropertyTesterTest {

	/**
	 * JUnit makes a new test object for each test method, so each test gets its own tester.
	 */
	private final DesignerPropertyTester tester = new DesignerPropertyTester();

	@Test
	public void emptySelectionHasNoProjectAndNoElements() {
		StructuredSelection sel = new StructuredSelection();
		assertFalse(tester.test(sel, DesignerPropertyTester.PROP_HASPROJECT, null, null));
		// count expressions: exact, "<", ">" and a bare number
		assertTrue(tester.test(sel, DesignerPropertyTester.PROP_DECOUNT, null, "0"));
		// A count of 0 matches <1 but not >0, and a null expected value counts as a failure.
		assertTrue(tester.test(sel, DesignerPropertyTester.PROP_DECOUNT, null, "<1"));
		assertFalse(tester.test(sel, DesignerPropertyTester.PROP_DECOUNT, null, ">0"));
		assertFalse(tester.test(sel, DesignerPropertyTester.PROP_DECOUNT, null, null));
	}

	@Test
	public void otherReceiversFailEveryProperty() {
		// A String receiver is not a selection, so even a matching count of 0 fails; a null
		// property name fails as well.
		assertFalse(tester.test("not a selection", DesignerPropertyTester.PROP_DECOUNT, null, "0"));
		assertFalse(tester.test(new StructuredSelection(), null, null, null));
	}
}
