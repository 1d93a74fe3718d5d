/*
 * Extends the directory server contract with people-tag lookup by string and access to an LDAP
 * schema.
 */
package com.ibm.designer.runtime.directory.ex;

import com.ibm.designer.runtime.directory.DirectoryServer;

public interface DirectoryServerEx extends DirectoryServer {
    /**
     * Built once through the extended factory when the interface initializes, and shared by every
     * implementation.
     */
    static final LDAPSchema schema = DirectoryFactoryEx.eINSTANCE.createLDAPSchema();

    PeopleTagData getPeopletagData(String string);
    
    LDAPSchema getLDAPSchema();
}
