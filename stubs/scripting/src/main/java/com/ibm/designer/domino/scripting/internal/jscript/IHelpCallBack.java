// Stand-in for the maker's scripting framework: tells code completion which global objects (and their classes) a script can use.
package com.ibm.designer.domino.scripting.internal.jscript;

import com.ibm.jscript.types.FBSType;

import java.util.Map;

public interface IHelpCallBack {

    public int getGlobalCount();

    /** The name the script uses for global object index. */
    public String getGlobalAlias(int index);

    /** The class of global object index, or null when unknown. */
    public FBSType getGlobalObjectClass(int index);

    /** Global prototypes (objects whose members are global functions) by label, or null. */
    public Map getGlobalPrototypes();
}
