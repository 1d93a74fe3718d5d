// Stand-in for the maker's XPages runtime: an application could not be created or run.
package com.ibm.designer.runtime;

public class ApplicationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(Throwable cause, String message) {
        super(message, cause);
    }
}
