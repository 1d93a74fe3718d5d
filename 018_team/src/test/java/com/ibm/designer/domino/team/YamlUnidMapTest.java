/*
 * Checks how the sync reads UNIDs out of the .yml files of an on-disk project. Each test fills a
 * temporary folder with files, turns it into a project, and then checks either the
 * UNID-to-resource map or the import operation's note lookup. The map is expected to hold only
 * .yml files that have a unid line, keyed by the 32-character UNID. A value in OF/ON form is
 * rewritten to that 32-character form.
 */
package com.ibm.designer.domino.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.designer.domino.team.builder.ImportContext;
import com.ibm.designer.domino.team.builder.ImportSyncOperation;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/**
 * A DASIE on-disk project describes each design element in a .yml file holding its UNID: the sync
 * maps the UNIDs (in the form the designer uses) to those files.
 */
public class YamlUnidMapTest {

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so no files carry over
	 * from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void registry() throws Exception {
		// Installed once for the whole class, before either test builds a project or calls into
		// the sync.
		ExtensionRegistryFixture.install();
	}

	private void write(File root, String path, String text) throws Exception {
		File f = new File(root, path);
		// Creates folders such as Forms or Views first, because Files.write does not create
		// missing parent folders.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void theYmlFilesOfAProjectAreFoundByTheirUnid() throws Exception {
		File root = tmp.newFolder("Disk-orders");
		// "OF" form: the two halves of each part swap places
		write(root, "Forms/Order.form.yml", "name: Order\nunid: OF11111111AAAAAAAA-ON22222222BBBBBBBB\nclass: form\n");
		// A plain 32-character UNID is expected to be used as the key unchanged, and the extra
		// flags line does not stop the match.
		write(root, "Views/All.view.yml", "unid: 0123456789ABCDEF0123456789ABCDEF\nflags: [hidden]\n");
		// A non-.yml file sits beside the view's .yml file; the size check of 2 below shows that
		// it adds no entry.
		write(root, "Views/All.view", "<view/>");
		// A .yml file without a unid line is expected to be left out of the map.
		write(root, "Files/notes.yml", "title: no unid here\n");
		IProject disk = LocalProjects.project(root);

		Map<String, IResource> map = SyncUtil.getOnDiskProjectResourceMap(disk);

		// Two entries, Order.form.yml and All.view.yml; All.view and notes.yml add none.
		assertEquals(2, map.size());
		// Worked example: OF11111111AAAAAAAA becomes AAAAAAAA11111111 and ON22222222BBBBBBBB
		// becomes BBBBBBBB22222222, and the two are joined without the dash.
		assertEquals("Forms/Order.form.yml", map.get("AAAAAAAA11111111BBBBBBBB22222222").getProjectRelativePath().toString());
		assertEquals("Views/All.view.yml", map.get("0123456789ABCDEF0123456789ABCDEF").getProjectRelativePath().toString());
		// The raw OF/ON text must not also be kept as a key.
		assertFalse(map.containsKey("OF11111111AAAAAAAA-ON22222222BBBBBBBB"));
	}

	@Test
	public void aYmlFileWithoutAUnidFindsNoNoteToImport() throws Exception {
		File root = tmp.newFolder("Disk-nounid");
		// Both files lack a unid: this one is empty, and notes.yml has only another key.
		write(root, "Forms/Order.form.yml", "");
		write(root, "Files/notes.yml", "title: no unid here\n");
		IProject disk = LocalProjects.project(root);

		for (String path : new String[] { "Forms/Order.form.yml", "Files/notes.yml" }) {
			// Each path gets a new operation with its own context, so nothing carries over from
			// the previous file.
			ImportSyncOperation op = new ImportSyncOperation();
			op.initContext(new ImportContext(new ArrayList<IPath>(), new ArrayList<IPath>(), null, disk,
					disk.getFile(new Path(path)), null, false, true));
			// findNoteId is expected to return false for both files; the path is passed as the
			// assertion message, so it names the file that failed.
			assertFalse(path, op.findNoteId());
		}
	}
}
