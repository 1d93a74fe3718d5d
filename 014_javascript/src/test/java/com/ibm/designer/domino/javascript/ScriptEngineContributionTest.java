/*
 * Checks that the script engine registry finds the server and client JavaScript engines that this
 * plug-in contributes, and that each one names an editor class implementing IScriptingEditorPart.
 * No LotusScript engine is registered in this setup. The extension registry fixture is installed
 * once before the tests. editorClassFor then looks up the engine, finds its configuration element
 * by id, checks which plug-in contributed it and loads the editor class it names.
 */
package com.ibm.designer.domino.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.ScriptEngineRegistry;
import com.ibm.designer.domino.scripting.internal.ScriptEngineElement;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/**
 * The part's plugin.xml hands its two editors to the scripting panes. The editors are loaded, not
 * created: their classes mix the two signed jars of package org.eclipse.jface.text, which a flat
 * class path refuses.
 */
public class ScriptEngineContributionTest {

	@BeforeClass
	public static void setUp() throws Exception {
		ExtensionRegistryFixture.install();
	}

	/**
	 * Returns null when no configuration element of the extension point has the id, even if the
	 * registry found the engine.
	 */
	private static Class<?> editorClassFor(String engineId) throws Exception {
		ScriptEngineElement engine = ScriptEngineRegistry.getInstance().findEngine(engineId);
		assertNotNull(engineId, engine);
		assertEquals(engineId, engine.getEngineId());
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(ScriptEngineRegistry.EXTENSION_POINT_ID)) {
			if (engineId.equals(e.getAttribute("id"))) {
				assertEquals("com.ibm.designer.domino.javascript", e.getContributor().getName());
				// Passing false loads the class without running its static initializers, using the
				// test class's own loader.
				return Class.forName(e.getAttribute("scriptingEditor"), false, ScriptEngineContributionTest.class.getClassLoader());
			}
		}
		return null;
	}

	@Test
	public void serverAndClientEnginesNameTheirEditors() throws Exception {
		Class<?> server = editorClassFor("com.ibm.designer.domino.scripting.javascript");
		assertEquals("com.ibm.designer.domino.javascript.serverExtension.ServerScriptingEditor", server.getName());
		assertTrue(IScriptingEditorPart.class.isAssignableFrom(server));
		Class<?> client = editorClassFor("com.ibm.designer.domino.scripting.javascript_client");
		assertEquals("com.ibm.designer.domino.javascript.clientExtension.ScriptingEditor", client.getName());
		assertTrue(IScriptingEditorPart.class.isAssignableFrom(client));
		// The registry answers null for an id that no configuration element declares.
		assertNull(ScriptEngineRegistry.getInstance().findEngine("com.ibm.designer.domino.scripting.lotusScript"));
	}
}
