package com.ibm.designer.runtime.directory;

import java.io.Externalizable;
import java.util.List;

/**
 * A LDAP entry used to represent a user's fullname, commonname and distinguished name.
 *
 * It can hold a wad of attributes using the classes that extends DirectoryAttribute
 *
 */
public interface DirectoryUser extends Externalizable
{
		
	public String getAttributeValue( String attribute ) ;
	public String[] getAttributeValues( String attribute ) ;
	public String getDistinguishedName() ;
	public void setDistinguishedName(String distinguishedName) ;
	public String getCommonName() ;
	public void setCommonName(String commonName) ;
	public List getAttributes() ;
	public String getFullName() ;
	public void setFullName( String fullName) ;
	public List getGroups() ;
	public String getMail() ;
	public void setMail( String mail) ;
	public String getName() ;
	public void setName( String name) ;
	public List getRoles() ;
	public void dump() ;
	public boolean isAnonymous() ;
		
	/**
	 * Implementations that override equals must keep hashCode consistent with it.
	 */
	public boolean equals(Object obj);
	public String toString();

}
