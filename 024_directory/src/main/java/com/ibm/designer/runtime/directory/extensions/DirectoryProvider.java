package com.ibm.designer.runtime.directory.extensions;

import com.ibm.designer.runtime.directory.DirectoryException;
import com.ibm.designer.runtime.directory.DirectoryServer;

import java.util.Map;

/**
 * Directory driver factory, used to create a directory for a directory
 * driver.
 * <p>
 * It is declared through an extension point like so:
 * 
 * <pre>
 * &lt;extension point=&quot;com.ibm.designer.runtime.directory.extensions.DirectoryProvider&quot;&gt;
 * </pre>
 * 
 */
public interface DirectoryProvider {

    /**
     * This must match the extension point id shown in the doc above, because providers are looked
     * up under this name. Renaming either one separates them.
     */
    public static final String EXTENSION_NAME = "com.ibm.designer.runtime.directory.extensions.DirectoryProvider";

    /**
     * Returns the name of the driver handled by this provider.
     */
    String getDriverName() throws DirectoryException;

    /**
     * Create a directory.
     * 
     * @param driverProps the bag of driver properties
     * @return the created directory
     */
    DirectoryServer createDirectory(Map driverProps) throws DirectoryException;
}
