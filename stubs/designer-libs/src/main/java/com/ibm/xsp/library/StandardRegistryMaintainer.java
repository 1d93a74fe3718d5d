// Stand-in for the maker's XPages runtime: the registry of the standard control library, shared by every application.
package com.ibm.xsp.library;

import com.ibm.xsp.registry.FacesSharableRegistry;

public class StandardRegistryMaintainer {

    public static final String STANDARD_REGISTRY_ID = "com.ibm.xsp.library.standard"; //$NON-NLS-1$

    private static FacesSharableRegistry standardRegistry;

    /** The shared registry of the standard library's controls (the runtime's own library files are not shipped here). */
    public static synchronized FacesSharableRegistry getStandardRegistry() {
        if (standardRegistry == null) {
            standardRegistry = new FacesSharableRegistry(STANDARD_REGISTRY_ID);
        }
        return standardRegistry;
    }
}
