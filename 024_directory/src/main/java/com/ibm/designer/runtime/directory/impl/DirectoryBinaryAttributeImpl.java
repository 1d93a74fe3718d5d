/*
 * Binary directory attribute that keeps its values as an array of byte arrays, one inner array per
 * value, and extends DirectoryAttributeImpl for the rest of its state. The constructor is
 * protected, so instances come from DirectoryFactoryImpl. toString extends the parent's text with
 * the values field.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.designer.runtime.directory.DirectoryBinaryAttribute;

/**
 * ODA Directory Binary Attribute.
 */
public class DirectoryBinaryAttributeImpl 
       extends    DirectoryAttributeImpl
 implements DirectoryBinaryAttribute
{
 // ====================================================================
 //
 // Runtime Fields
 //
 // ====================================================================

 protected byte[][] values;

 // ====================================================================
 //
 // Implementation Methods
 //
 // ====================================================================

 /**
  * Constructor.
  */
 protected DirectoryBinaryAttributeImpl()
   {
    super();
   }

 // ====================================================================
 //
 // BinaryAttribute Interface Methods
 //
 // ====================================================================

 public byte[][] getValues()
   {
    return this.values;
   }

 /**
  * Keeps the caller's array itself, not a copy, so later changes to it, or to the array getValues
  * returns, show through this attribute.
  */
 public void setValues (byte[][] newValues)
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
     return 0;
 }


 public String getStringValue()
 {
     return null;
 }


 public String getStringValue( int pos )
 {
     return null;
 }


}
