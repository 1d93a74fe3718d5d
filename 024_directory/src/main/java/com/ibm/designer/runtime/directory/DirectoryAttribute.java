package com.ibm.designer.runtime.directory;

import java.io.Serializable;

/**
 * An LDAP attribute holding one or more values.
 */
public interface DirectoryAttribute extends Serializable
{
    String getName();

    void setName(String name);

    int getValueCount();

    String getStringValue();

    String getStringValue(int i);
}
