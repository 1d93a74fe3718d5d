// Stand-in for the maker's script engine: the engine context, owner of the registry of libraries.
package com.ibm.jscript;

import com.ibm.jscript.types.Registry;

public class JSContext {

    private Registry registry;

    public synchronized Registry getRegistry() {
        if (registry == null) {
            registry = new Registry(this);
        }
        return registry;
    }
}
