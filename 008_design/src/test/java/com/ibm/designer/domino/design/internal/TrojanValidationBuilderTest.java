/*
 * Runs TrojanValidationBuilder.visitFile on ScriptFiles fakes and checks the resulting markers:
 * type TROJAN_MARKER_ID, error severity, the line of the character, and a message naming the
 * character and the file. The builder first deletes its old markers of that type. The tests also
 * check which file names are scanned at all, and that script section headers are stripped before
 * lines are counted.
 */
package com.ibm.designer.domino.design.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IMarker;
import org.junit.Test;

/**
 * The hidden character ("trojan source") builder: bidirectional and invisible formatting characters
 * in script and Java files become trojan problem markers on their line.
 */
public class TrojanValidationBuilderTest {

	private ScriptFiles validate(String name, String text) throws Exception {
		ScriptFiles f = new ScriptFiles(name, text);
		new TrojanValidationBuilder().visitFile(f.file, null);
		return f;
	}

	@Test
	public void hiddenCharacterBecomesMarkerOnItsLine() throws Exception {
		ScriptFiles f = validate("lib.js", "var ok = 1;\nvar admin = false; /*\u202E } if (admin) {*/\n");

		assertEquals(1, f.markers.size());
		assertEquals(TrojanValidationBuilder.TROJAN_MARKER_ID, f.markerTypes.get(0));
		// The old trojan markers are cleared before the new one is added.
		assertEquals(TrojanValidationBuilder.TROJAN_MARKER_ID, f.deletedTypes.get(0));
		assertEquals(2, f.markers.get(0).get(IMarker.LINE_NUMBER));
		assertEquals(IMarker.SEVERITY_ERROR, f.markers.get(0).get(IMarker.SEVERITY));
		assertEquals("Found TrojanChar \\u202e in lib.js", f.markers.get(0).get(IMarker.MESSAGE));
	}

	@Test
	public void eachCharacterIsReportedOnce() throws Exception {
		ScriptFiles f = validate("Util.java", "a\u200B\nb\u200B\nc\u2066d\u2069\n");

		// the zero width space twice, the isolate pair once each
		assertEquals(3, f.markers.size());
		assertEquals(1, f.markers.get(0).get(IMarker.LINE_NUMBER));
		assertEquals(3, f.markers.get(1).get(IMarker.LINE_NUMBER));
	}

	@Test
	public void cleanFileAndOtherFilesHaveNoMarkers() throws Exception {
		assertEquals(0, validate("lib.jss", "var a = 'plain';\n").markers.size());

		ScriptFiles other = validate("notes.txt", "\u202E");
		assertEquals(0, other.markers.size());
		// No delete either: a .txt file is skipped before any marker work.
		assertEquals(0, other.deletedTypes.size());
	}

	@Test
	public void lotusScriptLinesCountWithoutSectionHeaders() throws Exception {
		String lss = "'++LotusScript Development Environment:2:5:(Options):0:74\nOption Public\n\n"
				+ "'++LotusScript Development Environment:2:5:(Forward):0:1\nDeclare Sub Run\n\n"
				+ "'++LotusScript Development Environment:2:2:Run:1:8\nSub Run\n\tPrint \"x\u202Ey\"\nEnd Sub\n";
		String stripped = TrojanValidationBuilder.removeLotusScriptHeadersFromString(lss);
		assertFalse(stripped.contains("LotusScript Development Environment"));
		assertFalse(stripped.contains("Declare Sub Run"));
		assertTrue(stripped.startsWith("Option Public\nSub Run\n"));

		ScriptFiles f = validate("lib.lss", lss);
		assertEquals(1, f.markers.size());
		assertEquals(3, f.markers.get(0).get(IMarker.LINE_NUMBER));
	}
}
