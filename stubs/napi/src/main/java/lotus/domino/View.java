// Stand-in for the client host's Java back-end view, computed from the documents of the NSF store.
package lotus.domino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesCollectionEntry;
import com.ibm.designer.domino.napi.NotesNote;

/**
 * A view is a view note (class 8). Its selection is the $FORMULA item: SELECT @All, or
 * SELECT Form = "Person" (several such tests joined with |); no formula selects every
 * document. Its first sorted column is the first name of the $Columns text list: documents
 * are sorted by that item's first value (ignoring case) and looked up by it.
 */
public class View {

    private static final Pattern FORM_TEST = Pattern.compile("(?i)\\bform\\s*=\\s*\"([^\"]*)\""); //$NON-NLS-1$

    private final Database db;
    private final String name;
    private final List<Row> rows = new ArrayList<Row>();

    private static final class Row {
        final int noteId;
        final String key;

        Row(int noteId, String key) {
            this.noteId = noteId;
            this.key = key;
        }
    }

    View(Database db, NotesNote viewNote) throws NotesAPIException {
        this.db = db;
        this.name = viewNote.getItemValueAsString("$TITLE"); //$NON-NLS-1$
        List<String> forms = new ArrayList<String>();
        String formula = viewNote.getItemValueAsString("$FORMULA"); //$NON-NLS-1$
        Matcher m = FORM_TEST.matcher(formula);
        while (m.find()) {
            forms.add(m.group(1));
        }
        List<String> columns = viewNote.getItemAsTextList("$Columns"); //$NON-NLS-1$
        String keyItem = columns.isEmpty() ? null : columns.get(0);
        for (NotesCollectionEntry e : db.documents()) {
            String form = e.getItemValueAsString("Form"); //$NON-NLS-1$
            if (!forms.isEmpty() && !containsIgnoreCase(forms, form)) {
                continue;
            }
            String key = ""; //$NON-NLS-1$
            if (keyItem != null) {
                NotesNote n = e.getNote(0);
                List<String> v = n.getItemAsTextList(keyItem);
                key = v.isEmpty() ? "" : v.get(0); //$NON-NLS-1$
            }
            rows.add(new Row(e.getNoteID(), key));
        }
        if (keyItem != null) {
            Collections.sort(rows, new Comparator<Row>() {
                public int compare(Row a, Row b) {
                    return a.key.compareToIgnoreCase(b.key);
                }
            });
        }
    }

    private static boolean containsIgnoreCase(List<String> l, String s) {
        for (String x : l) {
            if (x.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    public String getName() throws NotesException {
        return name;
    }

    private Document doc(int index) throws NotesException {
        if (index < 0 || index >= rows.size()) {
            return null;
        }
        try {
            return new Document(db.napi().openNote(rows.get(index).noteId, 0));
        } catch (NotesAPIException e) {
            throw Database.wrap(e);
        }
    }

    public Document getFirstDocument() throws NotesException {
        return doc(0);
    }

    public Document getNextDocument(Document d) throws NotesException {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).noteId == d.getNoteIdValue()) {
                return doc(i + 1);
            }
        }
        return null;
    }

    /** The first document whose key is the given one (exact) or starts with it, ignoring case. */
    public Document getDocumentByKey(Object key, boolean exact) throws NotesException {
        String k = key == null ? "" : key.toString(); //$NON-NLS-1$
        for (int i = 0; i < rows.size(); i++) {
            String rk = rows.get(i).key;
            if (exact ? rk.equalsIgnoreCase(k) : rk.regionMatches(true, 0, k, 0, k.length())) {
                return doc(i);
            }
        }
        return null;
    }

    public int getEntryCount() throws NotesException {
        return rows.size();
    }

    public void recycle() throws NotesException {
        // nothing is held
    }
}
