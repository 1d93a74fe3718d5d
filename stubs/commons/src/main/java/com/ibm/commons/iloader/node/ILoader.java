// Stand-in for the maker's data-binding library: reads and writes the members of objects of the classes it knows.
package com.ibm.commons.iloader.node;

public interface ILoader {
    String getId();

    /** The class definition of the object (null when the loader doesn't know it). */
    IClassDef getClassOf(Object object) throws NodeException;

    String getValue(Object object, IAttribute attribute) throws NodeException;

    /** Writes the value, then tells the notifier (when not null). */
    void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier notifier) throws NodeException;

    boolean isReadOnly(Object object, IMember member);
}
