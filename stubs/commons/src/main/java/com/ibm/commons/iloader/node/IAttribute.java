// Stand-in for the maker's data-binding library: a member holding a single value, read and written as text.
package com.ibm.commons.iloader.node;

public interface IAttribute extends IMember {
}
