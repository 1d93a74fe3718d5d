// Stand-in for the maker's data-binding library: the rows a data node walks through.
package com.ibm.commons.iloader.node;

public interface IObjectCollection {
    int size();

    Object get(int index);

    /** The object owning the collection (its context), or null. */
    Object getParentObject();

    boolean add(int index, Object value, DataChangeNotifier notifier);

    boolean set(int index, Object value, DataChangeNotifier notifier);

    boolean remove(int index, DataChangeNotifier notifier);

    boolean removeAll(DataChangeNotifier notifier);
}
