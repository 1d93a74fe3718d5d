package com.ibm.designer.domino.ide.resources.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesSession;

/**
 * A new application is created through the host (CreateApp) and is there when the
 * store opens it again.
 */
public class DesignAppTest {

	private static File dataDir;

	@BeforeClass
	public static void dataDirectory() throws Exception {
		dataDir = Files.createTempDirectory("designer-data").toFile();
		System.setProperty(NotesSession.DATA_DIR_PROPERTY, dataDir.getAbsolutePath());
	}

	@Test
	public void newApplicationIsCreatedInTheDataDirectory() throws Exception {
		String path = DesignApp.newApplication("", "apps/orders");
		assertEquals("apps/orders.nsf", path.replace('\\', '/'));
		assertTrue(new File(dataDir, "apps/orders.nsf").isFile());
		NotesDatabase db = new NotesSession().getDatabase("", path);
		db.open();
		try {
			assertEquals("orders", db.getTitle());
		} finally {
			db.recycle();
		}
	}

	@Test
	public void anEmptyNameCreatesNothing() throws Exception {
		// the host refuses it; the caller gets no path
		assertNull(DesignApp.newApplication("", ""));
		assertEquals(0, dataDir.list((d, n) -> n.endsWith(".nsf")).length);
	}
}
