package com.ibm.designer.domino.design.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.junit.Test;

/**
 * The JavaScript validation builder: each syntax error of a server script library becomes a
 * designer problem marker at the error's line and place.
 */
public class JSValidationBuilderTest {

	private static final String DESIGNER_PROBLEM = "com.ibm.designer.domino.ide.resources.designerproblem";

	private ScriptFiles validate(String name, String text) throws Exception {
		ScriptFiles f = new ScriptFiles(name, text);
		new JSValidationBuilder().visitFile(f.file, null);
		return f;
	}

	@Test
	public void syntaxErrorBecomesMarkerOnItsLine() throws Exception {
		String text = "var a = 1;\nvar b = 2;\nvar c = (3 + ;\n";
		ScriptFiles f = validate("lib.jss", text);

		// the parser goes on after an error, so a follow-up error may come too
		assertTrue(f.markers.size() >= 1);
		assertEquals(DESIGNER_PROBLEM, f.markerTypes.get(0));
		Map<String, Object> m = f.markers.get(0);
		assertEquals(IMarker.SEVERITY_ERROR, m.get(IMarker.SEVERITY));
		assertEquals(3, m.get(IMarker.LINE_NUMBER));
		// the marker starts at the unexpected ';' of the third line (lines end with "\n")
		assertEquals(text.lastIndexOf(';'), m.get(IMarker.CHAR_START));
		assertEquals(text.lastIndexOf(';') + 1, m.get(IMarker.CHAR_END));
	}

	@Test
	public void crlfLinesCountOnce() throws Exception {
		String text = "var a = 1;\r\nvar c = (3 + ;\r\n";
		ScriptFiles f = validate("lib.jss", text);

		assertEquals(2, f.markers.get(0).get(IMarker.LINE_NUMBER));
		assertEquals(text.lastIndexOf(';'), f.markers.get(0).get(IMarker.CHAR_START));
	}

	@Test
	public void errorOnAnIdentifierCoversIt() throws Exception {
		String text = "var a = 1;\nfoo bar\n";
		ScriptFiles f = validate("lib.jss", text);

		assertEquals(2, f.markers.get(0).get(IMarker.LINE_NUMBER));
		assertEquals(text.indexOf("bar"), f.markers.get(0).get(IMarker.CHAR_START));
		assertEquals(text.indexOf("bar") + 3, f.markers.get(0).get(IMarker.CHAR_END));
	}

	@Test
	public void validServerScriptClearsOldMarkers() throws Exception {
		// @functions belong to the server dialect
		ScriptFiles f = validate("lib.jss", "function title() {\n  return @DbTitle() + ' ' + @UserName();\n}\n");

		assertEquals(0, f.markers.size());
		assertEquals(1, f.deletedTypes.size());
		assertEquals(DESIGNER_PROBLEM, f.deletedTypes.get(0));
	}

	@Test
	public void onlyServerLibrariesAreValidated() throws Exception {
		ScriptFiles f = validate("client.js", "var c = (3 + ;");

		assertEquals(0, f.markers.size());
		assertEquals(0, f.deletedTypes.size());
	}
}
