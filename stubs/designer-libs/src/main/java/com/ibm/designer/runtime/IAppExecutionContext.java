// Stand-in for the maker's XPages runtime: what an application needs from the place it runs in.
package com.ibm.designer.runtime;

import java.io.File;

import com.ibm.commons.vfs.VFS;

public interface IAppExecutionContext {

    public String getId();

    public String getName();

    public boolean isClientContext();

    /** The class loader that the application's classes come from. */
    public ClassLoader getContextClassLoader();

    /** The application's files. */
    public VFS getVFS();

    public File getTemporaryDirectory();

    public String getApplicationDirectory();

    /** The application's properties file, relative to its files' root. */
    public String getPropertiesFileName();
}
