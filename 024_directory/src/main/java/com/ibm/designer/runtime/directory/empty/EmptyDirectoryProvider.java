/*
 * Supplies the "Empty" driver. When a configuration's Driver entry equals
 * EmptyDirectoryServer.DRIVER_NAME, DirectoryServerFactory calls createDirectory, which hands the
 * whole map to a new EmptyDirectoryServer.
 */
package com.ibm.designer.runtime.directory.empty;

import com.ibm.designer.runtime.directory.DirectoryException;
import com.ibm.designer.runtime.directory.DirectoryServer;
import com.ibm.designer.runtime.directory.extensions.DirectoryProvider;

import java.util.Map;

/**
 * Dummy implementation of LDAP directory provider
 * 
 */
public class EmptyDirectoryProvider implements DirectoryProvider
{
    public String getDriverName() throws DirectoryException
    {
        return EmptyDirectoryServer.DRIVER_NAME;
    }
    
    /**
     * Builds a fresh server on every call; nothing is cached.
     */
    public DirectoryServer createDirectory(Map config) throws DirectoryException
    {
        return new EmptyDirectoryServer(config);
    }

}
