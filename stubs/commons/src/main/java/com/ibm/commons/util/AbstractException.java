// Stand-in for the maker's commons library: a checked exception with a cause and a {n}-formatted message.
package com.ibm.commons.util;

public class AbstractException extends Exception {

    private static final long serialVersionUID = 1L;

    public AbstractException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }

    public AbstractException(Throwable cause, String msg, Object... params) {
        super(StringUtil.format(msg, params), cause);
    }
}
