// Stand-in for the client host's IPC failure.
package com.ibm.designer.domino.ipc.exception;

public class IPCException extends Exception {
    private static final long serialVersionUID = 1L;

    private String nativeErrCode;

    public IPCException(String message) {
        super(message);
    }

    /** A failure the host reported with its own error code. */
    public IPCException(String message, String nativeErrCode) {
        super(message);
        this.nativeErrCode = nativeErrCode;
    }

    public IPCException(Throwable cause) {
        super(cause);
    }

    public IPCException(Throwable cause, String message) {
        super(message, cause);
    }

    public String getNativeErrCode() {
        return nativeErrCode;
    }
}
