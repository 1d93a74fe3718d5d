// Stand-in for the client host's NSF store API error (the C API error of a failed store call).
package com.ibm.designer.domino.napi;

/**
 * Error of a store call. The message may hold {0}, {1}... placeholders that are filled from the
 * parameters. The native error code is 0 unless the store gives one (for example 2051 when a
 * server cannot be reached).
 */
public class NotesAPIException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int nativeErrorCode;

    public NotesAPIException(int iNotesResult, String sFunction, String sAPIFunction, int iNotesError) {
        super(sFunction + ": " + sAPIFunction + " failed (" + iNotesResult + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        this.nativeErrorCode = iNotesError;
    }

    public NotesAPIException(String sMessage) {
        super(sMessage);
        this.nativeErrorCode = 0;
    }

    public NotesAPIException(int nativeErrorCode, String sMessage) {
        super(sMessage);
        this.nativeErrorCode = nativeErrorCode;
    }

    public NotesAPIException(Exception nested, String sMessage, Object... params) {
        super(format(sMessage, params), nested);
        this.nativeErrorCode = nested instanceof NotesAPIException ? ((NotesAPIException) nested).nativeErrorCode : 0;
    }

    public int getNativeErrorCode() {
        return nativeErrorCode;
    }

    private static String format(String msg, Object[] params) {
        if (msg == null || params == null) {
            return msg;
        }
        for (int i = 0; i < params.length; i++) {
            msg = msg.replace("{" + i + "}", String.valueOf(params[i])); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return msg;
    }
}
