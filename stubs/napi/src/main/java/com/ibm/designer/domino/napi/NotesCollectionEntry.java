// Stand-in for the client host's NSF store collection entry (note id, UNID, class and summary items).
package com.ibm.designer.domino.napi;

import com.ibm.designer.domino.napi.NsfFile.Note;

/**
 * One entry of a collection. Its summary items are the note's items; "$Modified" gives the
 * note's last change in seconds. Text lists read with '|' between values.
 */
public class NotesCollectionEntry {

    private final NotesDatabase db;
    private final Note note;

    NotesCollectionEntry(NotesDatabase db, Note note) {
        this.db = db;
        this.note = note; // a stored version is replaced on update, never changed in place
    }

    public int getNoteID() {
        return note.noteId;
    }

    public String getNoteUNID() {
        return note.unid;
    }

    public int getNoteClass() {
        return note.noteClass;
    }

    /** The summary value as text; empty when the note has no such item (as a note's read gives). */
    public String getItemValueAsString(String name) throws NotesAPIException {
        if ("$Modified".equalsIgnoreCase(name)) { //$NON-NLS-1$
            return String.valueOf(note.modified / 1000);
        }
        return note.text(name);
    }

    public NotesNote getNote(int flags) throws NotesAPIException {
        return db.openNote(note.noteId, flags);
    }

    public void recycle() throws NotesAPIException {
        // nothing is held
    }
}
