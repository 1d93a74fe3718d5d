/*
 * Per-organization-unit settings for a user: the unit name, a hierarchical role and a list of
 * functional roles. DirectoryUserImpl finds a property by comparing getOrgUnit case-insensitively
 * with the requested unit. A non-empty local hierarchical role overrides the user's own, and
 * getRolesByOu adds the local functional roles after the global ones.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.designer.runtime.directory.ex.DirectoryUserLocalProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * ODA Directory User Local Property.
 */
public class DirectoryUserLocalPropertyImpl
 implements DirectoryUserLocalProperty
{
 // ====================================================================
 //
 // Runtime Fields
 //
 // ====================================================================

 protected List   functionalRoles;
 protected String hierarchicalRole;
 /**
  * DirectoryUserImpl calls equalsIgnoreCase on this value, so a property stored on a user needs a
  * non-null unit.
  */
 protected String orgUnit;

 // ====================================================================
 //
 // Implementation Methods
 //
 // ====================================================================

 /**
  * Constructor.
  */
 protected DirectoryUserLocalPropertyImpl()
   {
    super();
   }

 // ====================================================================
 //
 // UserLocalProperty Interface Methods
 //
 // ====================================================================

 public List getFunctionalRoles()
   {
    // Created on first access so the list is never null, and callers add roles directly into the
    // returned list.
    if (this.functionalRoles == null)
      {
       this.functionalRoles = new ArrayList();
      }
    return this.functionalRoles;
   }

 public String getHierarchicalRole()
   {
    return this.hierarchicalRole;
   }

 public void setHierarchicalRole (String newHierarchicalRole)
   {
    this.hierarchicalRole = newHierarchicalRole;
   }

 public String getOrgUnit()
   {
    return this.orgUnit;
   }

 public void setOrgUnit (String newOrgUnit)
   {
    this.orgUnit = newOrgUnit;
   }

 public String toString()
   {
    StringBuilder b = new StringBuilder(super.toString());
    b.append(" (functionalRoles: ");
    b.append(this.functionalRoles);
    b.append(", hierarchicalRole: ");
    b.append(this.hierarchicalRole);
    b.append(", orgUnit: ");
    b.append(this.orgUnit);
    b.append(')');
    return b.toString();
   }

}
