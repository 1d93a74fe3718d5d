package com.ibm.designer.domino.design.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.jscript.types.FBSType;

import java.util.Map;

import org.junit.Test;

/**
 * The script data the script library editor gives its JavaScript editor: the global @functions
 * under their label, and the objects a server script can use.
 */
public class ScriptLibScriptDataTest {

	@Test
	public void globalFunctionsAndObjects() {
		ScriptLibScriptData data = new ScriptLibScriptData(null);

		Map<String, ?> prototypes = data.getPrototypes();
		assertEquals(1, prototypes.size());
		assertNotNull(prototypes.get("Global Functions"));

		Map<String, IScriptData.PublishedObject> objects = data.getPublishedObjects();
		IScriptData.PublishedObject session = objects.get("session");
		assertNotNull(session);
		assertTrue(session.getProperty("jstype") instanceof FBSType);
	}
}
