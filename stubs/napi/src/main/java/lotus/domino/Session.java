// Stand-in for the client host's Java back-end session, over the same NSF store as com.ibm.designer.domino.napi.
package lotus.domino;

import java.util.Vector;

import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesSession;

/**
 * Address books are the databases named by the notes.ini setting NAMES (comma separated,
 * default names.nsf) that exist in the data directory.
 */
public class Session {

    private final NotesSession session = new NotesSession();

    Session() {
    }

    NotesSession napi() {
        return session;
    }

    /** The database, opened when it exists (isOpen tells). */
    public Database getDatabase(String server, String path) throws NotesException {
        return getDatabase(server, path, false);
    }

    public Database getDatabase(String server, String path, boolean createOnFail) throws NotesException {
        Database db = new Database(this, server, path);
        try {
            db.open();
        } catch (NotesException e) {
            if (createOnFail) {
                db.create();
            }
        }
        return db;
    }

    /** The address books, not yet opened. */
    public Vector<Database> getAddressBooks() throws NotesException {
        Vector<Database> v = new Vector<Database>();
        String names = session.getEnvironmentString("NAMES", true); //$NON-NLS-1$
        if (names == null || names.trim().length() == 0) {
            names = "names.nsf"; //$NON-NLS-1$
        }
        for (String n : names.split(",")) { //$NON-NLS-1$
            n = n.trim();
            if (n.length() > 0 && NotesSession.resolve(n).isFile()) {
                v.add(new Database(this, "", n)); //$NON-NLS-1$
            }
        }
        return v;
    }

    public String getEnvironmentString(String name) throws NotesException {
        return session.getEnvironmentString(name, false);
    }

    public String getEnvironmentString(String name, boolean system) throws NotesException {
        return session.getEnvironmentString(name, system);
    }

    /** The context of the agent that runs in this session. */
    public AgentContext getAgentContext() throws NotesException {
        return new AgentContext();
    }

    public String getUserName() throws NotesException {
        return session.getUserName();
    }

    public void recycle() throws NotesException {
        try {
            session.recycle();
        } catch (NotesAPIException e) {
            throw new NotesException(e.getNativeErrorCode(), e.getMessage(), e);
        }
    }
}
