/*
 * Declares what every directory backend offers: shutdown and a liveness probe, authentication,
 * lookups that return DirectoryEntry or DirectoryUser arrays or single objects, and writes that
 * add, update or remove entries, users, groups and group members. Instances come from
 * DirectoryServerFactory, which takes them from the DirectoryProvider whose driver name matches
 * the configuration. Every method declares DirectoryException except close, isGroup, isUser, the
 * directory-name getter and setter, and the three descriptive getters.
 */
package com.ibm.designer.runtime.directory;

/**
 * Connects to a directory server for authentication and data access.
 */
public interface DirectoryServer
{
		
	/**
	 * Declares no exception, so an implementation must deal with its own shutdown failures.
	 */
	public void close();
	
	/**
	 * Reports failure either by returning false or by throwing DirectoryException; callers must
	 * handle both outcomes.
	 */
	public boolean isAlive() throws DirectoryException;

	/**
	 * Checks a DN and password and returns the matching DirectoryUser. The failure signal is left
	 * to each implementation, so callers should expect either a null result or an exception.
	 */
	public DirectoryUser authenticate(String userDN, String password) throws DirectoryException;

	public DirectoryUser getAuthenticatedUser(String userName) throws DirectoryException;

	public String[] getDirectories()  throws DirectoryException;

	/**
	 * The lookup methods take a base DN and a count limit, and each implementation decides how to
	 * apply them. A result is always an array, even when a single name is searched for.
	 */
	public DirectoryEntry[] getDirectoryUsers( String samAccountName, String userBaseDN, int maxNumber)  throws DirectoryException;

	public DirectoryEntry[] readUserFromCN( String commonName, String userBaseDN, String[] attributes, int maxEntriesNumber, boolean casesensitive)   throws DirectoryException;

	public DirectoryEntry[] getDirectoryGroups( String groupName, String groupBaseDN, int maxNumber)  throws DirectoryException;
	
	public DirectoryEntry[] readGroupFromCN( String commonName, String groupBaseDN, String[] attributes, int maxEntriesNumber, boolean casesensitive)   throws DirectoryException;

  /**
   * Entry-level writes and reads are addressed by DN string or by a DirectoryEntry; updateEntry
   * takes an entry that already exists.
   */
  public void addEntry(DirectoryEntry entry)  throws DirectoryException;
	public void addEntries(DirectoryEntry[] entries) throws DirectoryException;
	public void removeEntry( String sDN)   throws DirectoryException;
	public DirectoryEntry getEntry( String sDN)   throws DirectoryException;
	public DirectoryEntry getEntry( String sDN, String mail)  throws DirectoryException;
	public DirectoryEntry[] searchEntry( String filter, String entityName)  throws DirectoryException;
	public void updateEntry(DirectoryEntry entity)  throws DirectoryException;
	/**
	 * The user and group management calls below create, find or delete users and groups by name
	 * rather than by DN.
	 */
	public DirectoryUser registerUser(String username, String password, String fullname, String mail, String phone, String userBaseDN) throws DirectoryException;
	public DirectoryUser registerUserWithId(String email, String userName, String password, String fullName, String mail, String phone, String userBaseDN) throws DirectoryException;
	public void changePassword(String userName, String password, String newpassword)  throws DirectoryException;
	public void changeEmail(String userName, String mail)  throws DirectoryException;
	public DirectoryEntry addUser(String userName, String password, String fullName, String mail, String phone, String userBase, String groupBase)  throws DirectoryException;
	public void removeUser(String userName)  throws DirectoryException;
	public DirectoryEntry searchUser(String organization, String userName)  throws DirectoryException;
	public DirectoryEntry[] searchUsers(String organization, String userName, boolean onEmail)  throws DirectoryException;
	public DirectoryEntry addGroup(String groupName, String description, String groupbase, String[] users)  throws DirectoryException;
	public void removeGroup(String groupName)  throws DirectoryException;
	public DirectoryEntry searchGroup(String organization, String groupName)  throws DirectoryException;
	public DirectoryEntry[] searchGroups(String organization, String groupName, boolean onEmail)  throws DirectoryException;
	public DirectoryUser[] getUsersInGroup( String groupName)  throws DirectoryException;

	/**
	 * Three overloads take the same leading name; the boolean and the extra string narrow the
	 * lookup.
	 */
	public DirectoryUser getDirectoryUser(String commonName)  throws DirectoryException;
	public DirectoryUser getDirectoryUser(String commonName, boolean onEmail)  throws DirectoryException;
	public String getDirectoryUserMail(String userName)  throws DirectoryException;
	public DirectoryUser getDirectoryUser(String commonName, boolean onEmail, String mail)  throws DirectoryException;

	/**
	 * Group membership calls take the group DN and user DNs; isMember answers for a single pair.
	 */
	public DirectoryEntry[] getGroupMembers( String dnGroup)  throws DirectoryException;

  public void addGroupMembers(String dnGroup, String[] arrDnUsers)  throws DirectoryException;
  public void removeGroupMembers(String dnGroup, String[] arrDnUsers)  throws DirectoryException;
  public boolean isMember(String dnGroup, String dnUser)  throws DirectoryException;
  public boolean isGroup(DirectoryEntry entity);
  public boolean isUser(DirectoryEntry entity);

	/**
	 * The directory name is set by the caller and is not part of the configuration map.
	 */
	public String getDirectoryName();
	public void setDirectoryName(String name);
	
	/**
	 * Descriptive strings; EmptyDirectoryServer returns fixed literals for all three.
	 */
	public String getDirectoryManufacturer();
	public String getDirectoryType();
	public String getDirectoryAdministrator();
}
