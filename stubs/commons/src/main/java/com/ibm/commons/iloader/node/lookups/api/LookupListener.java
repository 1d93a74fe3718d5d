// Stand-in for the maker's data-binding library: told when a lookup's entries change.
package com.ibm.commons.iloader.node.lookups.api;

public interface LookupListener {
    void lookupChanged(ILookup lookup);
}
