// Stand-in for the maker's data-binding library: the members a loader sees in one class of objects.
package com.ibm.commons.iloader.node;

public interface IClassDef {
    String getName();

    ILoader getLoader();

    int getMemberCount();

    IMember getMember(int index);

    /** The member with that name, or null. */
    IMember getMember(String name);
}
