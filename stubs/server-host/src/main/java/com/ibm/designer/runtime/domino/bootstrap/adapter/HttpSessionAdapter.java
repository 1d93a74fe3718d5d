// Stand-in for the server host's session handle passed to the adapter.
package com.ibm.designer.runtime.domino.bootstrap.adapter;

public interface HttpSessionAdapter {
    String getId();
}
