// Stand-in for the maker's commons library: a vector of strings, optionally compared ignoring case.
package com.ibm.commons.util;

import java.util.Vector;

public class TStringVector extends Vector<String> {

    private static final long serialVersionUID = 1L;

    private final boolean ignoreCase;

    public TStringVector(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /** Finds the string, ignoring case when the vector was made so; indexOf, contains and removeElement use it. */
    public synchronized int indexOf(Object o, int index) {
        if (!ignoreCase || !(o instanceof String)) {
            return super.indexOf(o, index);
        }
        for (int i = index; i < elementCount; i++) {
            if (((String) o).equalsIgnoreCase((String) elementData[i])) {
                return i;
            }
        }
        return -1;
    }
}
