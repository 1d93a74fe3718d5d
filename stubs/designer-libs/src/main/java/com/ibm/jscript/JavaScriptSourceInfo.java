// Stand-in for the maker's script engine: what the engine knows about a script's source (kept per editor, with its imports).
package com.ibm.jscript;

public class JavaScriptSourceInfo {

    private final JSContext context;

    public JavaScriptSourceInfo(JSContext context) {
        this.context = context;
    }
}
