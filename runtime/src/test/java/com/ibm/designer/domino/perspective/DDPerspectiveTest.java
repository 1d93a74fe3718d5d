/*
 * Checks the main perspective against the extension registry that ExtensionRegistryFixture fills
 * once before the tests. The first test drives createInitialLayout through a proxy page layout and
 * records each view and action set it asks for. It then adds the ids of the NavigatorOpen actions
 * in those action sets and expects every collected id to be a registered view. The second test
 * reads which launch configuration types have tab groups, through the same ids helper.
 */
package com.ibm.designer.domino.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.menus.NavigatorOpen;
import com.ibm.designer.testing.ExtensionRegistryFixture;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main perspective and its debug launcher in the assembled client program (every bundle of the
 * runtime on the class path, their plugin.xml in the registry).
 */
public class DDPerspectiveTest {

	private static IExtensionRegistry registry;

	@BeforeClass
	public static void setUp() throws Exception {
		registry = ExtensionRegistryFixture.install();
	}

	/**
	 * Gathers one attribute of every element with the given name under an extension point, sorted;
	 * other elements of that point are skipped.
	 */
	private static Set<String> ids(String point, String element, String attribute) {
		Set<String> ids = new TreeSet<String>();
		for (IConfigurationElement e : registry.getConfigurationElementsFor(point)) {
			if (element.equals(e.getName())) {
				ids.add(e.getAttribute(attribute));
			}
		}
		return ids;
	}

	/** Each view the perspective places, and each view its navigator actions open, is registered. */
	@Test
	public void placesOnlyRegisteredViews() {
		final Set<String> views = new TreeSet<String>();
		final Set<String> actionSets = new TreeSet<String>();
		// Acts as the whole IPageLayout. addView and addActionSet record their first argument.
		// Methods returning IFolderLayout get a second proxy whose addView also records, so views
		// placed inside folders are counted too. Methods returning String get the editor area id,
		// so it can serve as a reference position. Every other call returns null.
		InvocationHandler h = (p, m, a) -> {
			if (m.getName().equals("addView")) {
				views.add((String) a[0]);
			} else if (m.getName().equals("addActionSet")) {
				actionSets.add((String) a[0]);
			} else if (m.getReturnType() == IFolderLayout.class) {
				return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFolderLayout.class }, (q, n, b) -> {
					if (n.getName().equals("addView")) {
						views.add((String) b[0]);
					}
					return null;
				});
			} else if (m.getReturnType() == String.class) {
				return IPageLayout.ID_EDITOR_AREA;
			}
			return null;
		};
		new DDPerspective().createInitialLayout((IPageLayout) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPageLayout.class }, h));
		// Without this check, a layout that placed no view at all would still pass the final
		// empty-set comparison.
		assertTrue(views.contains("com.ibm.designer.domino.xsp.editor.EventsView"));
		// An action in an added action set whose class is NavigatorOpen opens a view by its action
		// id. Those ids must therefore name registered views too.
		for (IConfigurationElement set : registry.getConfigurationElementsFor("org.eclipse.ui.actionSets")) {
			if (actionSets.contains(set.getAttribute("id"))) {
				for (IConfigurationElement action : set.getChildren("action")) {
					if (NavigatorOpen.class.getName().equals(action.getAttribute("class"))) {
						views.add(action.getAttribute("id"));
					}
				}
			}
		}
		// What is left are ids that no view extension declares. Comparing with an empty set puts
		// them in the failure message.
		views.removeAll(ids("org.eclipse.ui.views", "view", "id"));
		assertEquals(new TreeSet<String>(), views);
	}

	/** The configurations the debug launcher lists (server-side JavaScript, remote Java) have their tabs. */
	@Test
	public void debugLaunchTypesHaveTabGroups() {
		Set<String> types = ids("org.eclipse.debug.ui.launchConfigurationTabGroups", "launchConfigurationTabGroup", "type");
		assertTrue(types.contains("com.ibm.jscript.debugger.launcher.JSLoad"));
		assertTrue(types.contains("org.eclipse.jdt.launching.remoteJavaApplication"));
	}
}
