// Stand-in for the maker's XPages runtime in the client: the class loader of the XPages runtime bundles.
package com.ibm.domino.xsp.module.nsf;

public class NotesClientClassLoader {

    /** The loader that sees the runtime's own classes: this stand-in's bundle. */
    public static ClassLoader getBundleClassLoader() {
        return NotesClientClassLoader.class.getClassLoader();
    }
}
