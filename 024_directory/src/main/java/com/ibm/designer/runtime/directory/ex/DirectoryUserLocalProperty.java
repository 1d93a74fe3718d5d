/*
 * Describes one org unit's entry as a serializable record: its functional roles, its hierarchical
 * role and the name of the org unit it applies to.
 */
package com.ibm.designer.runtime.directory.ex;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"rawtypes"})
public interface DirectoryUserLocalProperty extends Serializable {
    List getFunctionalRoles();
    
    String getHierarchicalRole();
    
    void setHierarchicalRole(String role);
    
    String getOrgUnit();
    
    void setOrgUnit(String ou);
}
