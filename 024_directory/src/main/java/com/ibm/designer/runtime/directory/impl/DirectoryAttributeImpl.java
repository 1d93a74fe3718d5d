/*
 * Keeps the name that the string and binary attributes share. toString appends it to Object's
 * default text, for example "SomeAttr@1b6d3586 (name: cn)".
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.designer.runtime.directory.DirectoryAttribute;

/**
 * ODA Directory Attribute: the name shared by the string and binary attributes.
 */
public abstract class DirectoryAttributeImpl
 implements DirectoryAttribute
{
 private static final long serialVersionUID = 1L;

 /**
  * The name is protected, so subclasses may set it directly. It stays null until setName is
  * called, and toString then prints "null".
  */
 protected String name;

 /**
  * Constructor.
  */
 protected DirectoryAttributeImpl()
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

 public String toString()
   {
    StringBuilder b = new StringBuilder(super.toString());
    b.append(" (name: ");
    b.append(this.name);
    b.append(')');
    return b.toString();
   }
}
