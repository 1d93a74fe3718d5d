// Stand-in for the maker's data-binding library: told about a data node's state.
package com.ibm.commons.iloader.node;

public interface DataNodeListener {
    /** The current object changed (another row, another provider). */
    void onCurrentChanged(DataNode node);

    /** The bound values must be read again. */
    void onInvalidate(DataNode node);

    /** The node's modified flag changed. */
    void onModifiedChanged(DataNode node);
}
