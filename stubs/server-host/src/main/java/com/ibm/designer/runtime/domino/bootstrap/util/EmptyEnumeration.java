// Stand-in for the server host's bootstrap utility: an enumeration with no elements.
package com.ibm.designer.runtime.domino.bootstrap.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EmptyEnumeration implements Enumeration {
    public boolean hasMoreElements() {
        return false;
    }
    public Object nextElement() {
        throw new NoSuchElementException();
    }
}
