/*
 * Extends a directory user with organisation data: functional and hierarchical roles, an
 * organisation context, a member ID and org units.
 */
package com.ibm.designer.runtime.directory.ex;

import com.ibm.designer.runtime.directory.DirectoryUser;

import java.util.List;

@SuppressWarnings({"rawtypes"})
public interface DirectoryUserEx extends DirectoryUser {
    List getFunctionalRoles();
    
    String getHierarchicalRole();
    
    void setHierarchicalRole(String role);

    // The per-unit lookups below take an org unit name and can remove, test for, fetch, or read
    // roles and hierarchical role from the matching local property.
    List getLocalProperties();

    String getOrganizationContext();
    
    void setOrganizationContext(String ctx);
    
    List getOrgUnits();

    void removeLocalPropertyByOu(String ou);

    boolean hasLocalPropertyForOu(String ou);

    DirectoryUserLocalProperty getLocalPropertyByOu(String ou);

    DirectoryUserRole[] getRolesByOu(String ou);
    
    String getHierarchicalRoleByOu(String ou);
    
    String getMemberID();

    void setMemberID(String ouName);
}
