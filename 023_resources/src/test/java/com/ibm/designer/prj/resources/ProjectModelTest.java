/*
 * Checks that the builder registry and the project resource listener registry pick up the
 * contributions of a fixture extension registry, which setUp installs once before the tests. The
 * test feeds three stub files through notifyListenersFileChanged and compares the names that
 * RecordingListener recorded. proxy() builds those stubs, answering each call from a map keyed by
 * method name. The static changedFiles list is the only state the listener and the test share.
 */
package com.ibm.designer.prj.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.designer.prj.resources.commons.ICommonProjectResourceListener;
import com.ibm.designer.prj.resources.commons.ProjectResourceListenersRegistry;
import com.ibm.designer.testing.ExtensionRegistryFixture;

public class ProjectModelTest {

	/**
	 * The test does not hold the listener instances, so this static list is where it reads what
	 * they received. It is never cleared, so the assertion expects it to hold only this test's
	 * notifications.
	 */
	static final List<String> changedFiles = new ArrayList<String>();

	/** Contributed on projectResourceListener by src/test/resources/plugin.xml. */
	public static class RecordingListener implements ICommonProjectResourceListener {
		public void fileChanged(IFile affectedFile, int changeType, int element) {
			changedFiles.add(affectedFile.getName());
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, final Map<String, Object> answers) {
		// Builds a stub of any interface without a mocking library; each stub answers from its own
		// answers map.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, java.lang.reflect.Method m, Object[] args) {
				// hashCode and equals use identity, so stubs can sit in hash-based collections and
				// be compared without a map entry.
				if (m.getName().equals("hashCode")) return System.identityHashCode(p);
				if (m.getName().equals("equals")) return p == args[0];
				Object a = answers.get(m.getName());
				// A List answer records the call's first argument (null for a no-argument call),
				// and the call then returns null. Any other value is returned as is; for example
				// getName on the first stub below returns "page.xsp". A name missing from the map
				// returns null, which fails for a method with a primitive return type because null
				// cannot be unboxed.
				if (a instanceof List) ((List<Object>) a).add(args == null ? null : args[0]);
				return a instanceof List ? null : a;
			}
		});
	}

	@BeforeClass
	public static void setUp() throws Exception {
		ExtensionRegistryFixture.install();
	}

	@Test
	public void registriesReadTheContributions() {
		assertArrayEquals(new String[] { "test.builder" }, BuilderRegistry.get().getBuilders());
		ProjectResourceListenersRegistry reg = ProjectResourceListenersRegistry.get();
		reg.notifyListenersFileChanged(proxy(IFile.class, Map.of("getName", "page.xsp", "getFileExtension", "xsp")), 1, 1);
		reg.notifyListenersFileChanged(proxy(IFile.class, Map.of("getName", "plugin.xml", "getFileExtension", "xml")), 1, 1);
		// The expected list has no entry for a.java, so this file must reach no listener.
		reg.notifyListenersFileChanged(proxy(IFile.class, Map.of("getName", "a.java", "getFileExtension", "java")), 1, 1);
		// plugin.xml matches by extension and by name
		assertEquals(List.of("page.xsp", "plugin.xml", "plugin.xml"), changedFiles);
	}
}
