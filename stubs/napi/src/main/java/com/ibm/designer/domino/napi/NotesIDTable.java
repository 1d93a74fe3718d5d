// Stand-in for the client host's NSF store note id table.
package com.ibm.designer.domino.napi;

import java.util.ArrayList;
import java.util.List;

/** A set of note ids of one database, in the order they were added. */
public class NotesIDTable {

    private final NotesDatabase db;
    private List<Integer> ids;

    public NotesIDTable(NotesDatabase db) {
        this.db = db;
    }

    public void create() throws NotesAPIException {
        ids = new ArrayList<Integer>();
    }

    public void add(int noteId) throws NotesAPIException {
        if (ids == null) {
            throw new NotesAPIException("The id table is not created"); //$NON-NLS-1$
        }
        if (!ids.contains(Integer.valueOf(noteId))) {
            ids.add(Integer.valueOf(noteId));
        }
    }

    public int[] getNoteIds() {
        int[] r = new int[ids == null ? 0 : ids.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = ids.get(i).intValue();
        }
        return r;
    }

    public NotesDatabase getDatabase() {
        return db;
    }

    public void recycle() throws NotesAPIException {
        ids = null;
    }
}
