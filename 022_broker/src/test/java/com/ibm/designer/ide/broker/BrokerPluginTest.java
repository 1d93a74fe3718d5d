/*
 * Loads the extension registry from the plug-in's declarations and finds the
 * org.eclipse.ui.editors entry with the id the navigator opens. It checks the entry's class and
 * contributor class, its wsdl and xmi extensions, and that its icon path resolves to a resource on
 * the classpath.
 */
package com.ibm.designer.ide.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.designer.testing.ExtensionRegistryFixture;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.junit.Test;

/**
 * The navigator and the new-WSDL wizard open wiring WSDLs by the editor id that plugin.xml
 * registers.
 */
public class BrokerPluginTest {

	@Test
	public void editorIsRegisteredUnderTheIdTheNavigatorOpens() throws Exception {
		IExtensionRegistry registry = ExtensionRegistryFixture.install();
		IConfigurationElement editor = null;
		// If the id occurs more than once, the loop keeps the last match.
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.ui.editors")) {
			if ("com.ibm.workplace.designer.ide.component.ComponentBrokerEditor".equals(e.getAttribute("id"))) {
				editor = e;
			}
		}
		assertNotNull(editor);
		assertEquals(ComponentBrokerEditor.class.getName(), editor.getAttribute("class"));
		assertEquals(ComponentBrokerEditorContributor.class.getName(), editor.getAttribute("contributorClass"));
		assertEquals("wsdl,xmi", editor.getAttribute("extensions"));
		assertNotNull(Activator.class.getResource("/" + editor.getAttribute("icon")));
	}
}
