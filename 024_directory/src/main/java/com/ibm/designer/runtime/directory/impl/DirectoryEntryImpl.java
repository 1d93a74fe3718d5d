/*
 * Directory entry holding a distinguished name, a lazily created attribute list and an optional
 * name for the attribute that carries the common name. getCn uses that attribute name, or "cn"
 * when it is empty, and resolves it through getAttributeByName. getAttributeByName scans the list
 * in order for a case-insensitive name match, and getCn returns the string value of the first hit.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.directory.DirectoryAttribute;
import com.ibm.designer.runtime.directory.DirectoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * IDS Directory Entry.
 */
public class DirectoryEntryImpl
 implements DirectoryEntry
{
 // ====================================================================
 //
 // Constants
 //
 // ====================================================================

 public static final String ATTR_CN          = "cn";
 public static final String ATTR_OBJECTCLASS = "objectClass";

 // ====================================================================
 //
 // Runtime Fields
 //
 // ====================================================================

 protected String cnAttribute;
 protected String dn;
 protected List   attributes;

 // ====================================================================
 //
 // Implementation Methods
 //
 // ====================================================================

 /**
  * Constructor.
  */
 protected DirectoryEntryImpl()
   {
    super();
   }

 // ====================================================================
 //
 // DirectoryEntry Interface
 //
 // ====================================================================

 public String getCnAttribute()
   {
    return this.cnAttribute;
   }

 public void setCnAttribute (String newCnAttribute)
   {
    this.cnAttribute = newCnAttribute;
   }

 public String getDn()
   {
    return this.dn;
   }

 public void setDn (String newDn)
   {
    this.dn = newDn;
   }

 public List getAttributes()
   {
    // The list is created on first access, so callers never get null and can add attributes
    // straight into the returned list.
    if (this.attributes == null)
      {
       this.attributes = new ArrayList();
      }
    return this.attributes;
   }

 public String toString()
   {
    StringBuilder b = new StringBuilder(super.toString());
    b.append(" (cnAttribute: ");
    b.append(this.cnAttribute);
    b.append(", dn: ");
    b.append(this.dn);
    b.append(')');
    return b.toString();
   }

 /*
  * @see com.ibm.designer.runtime.directory.DirectoryEntry#getCn()
 */
 public String getCn()
 {
     // Example: with cnAttribute null or empty the lookup uses "cn", so an attribute named "CN"
     // matches; with cnAttribute "displayName" only that attribute is consulted.
     DirectoryAttribute oAttr = getAttributeByName( StringUtil.isEmpty( getCnAttribute() ) ? ATTR_CN : getCnAttribute() );
     return (oAttr != null) ? oAttr.getStringValue() : null;
 }
 
 /**
  * Returns the attribute named as sAttrName
  * 
  * @param sAttrName
  * @return DirectoryAttribute
  */
 public DirectoryAttribute getAttributeByName( String sAttrName )
 {
     // An empty or null name returns null without scanning; null list entries are skipped, and
     // when several attributes share a name only the first in list order is returned.
     if ( !StringUtil.isEmpty( sAttrName ) )
     {
         for ( int p = 0; p < getAttributes().size(); p++ )
         {
             DirectoryAttribute oAttr = (DirectoryAttribute)getAttributes().get( p );
             if ( oAttr != null && oAttr.getName().equalsIgnoreCase( sAttrName ) )
             {
                 return oAttr;
             }
         }
         return null;
     }
     else
     {
         return null;
     }
 }

}
