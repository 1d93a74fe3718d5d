// Stand-in for the maker's data-binding library: told when a bound value changes.
package com.ibm.commons.iloader.node;

public interface DataChangeListener {
    /** source: the changed object; type: the change kind (DataChangeNotifier constants); index: the row, or -1. */
    void onValueChanged(Object source, int type, IMember member, int index);
}
