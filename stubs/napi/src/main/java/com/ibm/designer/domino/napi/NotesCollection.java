// Stand-in for the client host's NSF store collection (the design collection and note-class collections).
package com.ibm.designer.domino.napi;

import java.util.ArrayList;
import java.util.List;

import com.ibm.designer.domino.napi.NsfFile.Note;
import com.ibm.designer.domino.napi.util.NotesIterator;

/** The notes of a collection, in note id order, as they were when it was opened. */
public class NotesCollection {

    private final NotesDatabase db;
    private final List<Note> notes;

    NotesCollection(NotesDatabase db, List<Note> notes) {
        this.db = db;
        this.notes = notes;
    }

    /**
     * Every entry of the collection with its summary items; the mask and the read count are
     * accepted (the iterator goes over all entries).
     */
    public NotesIterator readEntries(int returnMask, int skip, int count) throws NotesAPIException {
        List<Object> entries = new ArrayList<Object>();
        for (int i = Math.max(skip, 0); i < notes.size(); i++) {
            entries.add(new NotesCollectionEntry(db, notes.get(i)));
        }
        return new NotesIterator(entries);
    }

    public int getEntryCount() {
        return notes.size();
    }

    public void recycle() throws NotesAPIException {
        // nothing is held
    }
}
