// Stand-in for the client host's Java back-end session factory.
package lotus.domino;

public class NotesFactory {

    /** A session over the local NSF store of the data directory. */
    public static Session createSession() throws NotesException {
        return new Session();
    }
}
