// Stand-in for the maker's data-binding library: told about a data node's state.
package com.ibm.commons.iloader.node;

public interface DataNodeListener {
    /** The current object changed (another row, another provider). */
    void onCurrentChanged(DataNode node);

    /** The bound values must be read again. */
    void onInvalidate(DataNode node);

    /** The node's modified flag changed. */
    void onModifiedChanged(DataNode node);

    /** A row was added (at that row index). */
    default void onItemInserted(DataNode node, int row) {
    }

    /** An attribute of one of the node's objects was written through the node. */
    default void onValueChanged(DataNode node, Object object, String attributeName) {
    }
}
