// Stand-in for the client host's NSF database file: each database is one XML file in DXL form under the data directory.
package com.ibm.designer.domino.napi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * The content of one database, shared by every open handle on the same file. The file is read
 * when the database is first opened (and again when it changed on disk since), and written
 * whenever a note is updated or deleted. Format:
 *
 * <pre>
 * &lt;database xmlns='http://www.lotus.com/dxl' version='8.5' title='..' replicaid='..' path='..'
 *           fromtemplate='..' templatename='..' allowdesignlocking='true|false' nextnoteid='hex'
 *           lastdatamodified='seconds' lastnondatamodified='seconds'&gt;
 *   &lt;note class='form'&gt;...&lt;/note&gt;   (one per note, in the form DXLExporter writes)
 * &lt;/database&gt;
 * </pre>
 */
public final class NsfFile {

    private static final Map<String, NsfFile> FILES = new HashMap<String, NsfFile>();
    private static final SecureRandom RANDOM = new SecureRandom();

    final File file;
    String title = ""; //$NON-NLS-1$
    String replicaId;
    String templateName = ""; //$NON-NLS-1$
    String fromTemplate = ""; //$NON-NLS-1$
    boolean designLocking;
    int nextNoteId = 0x10A;
    long lastDataModified;
    long lastNonDataModified;
    final TreeMap<Integer, Note> notes = new TreeMap<Integer, Note>();
    private long stamp = -1;

    private NsfFile(File file) {
        this.file = file;
    }

    /** The shared content of the database file, read from disk when it is new or changed there. */
    static NsfFile get(File file) throws NotesAPIException {
        String key = file.getAbsoluteFile().toPath().normalize().toString();
        NsfFile nsf;
        synchronized (FILES) {
            nsf = FILES.get(key);
            if (nsf == null) {
                nsf = new NsfFile(file.getAbsoluteFile());
                FILES.put(key, nsf);
            }
        }
        synchronized (nsf) {
            if (!nsf.file.isFile()) {
                throw new NotesAPIException(259, "File does not exist: " + file.getPath()); //$NON-NLS-1$
            }
            if (nsf.stamp != stampOf(nsf.file)) {
                nsf.load();
            }
        }
        return nsf;
    }

    /** Creates a new, empty database file holding only its icon note. */
    static NsfFile create(File file, String title) throws NotesAPIException {
        if (file.exists()) {
            throw new NotesAPIException(1028, "Database already exists: " + file.getPath()); //$NON-NLS-1$
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new NotesAPIException("Cannot create directory " + parent); //$NON-NLS-1$
        }
        NsfFile nsf = new NsfFile(file.getAbsoluteFile());
        nsf.title = title == null ? "" : title; //$NON-NLS-1$
        nsf.replicaId = newId(16);
        nsf.put(nsf.newIconNote(), NotesSession.userName());
        synchronized (FILES) {
            FILES.put(nsf.file.toPath().normalize().toString(), nsf);
        }
        return nsf;
    }

    private static long stampOf(File f) {
        return f.lastModified() * 31 + f.length();
    }

    static String newId(int hexChars) {
        StringBuilder sb = new StringBuilder(hexChars);
        for (int i = 0; i < hexChars; i++) {
            sb.append("0123456789ABCDEF".charAt(RANDOM.nextInt(16))); //$NON-NLS-1$
        }
        return sb.toString();
    }

    private void load() throws NotesAPIException {
        notes.clear();
        if (file.length() == 0) {
            // an empty file is an empty database
            replicaId = newId(16);
            stamp = stampOf(file);
            addIconNote();
            return;
        }
        Element root;
        try {
            root = NsfDxl.parse(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new NotesAPIException(e, "Cannot read database {0}", file); //$NON-NLS-1$
        }
        title = root.getAttribute("title"); //$NON-NLS-1$
        replicaId = root.getAttribute("replicaid"); //$NON-NLS-1$
        if (replicaId.length() == 0) {
            replicaId = newId(16);
        }
        templateName = root.getAttribute("templatename"); //$NON-NLS-1$
        fromTemplate = root.getAttribute("fromtemplate"); //$NON-NLS-1$
        designLocking = "true".equals(root.getAttribute("allowdesignlocking")); //$NON-NLS-1$ //$NON-NLS-2$
        lastDataModified = parseLong(root.getAttribute("lastdatamodified"), 10); //$NON-NLS-1$
        lastNonDataModified = parseLong(root.getAttribute("lastnondatamodified"), 10); //$NON-NLS-1$
        int next = (int) parseLong(root.getAttribute("nextnoteid"), 16); //$NON-NLS-1$
        for (Element e : NsfDxl.children(root, "note")) { //$NON-NLS-1$
            Note n = NsfDxl.readNote(e);
            if (n.noteId == 0 || notes.containsKey(n.noteId)) {
                n.noteId = 0; // given below
            } else {
                notes.put(n.noteId, n);
                next = Math.max(next, n.noteId + 4);
            }
            if (n.noteId == 0) {
                n.noteId = Math.max(next, nextNoteId);
                next = n.noteId + 4;
                notes.put(n.noteId, n);
            }
        }
        nextNoteId = Math.max(next, 0x10A);
        stamp = stampOf(file);
        addIconNote();
    }

    /** A new database's icon note: its title and no flags. */
    private Note newIconNote() {
        Note icon = newNote(NotesConstants.NOTE_CLASS_ICON);
        icon.setText("$TITLE", title); //$NON-NLS-1$
        icon.setText("$Flags", ""); //$NON-NLS-1$ //$NON-NLS-2$
        return icon;
    }

    /** A database holds its icon note, as {@link #create} makes it: a file without one gets it (saved with the next change). */
    private void addIconNote() {
        for (Note n : notes.values()) {
            if (n.noteClass == NotesConstants.NOTE_CLASS_ICON) {
                return;
            }
        }
        Note icon = newIconNote();
        icon.modified = icon.created;
        icon.sequence = 1;
        notes.put(icon.noteId, icon);
    }

    private static long parseLong(String s, int radix) {
        try {
            return s == null || s.length() == 0 ? 0 : Long.parseLong(s, radix);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Writes the whole database to its file (through a temporary file, then renamed). */
    synchronized void save() throws NotesAPIException {
        File tmp = new File(file.getPath() + ".tmp"); //$NON-NLS-1$
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            w.write("<?xml version='1.0' encoding='utf-8'?>\n"); //$NON-NLS-1$
            w.write("<database xmlns='http://www.lotus.com/dxl' version='8.5'"); //$NON-NLS-1$
            NsfDxl.attr(w, "title", title); //$NON-NLS-1$
            NsfDxl.attr(w, "replicaid", replicaId); //$NON-NLS-1$
            NsfDxl.attr(w, "path", file.getName()); //$NON-NLS-1$
            if (templateName.length() > 0) {
                NsfDxl.attr(w, "templatename", templateName); //$NON-NLS-1$
            }
            if (fromTemplate.length() > 0) {
                NsfDxl.attr(w, "fromtemplate", fromTemplate); //$NON-NLS-1$
            }
            NsfDxl.attr(w, "allowdesignlocking", String.valueOf(designLocking)); //$NON-NLS-1$
            NsfDxl.attr(w, "nextnoteid", Integer.toHexString(nextNoteId)); //$NON-NLS-1$
            NsfDxl.attr(w, "lastdatamodified", String.valueOf(lastDataModified)); //$NON-NLS-1$
            NsfDxl.attr(w, "lastnondatamodified", String.valueOf(lastNonDataModified)); //$NON-NLS-1$
            w.write(">\n"); //$NON-NLS-1$
            for (Note n : notes.values()) {
                NsfDxl.writeNote(w, n, null);
            }
            w.write("</database>\n"); //$NON-NLS-1$
        } catch (IOException e) {
            throw new NotesAPIException(e, "Cannot write database {0}", file); //$NON-NLS-1$
        }
        try {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new NotesAPIException(e, "Cannot write database {0}", file); //$NON-NLS-1$
        }
        stamp = stampOf(file);
    }

    /** A new note with a reserved note id and a new UNID; it is stored by {@link #put}. */
    synchronized Note newNote(int noteClass) {
        Note n = new Note();
        n.noteId = nextNoteId;
        nextNoteId += 4;
        n.unid = newId(32);
        n.noteClass = noteClass;
        n.created = System.currentTimeMillis();
        return n;
    }

    /** Stores a copy of the note as its current version and stamps it as modified by the user. */
    synchronized void put(Note n, String user) throws NotesAPIException {
        long now = System.currentTimeMillis();
        n.modified = now;
        n.sequence++;
        if (n.noteClass != NotesConstants.NOTE_CLASS_DOCUMENT && user != null) {
            n.setText("$UpdatedBy", user); //$NON-NLS-1$
        }
        if (n.noteId >= nextNoteId) {
            nextNoteId = n.noteId + 4;
        }
        notes.put(n.noteId, n.copy());
        touch(n.noteClass, now);
        save();
    }

    synchronized void remove(int noteId) throws NotesAPIException {
        Note n = notes.remove(noteId);
        if (n == null) {
            throw new NotesAPIException(549, "Invalid or nonexistent document (note id " + noteId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        touch(n.noteClass, System.currentTimeMillis());
        save();
    }

    private void touch(int noteClass, long now) {
        if (noteClass == NotesConstants.NOTE_CLASS_DOCUMENT) {
            lastDataModified = now / 1000;
        } else {
            lastNonDataModified = now / 1000;
        }
    }

    synchronized Note find(int noteId) {
        return notes.get(noteId);
    }

    synchronized Note findByUnid(String unid) {
        for (Note n : notes.values()) {
            if (n.unid.equalsIgnoreCase(unid)) {
                return n;
            }
        }
        return null;
    }

    synchronized List<Note> list() {
        return new ArrayList<Note>(notes.values());
    }

    /** One note: its header and its items in order. Items with the same name may repeat ($FILE). */
    public static final class Note {
        public int noteId;
        public String unid;
        public int noteClass;
        public long created;
        public long modified;
        public int sequence;
        public final List<Item> items = new ArrayList<Item>();

        public Item get(String name) {
            for (Item i : items) {
                if (i.name.equalsIgnoreCase(name)) {
                    return i;
                }
            }
            return null;
        }

        public boolean remove(String name) {
            boolean found = false;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).name.equalsIgnoreCase(name)) {
                    items.remove(i);
                    found = true;
                }
            }
            return found;
        }

        /** Replaces the item of that name (keeping its place) or appends it. */
        public void set(String name, int type, Object value) {
            Item i = get(name);
            if (i == null) {
                items.add(new Item(name, type, value));
            } else {
                i.type = type;
                i.value = value;
            }
        }

        public void setText(String name, String value) {
            set(name, NotesItem.TYPE_TEXT, value == null ? "" : value); //$NON-NLS-1$
        }

        public String text(String name) {
            Item i = get(name);
            return i == null ? "" : i.asString('|'); //$NON-NLS-1$
        }

        public Note copy() {
            Note n = new Note();
            n.noteId = noteId;
            n.unid = unid;
            n.noteClass = noteClass;
            n.created = created;
            n.modified = modified;
            n.sequence = sequence;
            for (Item i : items) {
                n.items.add(i.copy());
            }
            return n;
        }
    }

    /**
     * One item. The value is a String (text), a List of String (text list), a Double or a List
     * of Double (number), a Long or a List of Long (date/time, milliseconds), a byte[] (binary)
     * or an {@link Attachment} (file object).
     */
    public static final class Item {
        public String name;
        public int type;
        public Object value;

        public Item(String name, int type, Object value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        public Item copy() {
            Object v = value;
            if (v instanceof List) {
                v = new ArrayList<Object>((List<Object>) v);
            } else if (v instanceof byte[]) {
                v = ((byte[]) v).clone();
            }
            return new Item(name, type, v);
        }

        /** The value as text: list values joined with the separator. */
        public String asString(char separator) {
            if (value instanceof List) {
                StringBuilder sb = new StringBuilder();
                List<?> l = (List<?>) value;
                for (int i = 0; i < l.size(); i++) {
                    if (i > 0) {
                        sb.append(separator);
                    }
                    sb.append(single(l.get(i)));
                }
                return sb.toString();
            }
            return single(value);
        }

        /** The value as a list of strings (one entry for a single value). */
        public List<String> asList() {
            List<String> l = new ArrayList<String>();
            if (value instanceof List) {
                for (Object o : (List<?>) value) {
                    l.add(single(o));
                }
            } else {
                l.add(single(value));
            }
            return l;
        }

        private String single(Object o) {
            if (o == null) {
                return ""; //$NON-NLS-1$
            }
            if (o instanceof Double) {
                double d = ((Double) o).doubleValue();
                return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
            }
            if (o instanceof Long) {
                // dates read as text are given in seconds, as the design collection gives $Modified
                return String.valueOf(((Long) o).longValue() / 1000);
            }
            if (o instanceof byte[]) {
                return new String((byte[]) o, StandardCharsets.UTF_8);
            }
            if (o instanceof Attachment) {
                return ((Attachment) o).name;
            }
            return o.toString();
        }
    }

    /** A file attached to a note ($FILE item). */
    public static final class Attachment {
        public final String name;
        public final byte[] data;

        public Attachment(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }
}
