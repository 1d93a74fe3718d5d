// Stand-in for the maker's data-binding library: a member holding a list of objects, walked by a child data node.
package com.ibm.commons.iloader.node;

public interface ICollectionMember extends IMember {
    /** The class definition of the objects in the list. */
    IClassDef getItemClassDef() throws NodeException;

    /** The list of the object as rows (the object is the collection's parent object). */
    IObjectCollection getCollection(Object object) throws NodeException;
}
