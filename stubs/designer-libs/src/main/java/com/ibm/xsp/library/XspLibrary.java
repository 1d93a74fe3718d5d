// Stand-in for the maker's XPages runtime: a control library that an application can depend on.
package com.ibm.xsp.library;

/** Libraries are found with java.util.ServiceLoader (META-INF/services/com.ibm.xsp.library.XspLibrary). */
public interface XspLibrary {
    public String getLibraryId();
    /** The bundle that holds the library's classes. */
    public String getPluginId();
    /** A global library is used by every application, without a dependency. */
    public boolean isGlobalScope();
    /** A default library's bundle is a dependency of every application. */
    public boolean isDefault();
    /** Resource path of the library's provisioning install-feature file, or null. */
    public String getProvisioningInstallfeaturePath();
}
