// Stand-in for the maker's XPages runtime: the design-time runtime, owner of the shared script engine context.
package com.ibm.designer.runtime;

import com.ibm.jscript.JSContext;

public class DesignerRuntime {

    private static JSContext jsContext;

    /** The script engine context shared by the design-time tools. */
    public static synchronized JSContext getJSContext() {
        if (jsContext == null) {
            jsContext = new JSContext();
        }
        return jsContext;
    }
}
