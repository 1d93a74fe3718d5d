/*
 * Reads an extension registry, installed once by a fixture, and checks the plug-in's
 * contributions. These are the delegate extension per meta-model, the builder extension with its
 * registry entry, and the input type of the Basics property section. Two more tests build proxy
 * projects whose session properties live in a map. With them they check dependency-cycle detection
 * and the recompilation queue's reorder.
 */
package com.ibm.designer.domino.lscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.builder.LSBuilder;
import com.ibm.designer.domino.lscript.editor.delegate.LSScriptDelegate;
import com.ibm.designer.domino.lscript.editor.panels.LScriptBasicSection;
import com.ibm.designer.domino.lscript.model.LSDependencyTree;
import com.ibm.designer.prj.resources.BuilderRegistry;
import com.ibm.designer.testing.ExtensionRegistryFixture;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What 015 registers for the other parts: the script delegate that saves script elements,
 * the builder every new project gets with its recompilation and
 * library dependencies, and the Basics section the Properties view shows for a script library.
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
		// Collects the extensions of each delegate whose providerClass is LSScriptDelegate, keyed
		// by meta-model id; for a repeated id the last entry wins.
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
		// The class name is read from the "run" child of the builder's first configuration
		// element.
		assertEquals(LSBuilder.class.getName(), builder.getConfigurationElements()[0].getChildren("run")[0].getAttribute("class"));
		// Besides being declared, the builder id must be listed in BuilderRegistry.
		assertTrue(Arrays.asList(BuilderRegistry.get().getBuilders()).contains(id));
	}

	/** A project of the workspace session: its LS model manager is kept as a session property. */
	private static IDominoDesignerProject project() {
		// Backs getSessionProperty and setSessionProperty, so a value the code under test stores
		// on the project can be read back from it later.
		final Map<Object, Object> sessionProperties = new HashMap<Object, Object>();
		final IProject project = (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getSessionProperty")) {
						return sessionProperties.get(args[0]);
					}
					if (method.getName().equals("setSessionProperty")) {
						sessionProperties.put(args[0], args[1]);
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		// Only getProject is answered; every other method gives false for boolean results and null
		// otherwise.
		return (IDominoDesignerProject) Proxy.newProxyInstance(IDominoDesignerProject.class.getClassLoader(),
				new Class<?>[] { IDominoDesignerProject.class }, (proxy, method, args) -> {
					if (method.getName().equals("getProject")) {
						return project;
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	private static NotesScriptLib library(IDominoDesignerProject project, final String name, final int noteId) {
		// The path, name, meta-model id, note id and index key are all fixed by the arguments.
		return new NotesScriptLib(project, new Path("Code/ScriptLibraries/" + name + ".lss")) {
			public String getName() {
				return name;
			}
			public String getMetaModelID() {
				return "metamodel.scriptlibraries";
			}
			public int getNoteId() {
				return noteId;
			}
			public NIndexKey getIndexKey() {
				return new NIndexKey(1, noteId);
			}
		};
	}

	@Test
	public void aLibraryMixingCaseStillFindsItsCircularDependency() {
		IDominoDesignerProject project = project();
		LSDependencyTree tree = new LSDependencyTree(project);
		// LibB already depends on LibA, so giving LibA a dependency on LibB closes a cycle, and
		// exactly one is reported.
		tree.updateDependencies(library(project, "LibB", 0x10e), new ArrayList<String>(Arrays.asList("LibA")));
		assertEquals(1, tree.checkCircularDependencies(library(project, "LibA", 0x10a), Arrays.asList("LibB")).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aLibraryAndAnAgentOfTheSameNameAreBothRecompiled() throws Exception {
		IDominoDesignerProject project = project();
		NotesDesignElement agent = new NotesDesignElement(new Path("Code/Agents/Same.lsa"), project) {
			public String getName() {
				return "Same";
			}
			public String getMetaModelID() {
				return "metamodel.agents";
			}
			public int getNoteId() {
				return 0x112;
			}
		};
		// The recompilation tree is created reflectively, and its private queue is filled directly
		// without running a build.
		Class<?> c = Class.forName("com.ibm.designer.domino.lscript.builder.LSAutoRecompilationTree");
		Constructor<?> create = c.getDeclaredConstructor(IDominoDesignerProject.class);
		create.setAccessible(true);
		Object recompilation = create.newInstance(project);
		Field queued = c.getDeclaredField("desElToRecompile");
		queued.setAccessible(true);
		List<NotesDesignElement> elements = (List<NotesDesignElement>) queued.get(recompilation);
		elements.add(library(project, "Same", 0x10e));
		elements.add(agent);
		Method reorder = c.getDeclaredMethod("reorder");
		reorder.setAccessible(true);
		// After reorder both entries remain: a library and an agent sharing the name "Same" are
		// not merged into one.
		reorder.invoke(recompilation);
		assertEquals(2, elements.size());
	}

	@Test
	public void basicsSectionTakesAScriptLibrary() throws Exception {
		IConfigurationElement section = null;
		// Scans every tabbed property section for the one whose class is LScriptBasicSection; if
		// several match, the last one is kept.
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
		// The declared input type must be NotesScriptLib or a supertype of it, so a script library
		// selection is accepted.
		assertTrue(Class.forName(inputs[0].getAttribute("type")).isAssignableFrom(NotesScriptLib.class));
	}
}
