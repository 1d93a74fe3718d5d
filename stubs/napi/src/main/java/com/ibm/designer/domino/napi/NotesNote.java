// Stand-in for the client host's NSF store note (an open copy of one note).
package com.ibm.designer.domino.napi;

import java.util.ArrayList;
import java.util.List;

import com.ibm.designer.domino.napi.NsfFile.Item;
import com.ibm.designer.domino.napi.NsfFile.Note;

/**
 * An open note. Changes stay on this copy until {@link #update()} stores it; the
 * {@code FileAccess} savers and {@link #setExtendedFlags} store at once. Text of a text list is
 * read with '|' between the values ({@link #getItemValueAsString}).
 */
public class NotesNote implements NotesConstants {

    private final NotesDatabase db;
    private final Note note;

    NotesNote(NotesDatabase db, Note note) {
        this.db = db;
        this.note = note;
    }

    /** The note's data (for the store's own file and DXL code). */
    public Note getData() {
        return note;
    }

    public NotesDatabase getParentDatabase() {
        return db;
    }

    public int getNoteId() {
        return note.noteId;
    }

    public String getUNID() {
        return note.unid;
    }

    public int getNoteClass() {
        return note.noteClass;
    }

    public void setNoteClass(int noteClass) {
        note.noteClass = noteClass;
    }

    /** Seconds of the last stored change. */
    public int getModifiedDateTimeSeconds() throws NotesAPIException {
        return (int) (note.modified / 1000);
    }

    public String getModifiedDateTime() throws NotesAPIException {
        return note.modified == 0 ? "" : new java.util.Date(note.modified).toString(); //$NON-NLS-1$
    }

    // ------------------------------------------------------------------ items

    public String[] getItemNames() throws NotesAPIException {
        List<String> names = new ArrayList<String>();
        for (Item i : note.items) {
            if (!names.contains(i.name)) {
                names.add(i.name);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public boolean isItemPresent(String name) throws NotesAPIException {
        return note.get(name) != null;
    }

    /** The item, or null when the note has none of that name. */
    public NotesNoteItem getItem(String name) throws NotesAPIException {
        Item i = note.get(name);
        return i == null ? null : new NotesNoteItem(i);
    }

    /** The item's text ('|' between list values); "" when the note has no such item. */
    public String getItemValueAsString(String name) throws NotesAPIException {
        return note.text(name);
    }

    /** The item's values as text; an empty list when the note has no such item. */
    public List<String> getItemAsTextList(String name) throws NotesAPIException {
        Item i = note.get(name);
        return i == null ? new ArrayList<String>() : i.asList();
    }

    public void setItemText(String name, String value) throws NotesAPIException {
        note.setText(name, value);
    }

    /** Like setItemText; null gives an empty text item. */
    public void setItemTextAllowEmpty(String name, String value) throws NotesAPIException {
        note.setText(name, value);
    }

    public void setItemAsTextList(String name, List<String> values) throws NotesAPIException {
        note.set(name, NotesItem.TYPE_TEXT_LIST, new ArrayList<String>(values));
    }

    public void setItemNumber(String name, double value) throws NotesAPIException {
        note.set(name, NotesItem.TYPE_NUMBER, Double.valueOf(value));
    }

    /** A date/time item, in milliseconds. */
    public void setItemDate(String name, long millis) throws NotesAPIException {
        note.set(name, NotesItem.TYPE_TIME, Long.valueOf(millis));
    }

    public void setItemBinary(String name, byte[] value) throws NotesAPIException {
        note.set(name, NotesItem.TYPE_COMPOSITE, value.clone());
    }

    /** The bytes of a binary item (or the text of another item); fails when there is no such item. */
    public byte[] getItemBinary(String name) throws NotesAPIException {
        Item i = note.get(name);
        if (i == null) {
            throw new NotesAPIException(546, "Note item not found: " + name); //$NON-NLS-1$
        }
        if (i.value instanceof byte[]) {
            return ((byte[]) i.value).clone();
        }
        return i.asString(',').getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Fails when there is no such item. */
    public void deleteItem(String name) throws NotesAPIException {
        if (!note.remove(name)) {
            throw new NotesAPIException(546, "Note item not found: " + name); //$NON-NLS-1$
        }
    }

    public void deleteItemIgnoreMissing(String name) throws NotesAPIException {
        note.remove(name);
    }

    /** Attaches a file ($FILE item), replacing an attachment of the same name. */
    public void attachFile(String name, byte[] data) throws NotesAPIException {
        removeAttachment(name);
        note.items.add(new Item("$FILE", NotesItem.TYPE_OBJECT, new NsfFile.Attachment(name, data.clone()))); //$NON-NLS-1$
    }

    public boolean removeAttachment(String name) {
        NsfFile.Attachment a = getAttachment(name);
        if (a == null) {
            return false;
        }
        for (int i = note.items.size() - 1; i >= 0; i--) {
            if (note.items.get(i).value == a) {
                note.items.remove(i);
            }
        }
        return true;
    }

    public NsfFile.Attachment getAttachment(String name) {
        for (Item i : note.items) {
            if (i.value instanceof NsfFile.Attachment && ((NsfFile.Attachment) i.value).name.equalsIgnoreCase(name)) {
                return (NsfFile.Attachment) i.value;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ class and flags

    /** Makes the note a file resource: a form note (class 4) with $Flags and $FlagsExt. */
    public void initAsFile(String flags, String extFlags) throws NotesAPIException {
        note.noteClass = NOTE_CLASS_FORM;
        note.setText("$Flags", flags); //$NON-NLS-1$
        if (extFlags != null) {
            note.setText("$FlagsExt", extFlags); //$NON-NLS-1$
        }
    }

    public void initAsFile(String flags) throws NotesAPIException {
        initAsFile(flags, null);
    }

    public void initClassAndFlags(String flags, int noteClass) throws NotesAPIException {
        note.noteClass = noteClass;
        note.setText("$Flags", flags); //$NON-NLS-1$
    }

    /** Sets $FlagsExt and stores the note. */
    public void setExtendedFlags(String extFlags) throws NotesAPIException {
        note.setText("$FlagsExt", extFlags); //$NON-NLS-1$
        update();
    }

    // ------------------------------------------------------------------ store

    /** Stores this copy as the note's current version. */
    public void update() throws NotesAPIException {
        NsfFile f = db.nsf();
        f.put(note, NotesSession.userName());
        Note stored = f.find(note.noteId);
        if (stored != null) {
            note.modified = stored.modified;
            note.sequence = stored.sequence;
        }
    }

    public void recycle() throws NotesAPIException {
        // nothing is held
    }
}
