// Stand-in for the native API's exception: a failed call into the host's C API.
package com.ibm.domino.napi;

public class NException extends Exception {
    private static final long serialVersionUID = 1L;

    public NException(String message) {
        super(message);
    }

    public NException(String message, Throwable cause) {
        super(message, cause);
    }
}
