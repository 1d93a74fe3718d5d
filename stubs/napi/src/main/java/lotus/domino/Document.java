// Stand-in for the client host's Java back-end document (a data note of the NSF store).
package lotus.domino;

import java.util.List;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesNote;

public class Document {

    private final NotesNote note;

    Document(NotesNote note) {
        this.note = note;
    }

    int getNoteIdValue() {
        return note.getNoteId();
    }

    public String getNoteID() throws NotesException {
        return Integer.toHexString(note.getNoteId()).toUpperCase();
    }

    public String getUniversalID() throws NotesException {
        return note.getUNID();
    }

    /** The first value of the item as text; "" when there is no such item. */
    public String getItemValueString(String name) throws NotesException {
        try {
            List<String> l = note.getItemAsTextList(name);
            return l.isEmpty() ? "" : l.get(0); //$NON-NLS-1$
        } catch (NotesAPIException e) {
            throw Database.wrap(e);
        }
    }

    public void recycle() throws NotesException {
        // nothing is held
    }
}
