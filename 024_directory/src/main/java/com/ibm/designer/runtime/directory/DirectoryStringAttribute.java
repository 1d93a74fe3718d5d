/*
 * Directory attribute whose values are kept as a String array, one element per value.
 */
package com.ibm.designer.runtime.directory;

public interface DirectoryStringAttribute extends DirectoryAttribute
{
    String [] getValues();

    void setValues(String[] values);
}
