/*
 * Runs SyncListenerRegistry's two hooks against listeners loaded from the installed extension
 * registry. Each listener records its calls in a shared list, so the test can check both what each
 * hook returns and the order in which the listeners are called.
 */
package com.ibm.designer.domino.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.designer.domino.team.builder.ISyncContext;
import com.ibm.designer.domino.team.builder.SyncListener;
import com.ibm.designer.domino.team.builder.SyncListenerRegistry;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/**
 * Other plug-ins take part in a sync through the synclistener extension point (contributed here by
 * src/test/resources/plugin.xml): each is asked before a file is written and told after.
 */
public class SyncListenerTest {

	/**
	 * Static so that the listeners, which the test never constructs, can report to it; it is
	 * cleared before each group of checks.
	 */
	static final List<String> calls = new ArrayList<String>();

	/** Throws on every call. */
	public static class FailingListener extends SyncListener {
		public boolean preExport(IResource nsf, IResource disk, ISyncContext context) {
			calls.add("failing.preExport");
			throw new IllegalStateException("broken listener");
		}

		public void postImport(IResource disk, IResource nsf, ISyncContext context) {
			calls.add("failing.postImport");
			throw new IllegalStateException("broken listener");
		}
	}

	/** Keeps local settings files out of the on-disk project. */
	public static class KeepLocalListener extends SyncListener {
		public boolean preExport(IResource nsf, IResource disk, ISyncContext context) {
			calls.add("keep.preExport " + disk.getName());
			// Refuses any file whose name ends in .local, such as settings.local, and allows the
			// rest.
			return !disk.getName().endsWith(".local");
		}

		public void postImport(IResource disk, IResource nsf, ISyncContext context) {
			calls.add("keep.postImport " + disk.getName());
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void registry() throws Exception {
		// Loads the extensions, including these two listeners, before any test asks the registry
		// for them.
		ExtensionRegistryFixture.install();
	}

	@Test
	public void listenersAreAskedBeforeAnExportAndOneCanRefuseIt() throws Exception {
		File root = tmp.newFolder("Disk-orders");
		IProject disk = LocalProjects.project(root);
		IFile form = disk.getFile(new Path("Forms/Order.form"));
		IFile local = disk.getFile(new Path("Files/settings.local"));
		SyncListenerRegistry reg = SyncListenerRegistry.getInstance();

		calls.clear();
		// doPreExport is true only when no listener returns false: Order.form passes, while the
		// keep listener refuses settings.local. The expected order, with the failing listener
		// first, is the order in which the registry calls its listeners.
		assertTrue(reg.doPreExport(form, form, null));
		assertFalse(reg.doPreExport(local, local, null));
		// a listener that fails neither refuses nor keeps the others from being asked
		assertEquals(List.of("failing.preExport", "keep.preExport Order.form",
				"failing.preExport", "keep.preExport settings.local"), calls);

		calls.clear();
		reg.doPostImport(form, form, null);
		// postImport has no veto, so only the calls are checked, and the thrown exception does not
		// stop the second listener.
		assertEquals(List.of("failing.postImport", "keep.postImport Order.form"), calls);
	}
}
