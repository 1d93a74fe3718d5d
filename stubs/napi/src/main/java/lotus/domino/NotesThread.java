// Stand-in for the client host's Java back-end thread initialisation.
package lotus.domino;

/** The store needs no per-thread set-up; the calls are kept for the callers' order of work. */
public class NotesThread extends Thread {

    public NotesThread() {
    }

    public NotesThread(Runnable r) {
        super(r);
    }

    public static void sinitThread() {
        // nothing to initialise
    }

    public static void stermThread() {
        // nothing to release
    }
}
