// Stand-in for the client host's Java back-end database, over the same NSF store as com.ibm.designer.domino.napi.
package lotus.domino;

import java.util.List;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesCollection;
import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.util.NotesIterator;

public class Database {

    private final Session session;
    private final NotesDatabase db;

    Database(Session session, String server, String path) throws NotesException {
        this.session = session;
        try {
            this.db = session.napi().getDatabase(server, path);
        } catch (NotesAPIException e) {
            throw wrap(e);
        }
    }

    static NotesException wrap(NotesAPIException e) {
        return new NotesException(e.getNativeErrorCode(), e.getMessage(), e);
    }

    NotesDatabase napi() {
        return db;
    }

    /** Opens the database; false when it does not exist. */
    public boolean open() throws NotesException {
        if (db.isOpen()) {
            return true;
        }
        try {
            db.open();
            return true;
        } catch (NotesAPIException e) {
            if (e.getNativeErrorCode() == 259) {
                return false;
            }
            throw wrap(e);
        }
    }

    void create() throws NotesException {
        try {
            db.create(""); //$NON-NLS-1$
        } catch (NotesAPIException e) {
            throw wrap(e);
        }
    }

    public boolean isOpen() throws NotesException {
        return db.isOpen();
    }

    public String getTitle() throws NotesException {
        try {
            return db.getTitle();
        } catch (NotesAPIException e) {
            throw wrap(e);
        }
    }

    public String getServer() throws NotesException {
        return db.getServer();
    }

    public String getFilePath() throws NotesException {
        return db.getFilePath();
    }

    public Session getParent() {
        return session;
    }

    /** The view whose title or alias is the name, or null. */
    public View getView(String name) throws NotesException {
        try {
            int id = db.findDesignNote(name, NotesConstants.NOTE_CLASS_VIEW);
            return id == 0 ? null : new View(this, db.openNote(id, 0));
        } catch (NotesAPIException e) {
            throw wrap(e);
        }
    }

    /**
     * A new database at the path with the design (every note but documents) of this one. With
     * inherit it takes its design from this template's name.
     */
    public Database createFromTemplate(String server, String path, boolean inherit) throws NotesException {
        Database copy = new Database(session, server, path);
        try {
            copy.db.create(db.getTitle());
            if (inherit) {
                copy.db.setInheritTemplateName(db.getTemplateName());
            }
            // Only non-data notes are copied here, unlike Domino's createFromTemplate, which also
            // copies the template's documents into the new database.
            NotesCollection all = db.openCollection(NotesConstants.NOTE_CLASS_ALLNONDATA, 0);
            NotesIterator it = all.readEntries(0, 0, 0);
            while (it.hasNext()) {
                NotesCollectionEntry e = (NotesCollectionEntry) it.next();
                NotesNote src = e.getNote(0);
                NotesNote dst;
                if (src.getNoteClass() == NotesConstants.NOTE_CLASS_ICON && copy.db.getSpecialNoteID(0) != 0) {
                    dst = copy.db.openNote(copy.db.getSpecialNoteID(0), 0);
                    dst.getData().items.clear();
                } else {
                    dst = copy.db.createNote();
                    dst.setNoteClass(src.getNoteClass());
                }
                for (com.ibm.designer.domino.napi.NsfFile.Item i : src.getData().items) {
                    dst.getData().items.add(i.copy());
                }
                dst.update();
            }
        } catch (NotesAPIException e) {
            throw wrap(e);
        }
        return copy;
    }

    List<NotesCollectionEntry> documents() throws NotesAPIException {
        List<NotesCollectionEntry> l = new java.util.ArrayList<NotesCollectionEntry>();
        NotesIterator it = db.openCollection(NotesConstants.NOTE_CLASS_DOCUMENT, 0).readEntries(0, 0, 0);
        while (it.hasNext()) {
            l.add((NotesCollectionEntry) it.next());
        }
        return l;
    }

    public void recycle() throws NotesException {
        try {
            db.recycle();
        } catch (NotesAPIException e) {
            throw wrap(e);
        }
    }
}
