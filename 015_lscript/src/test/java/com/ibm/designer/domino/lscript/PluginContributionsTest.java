package com.ibm.designer.domino.lscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.lscript.builder.LSBuilder;
import com.ibm.designer.domino.lscript.editor.delegate.LSScriptDelegate;
import com.ibm.designer.domino.lscript.editor.panels.LScriptBasicSection;
import com.ibm.designer.prj.resources.BuilderRegistry;
import com.ibm.designer.testing.ExtensionRegistryFixture;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What 015 registers for the other parts: the script delegate that saves script elements
 * (J015-delegate), the builder every new project gets (J015-builder) and the Basics section the
 * Properties view shows for a script library (J015-properties).
 */
public class PluginContributionsTest {

	private static IExtensionRegistry registry;

	@BeforeClass
	public static void registry() throws Exception {
		registry = ExtensionRegistryFixture.install();
	}

	@Test
	public void scriptElementsSaveThroughTheScriptDelegate() {
		Map<String, String> extensions = new HashMap<String, String>();
		for (IConfigurationElement e : registry.getConfigurationElementsFor(NotesDesignElement.DELEGATE_EXT_POINT)) {
			if (LSScriptDelegate.class.getName().equals(e.getAttribute("providerClass"))) {
				extensions.put(e.getAttribute("metaModelId"), e.getAttribute("extensions"));
			}
		}
		assertEquals("lss", extensions.get("metamodel.scriptlibraries"));
		assertEquals("lsa", extensions.get("metamodel.agents"));
		assertEquals("lsdb", extensions.get("metamodel.databasescript"));
	}

	@Test
	public void newProjectsGetTheScriptBuilder() {
		String id = "com.ibm.designer.domino.lscript.LSBuilder";
		IExtension builder = registry.getExtension("org.eclipse.core.resources.builders", id);
		assertNotNull(builder);
		assertEquals(LSBuilder.class.getName(), builder.getConfigurationElements()[0].getChildren("run")[0].getAttribute("class"));
		assertTrue(Arrays.asList(BuilderRegistry.get().getBuilders()).contains(id));
	}

	@Test
	public void basicsSectionTakesAScriptLibrary() throws Exception {
		IConfigurationElement section = null;
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.ui.views.properties.tabbed.propertySections")) {
			for (IConfigurationElement s : e.getChildren("propertySection")) {
				if (LScriptBasicSection.class.getName().equals(s.getAttribute("class"))) {
					section = s;
				}
			}
		}
		assertNotNull(section);
		IConfigurationElement[] inputs = section.getChildren("input");
		assertEquals(1, inputs.length);
		assertTrue(Class.forName(inputs[0].getAttribute("type")).isAssignableFrom(NotesScriptLib.class));
	}
}
