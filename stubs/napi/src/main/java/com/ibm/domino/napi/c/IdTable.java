// Stand-in for the native API's note id tables: sets of note ids reached through a handle.
package com.ibm.domino.napi.c;

import com.ibm.domino.napi.NException;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class IdTable {

    private static final Map<Long, TreeSet<Integer>> tables = new HashMap<Long, TreeSet<Integer>>();
    private static long nextHandle = 1;

    public static synchronized long IDCreateTable(int alignment) throws NException {
        if (alignment != C.sizeOfNOTEID) {
            throw new NException("Invalid id table alignment " + alignment); //$NON-NLS-1$
        }
        long handle = nextHandle++;
        tables.put(handle, new TreeSet<Integer>());
        return handle;
    }

    public static synchronized boolean IDIsPresent(long handle, int noteId) throws NException {
        return table(handle).contains(noteId);
    }

    public static synchronized boolean IDInsert(long handle, int noteId) throws NException {
        return table(handle).add(noteId);
    }

    public static synchronized void IDDestroyTable(long handle) throws NException {
        if (tables.remove(handle) == null) {
            throw new NException("Invalid id table handle " + handle); //$NON-NLS-1$
        }
    }

    private static TreeSet<Integer> table(long handle) throws NException {
        TreeSet<Integer> t = tables.get(handle);
        if (t == null) {
            throw new NException("Invalid id table handle " + handle); //$NON-NLS-1$
        }
        return t;
    }
}
