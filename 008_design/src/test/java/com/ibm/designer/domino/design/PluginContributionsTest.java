/*
 * Checks the plug-in's contributions against the extension registry the fixture installs. It
 * confirms that the two validation builder ids name their builder classes as run classes and that
 * both ids are in BuilderRegistry's list of builders. It also confirms that the script library
 * editor id maps to its editor and contributor classes.
 */
package com.ibm.designer.domino.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.prj.resources.BuilderRegistry;
import com.ibm.designer.testing.ExtensionRegistryFixture;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ids the other parts name: the builders BuildJob runs by id and that new projects get through
 * the builder association, and the script library editor the navigator opens.
 */
public class PluginContributionsTest {

	private static IExtensionRegistry registry;

	@BeforeClass
	public static void registry() throws Exception {
		registry = ExtensionRegistryFixture.install();
	}

	/**
	 * Looks the builder up by id in the builders extension point and reads the class attribute of
	 * the first run child of its first configuration element; a missing extension fails the
	 * assertion with the id as its message.
	 */
	private String runClass(String builderId) {
		IExtension ext = registry.getExtension("org.eclipse.core.resources.builders", builderId);
		assertNotNull(builderId, ext);
		return ext.getConfigurationElements()[0].getChildren("run")[0].getAttribute("class");
	}

	@Test
	public void buildersAreRegisteredAndAssociated() {
		assertEquals("com.ibm.designer.domino.design.internal.JSValidationBuilder",
				runClass("com.ibm.designer.domino.design.jsvalidationbuilder"));
		assertEquals("com.ibm.designer.domino.design.internal.TrojanValidationBuilder",
				runClass("com.ibm.designer.domino.design.trojanvalidationbuilder"));

		// BuilderRegistry's list is the set of builder ids projects receive; both validators must
		// be in it.
		List<String> associated = Arrays.asList(BuilderRegistry.get().getBuilders());
		assertTrue(associated.contains("com.ibm.designer.domino.design.jsvalidationbuilder"));
		assertTrue(associated.contains("com.ibm.designer.domino.design.trojanvalidationbuilder"));
	}

	@Test
	public void scriptLibraryEditorIsRegistered() {
		IConfigurationElement editor = null;
		// Keeps the last editor element with the matching id; if none matches, editor stays null
		// and the assertion below fails.
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.ui.editors")) {
			if ("com.ibm.designer.wk.js.ScriptLibEditor".equals(e.getAttribute("id"))) {
				editor = e;
			}
		}
		assertNotNull(editor);
		assertEquals("com.ibm.designer.domino.design.js.ScriptLibEditor", editor.getAttribute("class"));
		assertEquals("com.ibm.designer.domino.design.js.ScriptLibEditorContributor", editor.getAttribute("contributorClass"));
	}
}
