package com.ibm.designer.runtime.directory;

import java.io.Serializable;
import java.util.List;

/**
 * An entry returned by the DirectoryServer methods.
 */
public interface DirectoryEntry extends Serializable
{
    /**
     * Serializable, so any attribute stored here must serialize too.
     */
    List getAttributes();

    String getCnAttribute();

    void setCnAttribute(String cnAttribute);

    String getDn();

    void setDn(String dn);

    String toString();
    
    /**
     * Get the value of cn.
     * @return value of cn.
     */
    String getCn();

    DirectoryAttribute getAttributeByName(String attrName);
}
