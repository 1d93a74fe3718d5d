// Stand-in for the maker's data-binding library: a data node listener doing nothing.
package com.ibm.commons.iloader.node;

public class DataNodeAdapter implements DataNodeListener {
    public void onCurrentChanged(DataNode node) {
    }

    public void onInvalidate(DataNode node) {
    }

    public void onModifiedChanged(DataNode node) {
    }
}
