// Stand-in for the maker's data-binding library: a named member of a class definition.
package com.ibm.commons.iloader.node;

public interface IMember {
    int TYPE_STRING = 0;
    int TYPE_BOOLEAN = 1;
    int TYPE_INTEGER = 2;
    int TYPE_NUMBER = 3;
    int TYPE_OBJECT = 9;

    String getName();

    IClassDef getClassDef();

    /** one of the TYPE_ constants */
    int getType();

    boolean isReadOnly();
}
