// Stand-in for the client host's DXL exporter: notes and database properties as DXL.
package com.ibm.designer.domino.napi.dxl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesIDTable;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NsfDxl;

/**
 * Exports notes in the raw note form of DXL ({@link NsfDxl}). Of the options, the omitted item
 * names are applied; the others are kept and have no effect on the form.
 */
public class DXLExporter {

    public static final int eDxlValidationStyle = 1;
    public static final int eDxlRichtextOption = 2;
    public static final int eForceNoteFormat = 3;
    public static final int eOmitItemNames = 4;
    public static final int eRestrictToItemNames = 5;

    public enum ValidationStyle {
        None(0), DTD(1), XMLSchema(2);

        private final int value;

        ValidationStyle(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final NotesDatabase db;
    private boolean open;
    private final Map<Integer, Integer> properties = new HashMap<Integer, Integer>();
    private final List<String> omit = new ArrayList<String>();

    public DXLExporter(NotesDatabase db) {
        this.db = db;
    }

    public void open() throws NotesAPIException {
        db.checkHandle();
        open = true;
    }

    private void check() throws NotesAPIException {
        if (!open) {
            throw new NotesAPIException("The DXL exporter is not open"); //$NON-NLS-1$
        }
    }

    public void setExporterProperty(int option, int value) throws NotesAPIException {
        properties.put(Integer.valueOf(option), Integer.valueOf(value));
    }

    public void setExporterListProperty(int option, String[] values) throws NotesAPIException {
        if (option == eOmitItemNames) {
            omit.clear();
            omit.addAll(Arrays.asList(values));
        }
    }

    public void exportNote(OutputStream os, NotesNote note) throws NotesAPIException {
        check();
        try {
            Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            w.write("<?xml version='1.0' encoding='utf-8'?>\n"); //$NON-NLS-1$
            java.io.StringWriter sw = new java.io.StringWriter();
            NsfDxl.writeNote(sw, note.getData(), omit);
            // the root note carries the DXL namespace and version
            w.write(sw.toString().replaceFirst("^<note", "<note xmlns='http://www.lotus.com/dxl' version='8.5'")); //$NON-NLS-1$ //$NON-NLS-2$
            w.flush();
        } catch (IOException e) {
            throw new NotesAPIException(e, "DXL export failed"); //$NON-NLS-1$
        }
    }

    /** The database element with its properties (no notes). */
    public void exportDbProperties(OutputStream os, NotesDatabase database) throws NotesAPIException {
        check();
        try {
            Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            w.write("<?xml version='1.0' encoding='utf-8'?>\n<database xmlns='http://www.lotus.com/dxl' version='8.5'"); //$NON-NLS-1$
            NsfDxl.attr(w, "title", database.getTitle()); //$NON-NLS-1$
            NsfDxl.attr(w, "replicaid", database.getReplicaID()); //$NON-NLS-1$
            NsfDxl.attr(w, "path", database.getFilePath()); //$NON-NLS-1$
            if (database.getTemplateName().length() > 0) {
                NsfDxl.attr(w, "templatename", database.getTemplateName()); //$NON-NLS-1$
            }
            if (database.IsDBInheritsFromTemplate()) {
                NsfDxl.attr(w, "fromtemplate", database.getInheritTemplateName()); //$NON-NLS-1$
            }
            NsfDxl.attr(w, "allowdesignlocking", String.valueOf(database.getDesignLockingAllowed())); //$NON-NLS-1$
            w.write(">\n<databaseinfo"); //$NON-NLS-1$
            NsfDxl.attr(w, "replicaid", database.getReplicaID()); //$NON-NLS-1$
            w.write("/>\n</database>\n"); //$NON-NLS-1$
            w.flush();
        } catch (IOException e) {
            throw new NotesAPIException(e, "DXL export failed"); //$NON-NLS-1$
        }
    }

    /** The notes of the table inside a database element. */
    public void exportIDTable(OutputStream os, NotesDatabase database, NotesIDTable table) throws NotesAPIException {
        check();
        try {
            Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            w.write("<?xml version='1.0' encoding='utf-8'?>\n<database xmlns='http://www.lotus.com/dxl' version='8.5'"); //$NON-NLS-1$
            NsfDxl.attr(w, "title", database.getTitle()); //$NON-NLS-1$
            NsfDxl.attr(w, "replicaid", database.getReplicaID()); //$NON-NLS-1$
            NsfDxl.attr(w, "path", database.getFilePath()); //$NON-NLS-1$
            w.write(">\n"); //$NON-NLS-1$
            for (int id : table.getNoteIds()) {
                NotesNote n = database.openNote(id, 0);
                NsfDxl.writeNote(w, n.getData(), omit);
            }
            w.write("</database>\n"); //$NON-NLS-1$
            w.flush();
        } catch (IOException e) {
            throw new NotesAPIException(e, "DXL export failed"); //$NON-NLS-1$
        }
    }

    public void recycle() throws NotesAPIException {
        open = false;
    }
}
