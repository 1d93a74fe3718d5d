/*
 * Factory that returns a new instance of a directory implementation type on every call, typed by
 * its interface, with nothing cached or shared between calls. The binary attribute, string
 * attribute, entry and local property classes have protected constructors. Code outside this
 * package that does not subclass them obtains instances through these create methods.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.designer.runtime.directory.DirectoryBinaryAttribute;
import com.ibm.designer.runtime.directory.DirectoryEntry;
import com.ibm.designer.runtime.directory.DirectoryStringAttribute;
import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.designer.runtime.directory.ex.DirectoryFactoryEx;
import com.ibm.designer.runtime.directory.ex.DirectoryUserLocalProperty;
import com.ibm.designer.runtime.directory.ex.DirectoryUserOrgUnit;
import com.ibm.designer.runtime.directory.ex.LDAPSchema;

/**
 * Directory factory implementation.
 */
public class DirectoryFactoryImpl
 implements DirectoryFactoryEx
{
 // ====================================================================
 //
 // Implementation Methods
 //
 // ====================================================================

 /**
  * Constructor.
  */
 public DirectoryFactoryImpl()
   {
    super();
   }

 // ====================================================================
 //
 // DirectoryFactory Interface Methods
 //
 // ====================================================================

 public DirectoryBinaryAttribute createDirectoryBinaryAttribute()
   {
    return new DirectoryBinaryAttributeImpl();
   }

 public DirectoryEntry createDirectoryEntry()
   {
    return new DirectoryEntryImpl();
   }

 public DirectoryStringAttribute createDirectoryStringAttribute()
   {
    return new DirectoryStringAttributeImpl();
   }

 /**
  * The new user starts as the anonymous user, with name "anonymous" and full name "Anonymous",
  * until setName gives it another name.
  */
 public DirectoryUser createDirectoryUser()
   {
    return new DirectoryUserImpl();
   }

 public DirectoryUserLocalProperty createDirectoryUserLocalProperty()
   {
    return new DirectoryUserLocalPropertyImpl();
   }

 public DirectoryUserOrgUnit createDirectoryUserOrgUnit()
   {
    return new DirectoryUserOrgUnitImpl();
   }

 public LDAPSchema createLDAPSchema()
   {
    return new LDAPSchemaImpl();
   }

}
