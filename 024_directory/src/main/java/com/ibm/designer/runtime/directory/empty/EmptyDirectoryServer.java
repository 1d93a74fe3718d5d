/*
 * Implements a directory that holds no data. It reports itself alive, passes check, returns null
 * from authenticate, and turns any name given to _getAuthenticatedUser into a user with the
 * Administrator role. Every lookup, search, schema read and entry, user or group change throws the
 * exception built by the inherited notImplemented(). Its only state is directoryName; the
 * configuration map goes straight to AbstractDirectory.
 */
package com.ibm.designer.runtime.directory.empty;

import com.ibm.designer.runtime.directory.DirectoryEntry;
import com.ibm.designer.runtime.directory.DirectoryException;
import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.designer.runtime.directory.EmfDirectoryFactory;
import com.ibm.designer.runtime.directory.ex.AbstractDirectory;
import com.ibm.designer.runtime.directory.ex.LDAPSchema;
import com.ibm.designer.runtime.directory.ex.PeopleTagData;

import java.util.Map;

/**
 * Dummy implementation of LDAP directory server
 * 
 */
public class EmptyDirectoryServer extends AbstractDirectory
{
	/**
	 * Must equal the configuration's Driver value for the factory to pick this class;
	 * EmptyDirectoryProvider reports it as its driver name.
	 */
	public static final String DRIVER_NAME = "Empty";
	
    /**
     * Not read from the configuration; stays null until setDirectoryName is called.
     */
    private String directoryName;
    
	public EmptyDirectoryServer(Map config)
	{
	    super(config);
	}

    /**
     * There is no connection to release, so repeated calls have no effect.
     */
    public void close()
    {
        // NOP
    }

    /**
     * Returns null for every name and password, whatever returnUserInfo is, so callers must treat
     * null as a failed login.
     */
    public DirectoryUser authenticate( String userName, String password, boolean returnUserInfo )  throws DirectoryException
    {
        return null; // failed
    }
    
    /**
     * There is no session to clear.
     */
    public void logout( DirectoryUser user )  throws DirectoryException {
    }
    
    /**
     * Checks nothing about dn. Each call makes a new user whose name is dn and adds
     * "Administrator" to its roles, so for example "jdoe" comes back as an administrator named
     * jdoe. This relies on getRoles() returning a list that accepts add.
     */
    public DirectoryUser _getAuthenticatedUser( String dn )  throws DirectoryException
    {
        DirectoryUser user = EmfDirectoryFactory.eINSTANCE.createDirectoryUser();
        user.setName(dn);
        user.getRoles().add("Administrator");
        return user;
    }
    // Always OK
    public void check() throws DirectoryException {
    }
    
    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }
    public String getDirectoryName() {
        return directoryName;
    }
    
    /**
     * The password check throws instead of returning null, so the two authentication paths fail in
     * different ways: authenticate returns null, while _authenticate throws.
     */
    public DirectoryUser _authenticate( String dn, String password ) throws DirectoryException
    {
        throw notImplemented();
    }

    public void changeEmail( String sDN, String newMail ) throws DirectoryException
    {
        throw notImplemented();
    }

    public void changePassword( String sDN, String oldPassword, String newPassword ) throws DirectoryException
    {
        throw notImplemented();
    }

    /**
     * Throws rather than returning an empty array, so callers that list directories must catch the
     * exception.
     */
    public String[] getDirectories() throws DirectoryException
    {
        throw notImplemented();
    }

    /**
     * Fixed value, independent of the configuration.
     */
    public String getDirectoryAdministrator()
    {
        return "admin";
    }


    public DirectoryEntry[] getDirectoryGroups( String sDN, String entityName, int maxNumber ) throws DirectoryException
    {
        throw notImplemented();
    }

    public String getDirectoryManufacturer()
    {
        return "IBM";
    }

    public String getDirectoryType()
    {
        return "PasswordDirectory";
    }

    /**
     * All three getDirectoryUser overloads throw whatever arguments are given.
     */
    public DirectoryUser getDirectoryUser( String sDN, boolean scopeIsSubtree, String userBaseDN ) throws DirectoryException
    {
        throw notImplemented();
    }

    public DirectoryUser getDirectoryUser( String sDN, boolean scopeIsSubtree ) throws DirectoryException
    {
        throw notImplemented();
    }

    public DirectoryUser getDirectoryUser( String sDN ) throws DirectoryException
    {
        throw notImplemented();
    }

    public String getDirectoryUserMail( String option ) throws DirectoryException
    {
        throw notImplemented();
    }

    public DirectoryEntry[] getDirectoryUsers( String sDN, String entityName, int maxNumber ) throws DirectoryException
    {
        throw notImplemented();
    }

    /**
     * Both getEntry overloads throw, so no entry can ever be read back.
     */
    public DirectoryEntry getEntry( String sDN, String userBaseDN ) throws DirectoryException
    {
        throw notImplemented();
    }

    public DirectoryEntry getEntry( String sDN ) throws DirectoryException
    {
        throw notImplemented();
    }

    /**
     * This method and getPeopletagData declare no checked exception yet throw notImplemented(), so
     * that result must be an unchecked exception type.
     */
    public LDAPSchema getLDAPSchema()
    {
        throw notImplemented();
    }

    public PeopleTagData getPeopletagData( String fileName )
    {
        throw notImplemented();
    }

    /**
     * Always true, so a liveness probe never fails even though every query throws.
     */
    public boolean isAlive() throws DirectoryException
    {
        return true;
    }

    /**
     * Throws instead of returning false, so callers cannot use it to classify entries; isUser
     * behaves the same way.
     */
    public boolean isGroup( DirectoryEntry entity )
    {
        throw notImplemented();
    }

    public boolean isMember( String dnGroup, String dnUser ) throws DirectoryException
    {
        throw notImplemented();
    }

    public boolean isUser( DirectoryEntry entity )
    {
        throw notImplemented();
    }

    public DirectoryEntry[] readGroupFromCN( String sDN, String groupBaseDN, String[] attributes, int maxEntriesNumber, boolean scopeIsSubtree ) throws DirectoryException
    {
        throw notImplemented();
    }

    public DirectoryEntry[] readUserFromCN( String sDN, String userBaseDN, String[] attributes, int maxEntriesNumber, boolean scopeIsSubtree ) throws DirectoryException
    {
        throw notImplemented();
    }

    /**
     * All user and group writes below throw, so nothing is ever stored.
     */
    public DirectoryUser registerUser( String userName, String password, String fullName, String mail, String phone, String userBaseDN ) throws DirectoryException
    {
        throw notImplemented();
    }

    public void removeEntry( String sDN ) throws DirectoryException
    {
        throw notImplemented();
    }

    public void removeUser( String sUser ) throws DirectoryException
    {
        throw notImplemented();
    }

    public DirectoryEntry[] searchEntry( String sFilter, String entityName ) throws DirectoryException
    {
        throw notImplemented();
    }

    public void updateEntry( DirectoryEntry entity ) throws DirectoryException
    {
        throw notImplemented();
    }

    public void addEntries( DirectoryEntry[] sAttributeValues ) throws DirectoryException
    {
        throw notImplemented();
    }

    public void addEntry( DirectoryEntry entity ) throws DirectoryException
    {
        throw notImplemented();
    }

    public DirectoryUser[] getUsersInGroup( String groupName ) throws DirectoryException
    {
        throw notImplemented();
    }


    public void removeGroup(String sGroup) throws DirectoryException {
        throw notImplemented();
    }

    public DirectoryEntry[] getGroupMembers(String dnGroup) throws DirectoryException {
        throw notImplemented();
    }

    /**
     * Matched by position to the interface's registerUserWithId; the parameter names here differ
     * from those in DirectoryServer.
     */
    public DirectoryUser registerUserWithId(String email, String fullName, String firstName, String lastName, String mail, String phone, String userBaseDN)
        throws DirectoryException {
        throw notImplemented();
    }

    public DirectoryEntry addGroup(String groupName, String description, String groupbase, String[] users)
            throws DirectoryException {
        throw notImplemented();
    }

    public void addGroupMembers(String dnGroup, String[] arrDnUsers)
            throws DirectoryException {
        throw notImplemented();
    }

    /**
     * Position decides meaning here as well; the last argument corresponds to the interface's
     * groupBase.
     */
    public DirectoryEntry addUser(String userName, String password, String fullName, String mail, String phone, String userBaseDN, String dnGroup)
            throws DirectoryException {
        throw notImplemented();
    }

    public DirectoryEntry searchGroup(String organization, String groupName) throws DirectoryException {
        throw notImplemented();
    }

    public DirectoryEntry[] searchGroups(String organization, String groupName, boolean scopeIsSubtree) throws DirectoryException {
        throw notImplemented();
    }

    public DirectoryEntry searchUser(String organization, String userName) throws DirectoryException {
        throw notImplemented();
    }

    public DirectoryEntry[] searchUsers(String organization, String userName, boolean scopeIsSubtree) throws DirectoryException {
        throw notImplemented();
    }

    /**
     * Membership changes, like membership queries, always throw.
     */
    public void removeGroupMembers(String dnGroup, String[] arrDnUsers) throws DirectoryException {
        throw notImplemented();
    } 
}
