// Stand-in for the maker's data-binding library: base lookup keeping its listeners.
package com.ibm.commons.iloader.node.lookups.api;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractLookup implements ILookup {

    private final List<LookupListener> listeners = new ArrayList<LookupListener>();

    public Image getImage(int index) {
        return null;
    }

    /** The label of the first entry with that code, or null. */
    public String getLabelFromCode(String code) {
        int n = size();
        for (int i = 0; i < n; i++) {
            String c = getCode(i);
            if (c == null ? code == null : c.equals(code)) {
                return getLabel(i);
            }
        }
        return null;
    }

    public void addLookupListener(LookupListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLookupListener(LookupListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the entries changed. */
    protected void notifyLookupChanged() {
        for (LookupListener l : new ArrayList<LookupListener>(listeners)) {
            l.lookupChanged(this);
        }
    }
}
