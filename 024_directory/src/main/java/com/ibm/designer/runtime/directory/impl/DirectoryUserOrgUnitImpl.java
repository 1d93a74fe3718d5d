/*
 * Holds an organization unit's name and its lists of sub-units and super-units. Each list is
 * created on the first call to its getter, so callers fill the unit by adding to the list that
 * getter returns.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.designer.runtime.directory.ex.DirectoryUserOrgUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * ODA Directory User Organization Unit.
 */
public class DirectoryUserOrgUnitImpl
 implements DirectoryUserOrgUnit
{
 private static final long serialVersionUID = 1L;

 protected String name;
 /**
  * These are raw lists; the code does not fix the element type.
  */
 protected List   subOrgUnits;
 protected List   superOrgUnits;

 /**
  * Constructor.
  */
 protected DirectoryUserOrgUnitImpl()
   {
    super();
   }

 public String getName()
   {
    return this.name;
   }

 public void setName (String newName)
   {
    this.name = newName;
   }

 public List getSubOrgUnits()
   {
    // This getter never returns null. The first call stores an empty list, and every later call
    // returns that same list, so additions made by callers are kept.
    if (this.subOrgUnits == null)
      {
       this.subOrgUnits = new ArrayList();
      }
    return this.subOrgUnits;
   }

 public List getSuperOrgUnits()
   {
    if (this.superOrgUnits == null)
      {
       this.superOrgUnits = new ArrayList();
      }
    return this.superOrgUnits;
   }

 public String toString()
   {
    // This gives Object's default text plus the name, for example "...@4e25154f (name: Sales)".
    StringBuilder b = new StringBuilder(super.toString());
    b.append(" (name: ");
    b.append(this.name);
    b.append(')');
    return b.toString();
   }
}
