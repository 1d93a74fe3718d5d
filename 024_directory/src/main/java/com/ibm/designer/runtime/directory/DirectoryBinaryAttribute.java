/*
 * Directory attribute whose values are raw byte arrays, one per value.
 */
package com.ibm.designer.runtime.directory;

public interface DirectoryBinaryAttribute extends DirectoryAttribute
{
    byte [] [] getValues();

    void setValues(byte[] [] values);
}
