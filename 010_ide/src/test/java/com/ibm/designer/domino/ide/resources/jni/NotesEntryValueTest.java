/*
 * Creates a fresh database in a temporary data directory and adds a filter-class note titled Lib1,
 * with $Flags "s" and no $FlagsExt item. It then reads the design collection and checks that the
 * NotesEntryValue built from that note's entry has the path Lib1.lss.
 */
package com.ibm.designer.domino.ide.resources.jni;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesSession;
import com.ibm.designer.domino.napi.util.NotesIterator;

/**
 * The design refresh reads each design collection entry into a NotesEntryValue: a LotusScript
 * library that has no extended flags ($FlagsExt) is a .lss file, not a failed entry.
 */
public class NotesEntryValueTest {

	@Test
	public void aScriptLibraryWithoutExtendedFlagsIsAnLssFile() throws Exception {
		File dataDir = Files.createTempDirectory("designer-data").toFile();
		// Points the session's data directory property at the temporary folder before any session
		// or database is made.
		System.setProperty(NotesSession.DATA_DIR_PROPERTY, dataDir.getAbsolutePath());
		NotesDatabase db = new NotesSession().getDatabase("", "entries.nsf");
		db.create("Entries");
		try {
			NotesNote lib = db.createNote();
			lib.setNoteClass(NotesConstants.NOTE_CLASS_FILTER);
			lib.setItemText("$TITLE", "Lib1");
			lib.setItemText("$Flags", "s");
			lib.update();
			NotesIterator entries = db.openCollection(-65504, 0).readEntries(32775, 0, 32);
			NotesCollectionEntry entry = (NotesCollectionEntry) entries.next();
			// Skips entries of other note classes until the entry of the library's class is
			// reached.
			while (entry.getNoteClass() != NotesConstants.NOTE_CLASS_FILTER) {
				entry = (NotesCollectionEntry) entries.next();
			}
			assertEquals("Lib1.lss", new NotesEntryValue(entry).path);
		} finally {
			db.recycle();
		}
	}
}
