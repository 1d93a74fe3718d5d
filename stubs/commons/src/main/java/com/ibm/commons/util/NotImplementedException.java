// Stand-in for the maker's commons library: thrown by a function that is not implemented.
package com.ibm.commons.util;

public class NotImplementedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotImplementedException(String message) {
        super(message);
    }
}
