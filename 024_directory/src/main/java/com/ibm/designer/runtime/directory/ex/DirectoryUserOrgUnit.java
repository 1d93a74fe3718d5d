/*
 * Describes a serializable, named org unit that exposes raw lists of its sub units and super
 * units.
 */
package com.ibm.designer.runtime.directory.ex;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"rawtypes"})
public interface DirectoryUserOrgUnit extends Serializable {
    String getName();
    
    void setName(String name);

    List getSubOrgUnits();

    List getSuperOrgUnits();
}
