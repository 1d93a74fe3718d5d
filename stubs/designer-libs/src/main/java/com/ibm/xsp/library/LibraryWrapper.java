// Stand-in for the maker's XPages runtime: a registered control library with its class loader.
package com.ibm.xsp.library;

public class LibraryWrapper {

    private final XspLibrary library;

    public LibraryWrapper(XspLibrary library) {
        this.library = library;
    }

    public XspLibrary getWrapped() {
        return library;
    }

    public String getLibraryId() {
        return library.getLibraryId();
    }

    public String getPluginId() {
        return library.getPluginId();
    }

    public boolean isGlobalScope() {
        return library.isGlobalScope();
    }

    public Class<?> getLibraryClass() {
        return library.getClass();
    }

    public ClassLoader getClassLoader() {
        return library.getClass().getClassLoader();
    }

    public String getProvisioningInstallfeaturePath() {
        return library.getProvisioningInstallfeaturePath();
    }
}
