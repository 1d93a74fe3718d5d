// Stand-in for the maker's script engine: one error found while parsing a script, with its place.
package com.ibm.jscript;

public class ScriptError {

    private final int errorType;
    private final int code;
    private final String message;
    private final int errorLine;
    private final int errorCol;

    public ScriptError(int errorType, int code, String message, int errorLine, int errorCol) {
        this.errorType = errorType;
        this.code = code;
        this.message = message;
        this.errorLine = errorLine;
        this.errorCol = errorCol;
    }

    public int getErrorType() { return errorType; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
    public int getErrorLine() { return errorLine; }
    public int getErrorCol() { return errorCol; }

    @Override
    public String toString() {
        return message + " (" + errorLine + ":" + errorCol + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
