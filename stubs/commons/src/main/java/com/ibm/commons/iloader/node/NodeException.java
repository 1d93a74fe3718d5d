// Stand-in for the maker's data-binding library: a failure reading or writing a bound value.
package com.ibm.commons.iloader.node;

public class NodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public NodeException(Throwable cause, String message) {
        super(message, cause);
    }

    public NodeException(String message) {
        super(message);
    }
}
