// Stand-in for the maker's script engine: a script object whose members can be listed.
package com.ibm.jscript.types;

import com.ibm.jscript.JSContext;

public abstract class FBSObject {

    /** The members of this object (a new array on each call). */
    public abstract Descriptor.Member[] getMembers(JSContext context);
}
