/*
 * Holds the attribute names used to read user and group entries from an LDAP directory. Each
 * single name is a String with a default set by the constructor and replaceable through its
 * setter. The two object-class settings are lists that are created on first access and changed by
 * editing the returned list. toString dumps every setting for diagnostics.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.designer.runtime.directory.ex.LDAPSchema;

import java.util.ArrayList;
import java.util.List;

/** 
 * 
 * LDAP schema implementation class
 */
public class LDAPSchemaImpl implements LDAPSchema {

	// Fields
	protected String groupCnAttribute;
	protected String groupDescriptionAttribute;
	protected String groupMemberAttribute;
	/**
	 * Created lazily by getGroupObjectClassAttribute, so it stays null until that getter is first
	 * called.
	 */
	protected List groupObjectClassAttribute;
	protected String userCnAttribute;
	protected String userCountryAttribute;
	protected String userFirstNameAttribute;
	protected String userLastNameAttribute;
	protected String userMailAttribute;
	protected List userObjectClassAttribute;
	protected String userOrganizationAttribute;
	protected String userOrgUnitAttribute;
	protected String userPasswordAttribute;
	protected String userUidAttribute;

	/**
	 * Protected constructor
	 */
	protected LDAPSchemaImpl() {
		// Defaults for every String setting; the two object-class lists are left unset here and
		// built on first request.
		groupCnAttribute = "cn"; //$NON-NLS-1$
		groupDescriptionAttribute = "description"; //$NON-NLS-1$
		groupMemberAttribute = "member"; //$NON-NLS-1$
		userCnAttribute = "cn"; //$NON-NLS-1$
		userCountryAttribute = "c"; //$NON-NLS-1$
		userFirstNameAttribute = "givenName"; //$NON-NLS-1$
		userLastNameAttribute = "sn"; //$NON-NLS-1$
		userMailAttribute = "mail"; //$NON-NLS-1$
		userOrganizationAttribute = "o"; //$NON-NLS-1$
		userOrgUnitAttribute = "ou"; //$NON-NLS-1$
		userPasswordAttribute = "userPassword"; //$NON-NLS-1$
		userUidAttribute = "uid"; //$NON-NLS-1$
	}

	// Getters & Setters
	public String getGroupCnAttribute() {
		return groupCnAttribute;
	}

	public void setGroupCnAttribute(String v) {
		// No check is made, so null or empty values are stored as given and returned unchanged by
		// the getter; the other setters behave the same way.
		groupCnAttribute = v;
	}

	public String getGroupDescriptionAttribute() {
		return groupDescriptionAttribute;
	}

	public void setGroupDescriptionAttribute(String v) {
		groupDescriptionAttribute = v;
	}

	public String getGroupMemberAttribute() {
		return groupMemberAttribute;
	}

	public void setGroupMemberAttribute(String v) {
		groupMemberAttribute = v;
	}

	/**
	 * There is no setter for this list. Callers change the group object classes by editing the
	 * returned list, which is the field itself, so their changes persist in this schema.
	 */
	public List getGroupObjectClassAttribute() {
		if (groupObjectClassAttribute == null) {
			groupObjectClassAttribute = new ArrayList();
		}
		return groupObjectClassAttribute;
	}

	public String getUserCnAttribute() {
		return userCnAttribute;
	}

	public void setUserCnAttribute(String v) {
		userCnAttribute = v;
	}

	public String getUserCountryAttribute() {
		return userCountryAttribute;
	}

	public void setUserCountryAttribute(String v) {
		userCountryAttribute = v;
	}

	public String getUserFirstNameAttribute() {
		return userFirstNameAttribute;
	}

	public void setUserFirstNameAttribute(String v) {
		userFirstNameAttribute = v;
	}

	public String getUserLastNameAttribute() {
		return userLastNameAttribute;
	}

	public void setUserLastNameAttribute(String v) {
		userLastNameAttribute = v;
	}

	public String getUserMailAttribute() {
		return userMailAttribute;
	}

	public void setUserMailAttribute(String v) {
		userMailAttribute = v;
	}

	/**
	 * Same lazy creation as the group list; edits to the returned list are edits to this schema's
	 * own field.
	 */
	public List getUserObjectClassAttribute() {
		if (userObjectClassAttribute == null) {
			userObjectClassAttribute = new ArrayList();
		}
		return userObjectClassAttribute;
	}

	public String getUserOrganizationAttribute() {
		return userOrganizationAttribute;
	}

	public void setUserOrganizationAttribute(String v) {
		userOrganizationAttribute = v;
	}

	public String getUserOrgUnitAttribute() {
		return userOrgUnitAttribute;
	}

	public void setUserOrgUnitAttribute(String v) {
		userOrgUnitAttribute = v;
	}

	public String getUserPasswordAttribute() {
		return userPasswordAttribute;
	}

	public void setUserPasswordAttribute(String v) {
		userPasswordAttribute = v;
	}

	public String getUserUidAttribute() {
		return userUidAttribute;
	}

	public void setUserUidAttribute(String v) {
		userUidAttribute = v;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
    public String toString() {
        // Starts from Object's default text (class name and hash), so two schema instances can be
        // told apart. Fields are read directly rather than through the getters, so an object-class
        // list never requested prints as null and is not created by printing.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(" ("); //$NON-NLS-1$
        
        sb.append("groupCnAttribute: "); //$NON-NLS-1$
        sb.append(groupCnAttribute);

        sb.append(", groupDescriptionAttribute: "); //$NON-NLS-1$
        sb.append(groupDescriptionAttribute);

        sb.append(", groupMemberAttribute: "); //$NON-NLS-1$
        sb.append(groupMemberAttribute);

        sb.append(", groupObjectClassAttribute: "); //$NON-NLS-1$
        sb.append(groupObjectClassAttribute);

        sb.append(", userCnAttribute: "); //$NON-NLS-1$
        sb.append(userCnAttribute);

        sb.append(", userCountryAttribute: "); //$NON-NLS-1$
        sb.append(userCountryAttribute);

        sb.append(", userFirstNameAttribute: "); //$NON-NLS-1$
        sb.append(userFirstNameAttribute);

        sb.append(", userLastNameAttribute: "); //$NON-NLS-1$
        sb.append(userLastNameAttribute);

        sb.append(", userMailAttribute: "); //$NON-NLS-1$
        sb.append(userMailAttribute);

        sb.append(", userObjectClassAttribute: "); //$NON-NLS-1$
        sb.append(userObjectClassAttribute);

        sb.append(", userOrganizationAttribute: "); //$NON-NLS-1$
        sb.append(userOrganizationAttribute);

        sb.append(", userOrgUnitAttribute: "); //$NON-NLS-1$
        sb.append(userOrgUnitAttribute);

        sb.append(", userPasswordAttribute: "); //$NON-NLS-1$
        sb.append(userPasswordAttribute);

        sb.append(", userUidAttribute: "); //$NON-NLS-1$
        sb.append(userUidAttribute);

        sb.append(')');

        return sb.toString();
    }
}
