// Stand-in for the maker's data-binding library: a collection of one object.
package com.ibm.commons.iloader.node.collections;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IObjectCollection;

public class SingleCollection implements IObjectCollection {
    private Object object;
    private final Object parent;

    public SingleCollection(Object object) {
        this(object, null);
    }

    public SingleCollection(Object object, Object parent) {
        this.object = object;
        this.parent = parent;
    }

    public int size() {
        return object != null ? 1 : 0;
    }

    public Object get(int index) {
        return index == 0 ? object : null;
    }

    public Object getParentObject() {
        return parent != null ? parent : object;
    }

    public boolean add(int index, Object value, DataChangeNotifier notifier) {
        return false;
    }

    public boolean set(int index, Object value, DataChangeNotifier notifier) {
        if (index != 0) {
            return false;
        }
        object = value;
        return true;
    }

    public boolean remove(int index, DataChangeNotifier notifier) {
        return false;
    }

    public boolean removeAll(DataChangeNotifier notifier) {
        return false;
    }
}
