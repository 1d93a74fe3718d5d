// Stand-in for the client host's NSF store entry iterator.
package com.ibm.designer.domino.napi.util;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import com.ibm.designer.domino.napi.NotesAPIException;

public class NotesIterator implements Iterator<Object> {

    private final List<Object> entries;
    private int next;

    public NotesIterator(List<Object> entries) {
        this.entries = entries;
    }

    public boolean hasNext() {
        return next < entries.size();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return entries.get(next++);
    }

    public void recycle() throws NotesAPIException {
        next = entries.size();
    }
}
