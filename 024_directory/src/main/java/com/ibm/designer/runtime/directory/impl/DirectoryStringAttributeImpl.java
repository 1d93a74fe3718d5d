/*
 * String-valued directory attribute storing its values as a String array and extending
 * DirectoryAttributeImpl. getValueCount and both getStringValue forms read the array through
 * getValues and treat a null array as having no values, so they return 0 or null rather than
 * failing.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.designer.runtime.directory.DirectoryStringAttribute;

/**
 * ODA Directory String Attribute.
 */
public class DirectoryStringAttributeImpl
 extends    DirectoryAttributeImpl
 implements DirectoryStringAttribute
{
 // ====================================================================
 //
 // Runtime Fields
 //
 // ====================================================================

 protected String[] values;

 // ====================================================================
 //
 // Implementation Methods
 //
 // ====================================================================

 /**
  * Constructor.
  */
 protected DirectoryStringAttributeImpl()
   {
    super();
   }

 // ====================================================================
 //
 // StringAttribute Interface Methods
 //
 // ====================================================================

 public String[] getValues()
   {
    return this.values;
   }

 public void setValues (String[] newValues)
   {
    this.values = newValues;
   }

 public String toString()
   {
    StringBuilder b = new StringBuilder(super.toString());
    b.append(" (values: ");
    b.append(this.values);
    b.append(')');
    return b.toString();
   }

 public int getValueCount()
 {
    return getValues() != null ? getValues().length : 0;
 }

 
 public String getStringValue()
 {
    return getStringValue(0);
 }


 public String getStringValue( int pos )
 {
    // Example with values {"a","b"}: pos 1 gives "b", pos 2 gives null because 2 is not below the
    // length, and the no-argument form returns "a".
    return (getValues() != null && getValues().length > pos) ? getValues()[pos] : null;
 }

}
