// Stand-in for the maker's data-binding library: hands value changes on to its listeners.
package com.ibm.commons.iloader.node;

import java.util.ArrayList;
import java.util.List;

public class DataChangeNotifier {
    public static final int VALUE_CHANGED = 0;
    public static final int OBJECT_ADDED = 1;
    public static final int OBJECT_REMOVED = 2;

    private final List<DataChangeListener> listeners = new ArrayList<DataChangeListener>();

    public void addDataChangeListener(DataChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataChangeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyValueChanged(Object source, IMember member) {
        notify(source, VALUE_CHANGED, member, -1);
    }

    public void notify(Object source, int type, IMember member, int index) {
        for (DataChangeListener l : new ArrayList<DataChangeListener>(listeners)) {
            l.onValueChanged(source, type, member, index);
        }
    }
}
