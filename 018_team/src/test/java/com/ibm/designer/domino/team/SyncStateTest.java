/*
 * Exercises SyncUtil's per-file sync records on LocalProjects projects, where properties are held
 * in memory and timestamps are the files' real modification times. Each test writes files with
 * chosen times, records or clears state, then changes a file or a setting and checks what SyncUtil
 * reports.
 */
package com.ibm.designer.domino.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.action.SCMSyncAction;
import com.ibm.designer.domino.team.builder.ExportContext;
import com.ibm.designer.domino.team.builder.ExportSyncOperation;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/**
 * The sync state of a file: what the last sync wrote is recorded on its project, and a later edit
 * of the file shows as a change to sync again.
 */
public class SyncStateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void registry() throws Exception {
		ExtensionRegistryFixture.install();
	}

	/**
	 * Writes UTF-8 text, creating parent folders, and sets a chosen modification time so that the
	 * comparisons with recorded sync times are predictable.
	 */
	private IFile write(IProject project, File root, String path, String text, long time) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		f.setLastModified(time);
		return project.getFile(new Path(path));
	}

	@Test
	public void aSyncedFileStaysInSyncUntilItIsEdited() throws Exception {
		File root = tmp.newFolder("Disk-orders");
		IProject disk = LocalProjects.project(root);
		IFile form = write(disk, root, "Forms/Order.form", "<form name='Order'/>", 1_600_000_000_000L);
		IFile other = write(disk, root, "Forms/Item.form", "<form name='Item'/>", 1_600_000_000_000L);

		assertFalse("never synced", SyncUtil.isUsedForSync(form));
		// Both ways of recording, with no explicit time given, leave the file counted as in sync,
		// as the next asserts show.
		SyncUtil.setModifiedBySync(form);
		SyncUtil.setSyncTimestamp(other);
		assertTrue(SyncUtil.isUsedForSync(form));
		assertTrue("just written by the sync", SyncUtil.isModifiedBySync(form));
		assertTrue(SyncUtil.isModifiedBySync(other));

		// the user edits the file afterwards
		write(disk, root, "Forms/Order.form", "<form name='Order2'/>", 1_600_000_060_000L);
		// The new file time is 60 s after the first write, far beyond the skew, so only the
		// rewritten form drops out of sync.
		assertFalse("edited since the sync", SyncUtil.isModifiedBySync(form));
		assertTrue(SyncUtil.isModifiedBySync(other));

		// a new association forgets the recorded state of every file
		SyncUtil.clearSyncTimeStamps(disk);
		assertFalse(SyncUtil.isUsedForSync(form));
		assertFalse(SyncUtil.isModifiedBySync(other));
	}

	@Test
	public void recordedTimeMayRunAheadOfTheFileWithinTheSkew() throws Exception {
		File root = tmp.newFolder("Disk-skew");
		IProject disk = LocalProjects.project(root);
		long t = 1_600_000_000_000L;
		IFile f = write(disk, root, "Files/a.txt", "a", t);

		// With file time t, a recorded lead of 1000 ms counts as in sync but 400 ms does not, so
		// the accepted lead lies above 400 ms. A recorded time behind the file does not count.
		SyncUtil.setSyncTimestamp(f, t + 1000);
		assertTrue("1 s ahead is within the skew", SyncUtil.isModifiedBySync(f));
		SyncUtil.setSyncTimestamp(f, t + 400);
		assertFalse("400 ms is below the skew", SyncUtil.isModifiedBySync(f));
		SyncUtil.setSyncTimestamp(f, t - 1000);
		assertFalse("behind the file: edited after the sync", SyncUtil.isModifiedBySync(f));
		// A lead of 6000 ms fails the default check, and only the overload given true accepts it.
		SyncUtil.setSyncTimestamp(f, t + 6000);
		assertFalse(SyncUtil.isModifiedBySync(f));
		assertTrue("a large skew only where allowed", SyncUtil.isModifiedBySync(f, true));
		assertFalse(SyncUtil.isModifiedBySync(f, false));
	}

	@Test
	public void aDasieYmlFileIsInSyncOnlyWithItsRelatedFile() throws Exception {
		File root = tmp.newFolder("Disk-dasie");
		IProject disk = LocalProjects.project(root);
		SyncUtil.setProjectUsesDASIE(disk, true);
		assertTrue(SyncUtil.isDiskProjectUsingDASIE(disk));
		long t = 1_600_000_000_000L;
		IFile rman = write(disk, root, "Forms/Order.rman", "binary", t);
		// The .yml path is the related file's path plus .yml, and both files carry the same time
		// t.
		IFile yml = write(disk, root, "Forms/Order.rman.yml", "unid: 0123456789ABCDEF0123456789ABCDEF\n", t);

		// recording the .yml also records the file it describes
		SyncUtil.setModifiedBySync(yml);
		assertTrue(SyncUtil.isModifiedBySync(rman));
		assertTrue(SyncUtil.isModifiedBySync(yml));

		// Only the .rman is rewritten, 60 s later; the unchanged .yml still stops counting as in
		// sync.
		write(disk, root, "Forms/Order.rman", "changed", t + 60_000);
		assertFalse("its related file was edited", SyncUtil.isModifiedBySync(yml));

		SyncUtil.setProjectUsesDASIE(disk, false);
		assertFalse(SyncUtil.isDiskProjectUsingDASIE(disk));
		// With the setting off, the edited .rman no longer affects the .yml, whose own record
		// still matches.
		assertTrue("without DASIE the .yml stands alone", SyncUtil.isModifiedBySync(yml));
		assertEquals(yml, disk.getFile(new Path("Forms/Order.rman.yml")));
	}

	@Test
	public void aDasieBatchWhoseProgramCannotStartFailsAndRecordsNoSync() throws Exception {
		File root = tmp.newFolder("Disk-batch");
		IProject disk = LocalProjects.project(root);
		File nsfRoot = tmp.newFolder("orders.nsf");
		final IProject nsf = LocalProjects.project(nsfRoot);
		// The proxy answers getProject with the NSF project and getDatabaseName with the database
		// file name; every other method returns null.
		IDominoDesignerProject des = (IDominoDesignerProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IDominoDesignerProject.class }, (p, m, a) -> m.getName().equals("getProject") ? nsf
						: m.getName().equals("getDatabaseName") ? "orders.nsf" : null);
		IFile form = write(disk, root, "Forms/Order.form", "<form name='Order'/>", 1_600_000_000_000L);
		IFile nsfForm = write(nsf, nsfRoot, "Forms/Order.form", "<form name='Order'/>", 1_600_000_000_000L);
		ExportSyncOperation op = new ExportSyncOperation();
		op.initContext(new ExportContext(des, null, form, nsfForm, true));

		// a quiet sync console in place of the workbench's
		new ConsolePlugin();
		// greenStream is a static field of SyncUtil. Reflection replaces it with a stream whose
		// println does nothing, so the batch's messages go nowhere.
		Field console = SyncUtil.class.getDeclaredField("greenStream");
		console.setAccessible(true);
		console.set(null, new MessageConsoleStream(new MessageConsole("sync", null, false)) {
			public void println(String message) {
			}
		});
		// no sync program is installed here
		IStatus s = new SCMSyncAction(des, disk).exportBatch(List.of(op));
		// A batch whose program cannot start must report ERROR, and the NSF form must be left with
		// no sync record.
		assertEquals(IStatus.ERROR, s.getSeverity());
		assertFalse(SyncUtil.isUsedForSync(nsfForm));
	}
}
