// Stand-in for the client host's DXL importer: creates or replaces notes from DXL.
package com.ibm.designer.domino.napi.dxl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NsfDxl;
import com.ibm.designer.domino.napi.NsfFile.Item;
import com.ibm.designer.domino.napi.NsfFile.Note;

/**
 * Imports DXL in the raw note form that {@link DXLExporter} writes: one note element, or a
 * database element holding notes. A note to replace is the one with the same UNID; an icon,
 * using or about document (one per database) is also found by its class. Replacing keeps the
 * note id and the lock items of the stored note.
 */
public class DXLImporter {

    public static final int DXLIMPORTOPTION_IGNORE = 1;
    public static final int DXLIMPORTOPTION_CREATE = 2;
    public static final int DXLIMPORTOPTION_REPLACE_ELSE_IGNORE = 5;
    public static final int DXLIMPORTOPTION_REPLACE_ELSE_CREATE = 6;
    public static final int DXLIMPORTOPTION_UPDATE_ELSE_IGNORE = 9;
    public static final int DXLIMPORTOPTION_UPDATE_ELSE_CREATE = 10;

    private final NotesDatabase db;
    private boolean open;

    public DXLImporter(NotesDatabase db) {
        this.db = db;
    }

    public void open() throws NotesAPIException {
        db.checkHandle();
        open = true;
    }

    /**
     * Imports the notes; design notes by designOption, documents by documentOption. Returns the
     * last note imported, or null when every note was ignored.
     */
    public NotesNote importNote(byte[] dxl, int designOption, boolean replaceDbProperties, int documentOption,
            boolean ignoreDesignErrors, boolean exitOnFirstError) throws NotesAPIException {
        if (!open) {
            throw new NotesAPIException("The DXL importer is not open"); //$NON-NLS-1$
        }
        Element root = NsfDxl.parse(dxl);
        List<Element> noteElements = new ArrayList<Element>();
        if ("note".equals(root.getTagName())) { //$NON-NLS-1$
            noteElements.add(root);
        } else if ("database".equals(root.getTagName())) { //$NON-NLS-1$
            noteElements.addAll(NsfDxl.children(root, "note")); //$NON-NLS-1$
        } else {
            throw new NotesAPIException(4522, "DXL importer: unsupported element <" + root.getTagName() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        NotesNote last = null;
        for (Element e : noteElements) {
            Note in = NsfDxl.readNote(e);
            int option = in.noteClass == NotesConstants.NOTE_CLASS_DOCUMENT ? documentOption : designOption;
            NotesNote r = importOne(in, option);
            if (r != null) {
                last = r;
            }
        }
        return last;
    }

    private NotesNote importOne(Note in, int option) throws NotesAPIException {
        NotesNote existing = findExisting(in);
        boolean replace = option == DXLIMPORTOPTION_REPLACE_ELSE_IGNORE || option == DXLIMPORTOPTION_REPLACE_ELSE_CREATE
                || option == DXLIMPORTOPTION_UPDATE_ELSE_IGNORE || option == DXLIMPORTOPTION_UPDATE_ELSE_CREATE;
        boolean create = option == DXLIMPORTOPTION_CREATE || option == DXLIMPORTOPTION_REPLACE_ELSE_CREATE
                || option == DXLIMPORTOPTION_UPDATE_ELSE_CREATE || option == DXLIMPORTOPTION_IGNORE;
        if (existing != null && replace) {
            Note d = existing.getData();
            List<Item> keep = new ArrayList<Item>();
            for (Item i : d.items) {
                if (i.name.equalsIgnoreCase("$Writers") || i.name.equalsIgnoreCase("$WritersDate")) { //$NON-NLS-1$ //$NON-NLS-2$
                    if (in.get(i.name) == null) {
                        keep.add(i);
                    }
                }
            }
            d.noteClass = in.noteClass;
            d.items.clear();
            d.items.addAll(in.items);
            d.items.addAll(keep);
            existing.update();
            return existing;
        }
        if (existing != null && option == DXLIMPORTOPTION_IGNORE) {
            return null;
        }
        if (!create) {
            return null;
        }
        NotesNote n = db.createNote();
        Note d = n.getData();
        d.noteClass = in.noteClass;
        if (in.unid != null && in.unid.length() > 0 && !unidInUse(in.unid)) {
            d.unid = in.unid;
        }
        if (in.created != 0) {
            d.created = in.created;
        }
        d.items.addAll(in.items);
        n.update();
        return n;
    }

    private boolean unidInUse(String unid) {
        try {
            db.openNoteByUnid(unid, 0);
            return true;
        } catch (NotesAPIException e) {
            return false;
        }
    }

    private NotesNote findExisting(Note in) throws NotesAPIException {
        if (in.unid != null && in.unid.length() > 0 && unidInUse(in.unid)) {
            return db.openNoteByUnid(in.unid, 0);
        }
        int special = in.noteClass == NotesConstants.NOTE_CLASS_ICON ? 0
                : in.noteClass == NotesConstants.NOTE_CLASS_HELP ? 1 : in.noteClass == NotesConstants.NOTE_CLASS_INFO ? 2 : -1;
        if (special >= 0) {
            int id = db.getSpecialNoteID(special);
            if (id != 0) {
                return db.openNote(id, 0);
            }
        }
        return null;
    }

    public void recycle() throws NotesAPIException {
        open = false;
    }
}
