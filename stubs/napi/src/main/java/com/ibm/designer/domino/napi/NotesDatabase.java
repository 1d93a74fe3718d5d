// Stand-in for the client host's NSF store database handle.
package com.ibm.designer.domino.napi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.ibm.designer.domino.napi.NsfFile.Item;
import com.ibm.designer.domino.napi.NsfFile.Note;

/**
 * A database of the store (see {@link NotesSession} for paths and {@link NsfFile} for the file
 * form). Notes are read into {@link NotesNote} copies; {@link NotesNote#update()} stores them.
 * Special notes: the icon note (class 16), the using document (class 256), the about document
 * (class 2); the database script is the filter note (class 512) whose $Flags hold 't'.
 */
public class NotesDatabase implements NotesConstants {

    private final NotesSession session;
    private final String server;
    private final String path;
    private NsfFile nsf;

    NotesDatabase(NotesSession session, String server, String path) {
        this.session = session;
        this.server = server;
        this.path = path;
    }

    /** Opens the database; it must exist. The options are accepted and not used. */
    public void open(long options, long flags) throws NotesAPIException {
        NotesSession.checkServer(server);
        nsf = NsfFile.get(NotesSession.resolve(path));
    }

    public void open() throws NotesAPIException {
        open(0L, 0L);
    }

    /** Creates the database file (with its icon note) and opens it. */
    public void create(String title) throws NotesAPIException {
        NotesSession.checkServer(server);
        nsf = NsfFile.create(NotesSession.resolve(path), title);
    }

    public boolean isOpen() {
        return nsf != null;
    }

    /** Nonzero while open. */
    public long getHandle() {
        return nsf == null ? 0 : System.identityHashCode(this) | 1L;
    }

    public void checkHandle() throws NotesAPIException {
        nsf();
    }

    public void recycle() throws NotesAPIException {
        nsf = null;
    }

    NsfFile nsf() throws NotesAPIException {
        if (nsf == null) {
            throw new NotesAPIException(4000, "The database " + path + " is not open"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return nsf;
    }

    public NotesSession getNotesSession() {
        return session;
    }

    public String getServer() {
        return NotesSession.isLocal(server) ? "" : server; //$NON-NLS-1$
    }

    public String getFilePath() {
        return path;
    }

    public File getFile() {
        return NotesSession.resolve(path);
    }

    public String getTitle() throws NotesAPIException {
        return nsf().title;
    }

    public void setTitle(String title) throws NotesAPIException {
        NsfFile f = nsf();
        synchronized (f) {
            f.title = title == null ? "" : title; //$NON-NLS-1$
            f.save();
        }
    }

    public String getReplicaID() throws NotesAPIException {
        return nsf().replicaId;
    }

    public String getUserName() throws NotesAPIException {
        return NotesSession.userName();
    }

    public boolean getDesignLockingAllowed() throws NotesAPIException {
        return nsf().designLocking;
    }

    public void setDesignLockingAllowed(boolean allowed) throws NotesAPIException {
        NsfFile f = nsf();
        synchronized (f) {
            f.designLocking = allowed;
            f.save();
        }
    }

    /** True when the database takes its design from a template (the fromtemplate name is set). */
    public boolean IsDBInheritsFromTemplate() throws NotesAPIException {
        return nsf().fromTemplate.length() > 0;
    }

    public String getInheritTemplateName() throws NotesAPIException {
        return nsf().fromTemplate;
    }

    public void setInheritTemplateName(String name) throws NotesAPIException {
        NsfFile f = nsf();
        synchronized (f) {
            f.fromTemplate = name == null ? "" : name; //$NON-NLS-1$
            f.save();
        }
    }

    public void setTemplateName(String name) throws NotesAPIException {
        NsfFile f = nsf();
        synchronized (f) {
            f.templateName = name == null ? "" : name; //$NON-NLS-1$
            f.save();
        }
    }

    public String getTemplateName() throws NotesAPIException {
        return nsf().templateName;
    }

    /** Seconds of the last change to a document. */
    public long getLastDataModificationDate() throws NotesAPIException {
        return nsf().lastDataModified;
    }

    /** Seconds of the last change to a design note. */
    public long getLastNonDataModificationDate() throws NotesAPIException {
        return nsf().lastNonDataModified;
    }

    // ------------------------------------------------------------------ notes

    public NotesNote openNote(int noteId, int flags) throws NotesAPIException {
        Note n = nsf().find(noteId);
        if (n == null) {
            throw new NotesAPIException(549, "Invalid or nonexistent document (note id " + noteId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return new NotesNote(this, n.copy());
    }

    public NotesNote openNoteByUnid(String unid, int flags) throws NotesAPIException {
        Note n = unid == null ? null : nsf().findByUnid(unid);
        if (n == null) {
            throw new NotesAPIException(578, "Invalid or nonexistent document (UNID " + unid + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return new NotesNote(this, n.copy());
    }

    /** A new document note; it has its note id at once and is stored by update(). */
    public NotesNote createNote() throws NotesAPIException {
        return new NotesNote(this, nsf().newNote(NOTE_CLASS_DOCUMENT));
    }

    /**
     * Signs the notes with the current user: the data notes (documents) and/or the design notes;
     * a signed note carries the signer's name in its $Signature item.
     */
    public void SignDB(boolean dataNotes, boolean designNotes) throws NotesAPIException {
        for (Note n : nsf().list()) {
            boolean data = n.noteClass == NOTE_CLASS_DOCUMENT;
            if (data ? dataNotes : designNotes) {
                NotesNote note = openNote(n.noteId, 0);
                note.setItemText("$Signature", NotesSession.userName()); //$NON-NLS-1$
                note.update();
            }
        }
    }

    public void deleteNote(int noteId) throws NotesAPIException {
        nsf().remove(noteId);
    }

    /** 0 icon, 1 using document, 2 about document; 0 when there is no such note. */
    public int getSpecialNoteID(int which) throws NotesAPIException {
        int cls = which == SPECIAL_ID_ICON ? NOTE_CLASS_ICON : which == SPECIAL_ID_USING ? NOTE_CLASS_HELP
                : which == SPECIAL_ID_ABOUT ? NOTE_CLASS_INFO : -1;
        for (Note n : nsf().list()) {
            if (n.noteClass == cls) {
                return n.noteId;
            }
        }
        return 0;
    }

    public int findDBScriptNote() throws NotesAPIException {
        for (Note n : nsf().list()) {
            if (n.noteClass == NOTE_CLASS_FILTER && n.text("$Flags").indexOf('t') != -1) { //$NON-NLS-1$
                return n.noteId;
            }
        }
        return 0;
    }

    /** The design note of that class whose title or one of its aliases is the name (ignoring case); 0 if none. */
    public int findDesignNote(String title, int noteClass) throws NotesAPIException {
        for (Note n : nsf().list()) {
            if ((n.noteClass & NOTE_CLASS_ALL) == (noteClass & NOTE_CLASS_ALL)) {
                Item t = n.get("$TITLE"); //$NON-NLS-1$
                if (t != null) {
                    for (String s : t.asList()) {
                        for (String part : s.split("\\|")) { //$NON-NLS-1$
                            if (part.trim().equalsIgnoreCase(title)) {
                                return n.noteId;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The design collection for -65504 (NOTE_CLASS_DESIGN with the high bits set): every form,
     * view, filter, field, help index and replication formula note. Any other selector gives the
     * notes whose class is in its low 15 bits.
     */
    public NotesCollection openCollection(int selector, int flags) throws NotesAPIException {
        List<Note> l = new ArrayList<Note>();
        int design = NOTE_CLASS_FORM | NOTE_CLASS_VIEW | NOTE_CLASS_FILTER | NOTE_CLASS_FIELD | NOTE_CLASS_HELP_INDEX
                | NOTE_CLASS_REPLFORMULA;
        int mask = selector < 0 || selector == NOTE_CLASS_DESIGN ? design : selector & NOTE_CLASS_ALL;
        for (Note n : nsf().list()) {
            if ((n.noteClass & mask) != 0) {
                l.add(n);
            }
        }
        return new NotesCollection(this, l);
    }

    /** Fills the table with the ids of the notes of that class. */
    public void search(NotesIDTable table, int noteClass, String formula, Object since, int flags, Object callback)
            throws NotesAPIException {
        for (Note n : nsf().list()) {
            if ((n.noteClass & noteClass & NOTE_CLASS_ALL) != 0) {
                table.add(n.noteId);
            }
        }
    }

    /** notes:///replicaid for 0, notes:///replicaid/0/unid for a note; null when there is no such note. */
    public String getNotesURL(int noteId) throws NotesAPIException {
        NsfFile f = nsf();
        if (noteId == 0) {
            return "notes:///" + f.replicaId; //$NON-NLS-1$
        }
        Note n = f.find(noteId);
        return n == null ? null : "notes:///" + f.replicaId + "/0/" + n.unid; //$NON-NLS-1$ //$NON-NLS-2$
    }

    // ------------------------------------------------------------------ locks

    /**
     * Locks the note for this user ($Writers, $WritersDate). Returns 1 when this user holds the
     * lock, 0 when another user does.
     */
    public int dbNoteLock(int noteId, int flags) throws NotesAPIException {
        NsfFile f = nsf();
        synchronized (f) {
            Note n = f.find(noteId);
            if (n == null) {
                throw new NotesAPIException(549, "Invalid or nonexistent document (note id " + noteId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            String locker = lockerOf(n);
            String me = NotesSession.userName();
            if (locker != null) {
                return locker.equalsIgnoreCase(me) ? 1 : 0;
            }
            Note c = n.copy();
            List<String> writers = new ArrayList<String>();
            writers.add(me);
            c.set("$Writers", NotesItem.TYPE_TEXT_LIST, writers); //$NON-NLS-1$
            c.set("$WritersDate", NotesItem.TYPE_TIME, Long.valueOf(System.currentTimeMillis())); //$NON-NLS-1$
            f.notes.put(noteId, c); // a lock does not change the note's modified time
            f.save();
            return 1;
        }
    }

    public void dbNoteUnlock(int noteId, int flags) throws NotesAPIException {
        NsfFile f = nsf();
        synchronized (f) {
            Note n = f.find(noteId);
            if (n == null) {
                throw new NotesAPIException(549, "Invalid or nonexistent document (note id " + noteId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            Note c = n.copy();
            boolean had = c.remove("$Writers") | c.remove("$WritersDate"); //$NON-NLS-1$ //$NON-NLS-2$
            if (had) {
                f.notes.put(noteId, c);
                f.save();
            }
        }
    }

    /** Fails when the stored note is locked by another user. */
    public void checkLockBeforeNoteUpdate(NotesNote note) throws NotesAPIException {
        Note n = nsf().find(note.getNoteId());
        String locker = n == null ? null : lockerOf(n);
        if (locker != null && !locker.equalsIgnoreCase(NotesSession.userName())) {
            throw new NotesAPIException(5002, "The design element is locked by " + locker); //$NON-NLS-1$
        }
    }

    private static String lockerOf(Note n) {
        Item w = n.get("$Writers"); //$NON-NLS-1$
        if (w == null) {
            return null;
        }
        for (String s : w.asList()) {
            if (s.length() > 0) {
                return s;
            }
        }
        return null;
    }
}
