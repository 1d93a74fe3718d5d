/*
 * Names the directory attributes used to read groups and users: common name, description and
 * member for groups, and common name, country, first and last name, mail, organisation, org unit,
 * password and uid for users. Each of these is a string with its own setter. Objects of this type
 * are built through the extended factory's createLDAPSchema.
 */
package com.ibm.designer.runtime.directory.ex;

import java.util.List;

@SuppressWarnings({"rawtypes"})
public interface LDAPSchema {
    String getGroupCnAttribute();

    void setGroupCnAttribute(String value);

    String getGroupDescriptionAttribute();

    void setGroupDescriptionAttribute(String value);

    String getGroupMemberAttribute();

    void setGroupMemberAttribute(String value);

    // Has no setter: the group object classes are only reachable through this raw list.
    List getGroupObjectClassAttribute();

    String getUserCnAttribute();

    void setUserCnAttribute(String value);

    String getUserCountryAttribute();

    void setUserCountryAttribute(String value);

    String getUserFirstNameAttribute();

    void setUserFirstNameAttribute(String value);

    String getUserLastNameAttribute();

    void setUserLastNameAttribute(String value);

    String getUserMailAttribute();

    void setUserMailAttribute(String value);

    // Like the group object classes, these are exposed only as a raw list with no setter.
    List getUserObjectClassAttribute();

    String getUserOrganizationAttribute();

    void setUserOrganizationAttribute(String value);

    String getUserOrgUnitAttribute();

    void setUserOrgUnitAttribute(String value);

    String getUserPasswordAttribute();

    void setUserPasswordAttribute(String value);

    String getUserUidAttribute();

    void setUserUidAttribute(String value);
}
