package com.ibm.designer.domino.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.junit.Test;

/**
 * A design element name over the byte limit is refused with its message before any
 * other check.
 */
public class DesignElementUtilTest {

	private static String repeat(String s, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(s);
		}
		return b.toString();
	}

	@Test
	public void overLongNameIsRefusedWithItsMessage() {
		String msg = DesignElementUtil.validateElement(repeat("a", 65), "metamodel.forms", null, null, false, null, null);
		assertEquals(ResourceHandler.getString("DesignElementUtil.Elementnameistoolarge"), msg);
		assertFalse(msg.startsWith("!"));
	}

	@Test
	public void limitsCountUtf8BytesAndAliasSegments() {
		assertTrue(DesignElementUtil.isValidLength(repeat("a", 64), null, "metamodel.forms"));
		// 33 two-byte characters are 66 bytes
		assertFalse(DesignElementUtil.isValidLength(repeat("\u00e9", 33), null, "metamodel.forms"));
		// with an alias each segment has 64 bytes, the whole name 129
		assertTrue(DesignElementUtil.isValidLength(repeat("a", 64) + "|" + repeat("b", 64), null, "metamodel.forms"));
		assertFalse(DesignElementUtil.isValidLength(repeat("a", 65) + "|b", null, "metamodel.forms"));
	}
}
