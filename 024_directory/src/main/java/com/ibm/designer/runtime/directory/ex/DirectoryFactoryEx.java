/*
 * Declares a factory that adds creators for per-unit local properties, org units and LDAP schemas,
 * and reuses the base factory singleton cast to this type.
 */
package com.ibm.designer.runtime.directory.ex;

import com.ibm.designer.runtime.directory.EmfDirectoryFactory;

@SuppressWarnings({"rawtypes"})
public interface DirectoryFactoryEx extends EmfDirectoryFactory {
    // The cast runs when the interface initializes, so the base eINSTANCE must also implement
    // DirectoryFactoryEx or a ClassCastException is thrown.
    final DirectoryFactoryEx eINSTANCE = (DirectoryFactoryEx)EmfDirectoryFactory.eINSTANCE;

    DirectoryUserLocalProperty createDirectoryUserLocalProperty();

    DirectoryUserOrgUnit createDirectoryUserOrgUnit();

    LDAPSchema createLDAPSchema();
}
