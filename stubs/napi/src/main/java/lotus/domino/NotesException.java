// Stand-in for the client host's Java back-end API error.
package lotus.domino;

/**
 * This stub extends Exception directly, unlike Domino's NotesException, which extends CORBA
 * UserException.
 */
public class NotesException extends Exception {

    private static final long serialVersionUID = 1L;

    public int id;
    public String text;

    public NotesException(int id, String text) {
        super(text);
        this.id = id;
        this.text = text;
    }

    public NotesException(int id, String text, Throwable cause) {
        super(text, cause);
        this.id = id;
        this.text = text;
    }
}
