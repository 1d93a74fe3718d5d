/*
 * Provides a directory backed by Domino address books, reached through one Notes session that the
 * constructor creates after initializing the calling thread. Only a small read-only part works:
 * getDirectories lists the address books the session knows as identifiers of the form
 * notes;server;filepath. readUserFromCN, reached through getDirectoryUsers, splits such an
 * identifier back into server and path and walks that database's People view. Most other directory
 * operations throw UnsupportedOperationException. The type, manufacturer, name, administrator and
 * liveness queries return fixed or stored values.
 */
package com.ibm.designer.runtime.directory.notes;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.directory.DirectoryEntry;
import com.ibm.designer.runtime.directory.DirectoryException;
import com.ibm.designer.runtime.directory.DirectoryStringAttribute;
import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.designer.runtime.directory.EmfDirectoryFactory;
import com.ibm.designer.runtime.directory.ResourceHandler;
import com.ibm.designer.runtime.directory.ex.AbstractDirectory;
import com.ibm.designer.runtime.directory.ex.LDAPSchema;

import java.util.Map;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * NotesDirectory class
 * 
 */
public class NotesDirectory extends AbstractDirectory {
	/**
	 * Returned by getDirectoryName and set by the constructor or setDirectoryName. The lookups do
	 * not read it, because they take their own directory argument.
	 */
	private String directoryName;
	/**
	 * Shared by getDirectories and readUserFromCN; it is null when session creation failed in the
	 * constructor.
	 */
	private Session notesSession;

	// Driver Constants
	public static final String DRIVER_NAME = "Domino"; //$NON-NLS-1$

	// Directory type
	public static final String DIRECTORY_TYPE_NOTES = "NOTES"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public NotesDirectory(Map params) {
		// The parameter map is not read, so the directory starts with a null name. The cast is
		// needed because a bare null would match both this constructor and the String one.
		this((String)null);
	}

	/**
	 * Constructor
	 */
	public NotesDirectory(String name) {
		super(null);
		directoryName = name;

		try {
			// Notes back-end calls need the calling thread initialized first, so this runs before
			// createSession.
			NotesThread.sinitThread();
			notesSession = NotesFactory.createSession();
		} catch (NotesException ne) {
			// The failure is swallowed so construction still succeeds; later calls that use the
			// session fail instead.
			notesSession = null;
		}
	}

	/**
	 * @see com.ibm.designer.runtime.directory.DirectoryServer#getDirectoryAdministrator()
	 */
	public String getDirectoryAdministrator() {
		return null;
	}

	/**
	 * @see com.ibm.designer.runtime.directory.DirectoryServer#getDirectoryType()
	 */
	public String getDirectoryType() {
		return DIRECTORY_TYPE_NOTES;
	}

	/**
	 * @see com.ibm.designer.runtime.directory.DirectoryServer#getDirectoryManufacturer()
	 */
	public String getDirectoryManufacturer() {
		return DRIVER_NAME;
	}

	/**
	 * @see com.ibm.designer.runtime.directory.DirectoryServer#getDirectoryName()
	 */
	public String getDirectoryName() {
		return directoryName;
	}

	/**
	 * @see com.ibm.designer.runtime.directory.DirectoryServer#setDirectoryName(java.lang.String)
	 */
	public void setDirectoryName(String name) {
		directoryName = name;
	}

	/**
	 * @see com.ibm.designer.runtime.directory.DirectoryServer#close()
	 */
	public void close() {
		throw new UnsupportedOperationException(
				"Method close() not yet implemented."); //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.designer.runtime.directory.DirectoryServer#isAlive()
	 */
	public boolean isAlive() throws DirectoryException {
		// Always reports true; the session is not consulted.
		return true;
	}

	/**
	 * 
	 * @see com.ibm.designer.runtime.directory.ex.AbstractDirectory#_authenticate(java.lang.String,java.lang.String)
	 */
	protected DirectoryUser _authenticate(String userName, String password)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method authenticate() not yet implemented."); //$NON-NLS-1$
	}

	protected DirectoryUser _getAuthenticatedUser(String userName)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method getAuthenticatedUser() not yet implemented."); //$NON-NLS-1$
	}

	/**
	 * Gets the mail attribute from a given user.
	 * 
	 * @param userName
	 *            user short or canonical name
	 * @return the mail attribute string, or null if no user was returned
	 * @exception <code>DirectoryException</code>
	 * 
	 */
	public String getDirectoryUserMail(String userName)
			throws DirectoryException {
		// Asks the three-argument overload for a simple lookup with mail as the extra attribute,
		// and returns null when no user comes back.
		DirectoryUser user = getDirectoryUser(userName, true, "mail");
		return (user != null) ? user.getMail() : null;
	}

	public DirectoryUser getDirectoryUser(String userName)
			throws DirectoryException {
		// Defaults to a full (not simple) lookup with no extra attribute.
		return getDirectoryUser(userName, false, null);
	}

	public DirectoryUser getDirectoryUser(String userName, boolean simple)
			throws DirectoryException {
		return getDirectoryUser(userName, simple, null);
	}

	public DirectoryUser getDirectoryUser(String userName, boolean simple,
			String savedMemberAttr) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method getDirectoryUser() not yet implemented."); //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.designer.runtime.directory.DirectoryServer#getDirectories()
	 */
	public String[] getDirectories() throws DirectoryException {
		String[] result;

		try {
			Vector dirs = notesSession.getAddressBooks();
			// The array is sized to every address book the session returns, but a slot is filled
			// only when that database opens. Slots for books that fail to open stay null.
			result = new String[dirs.size()];
			for (int i = 0; i < dirs.size(); i++) {
				Database db = (Database) dirs.elementAt(i);
				// Only databases that open are read, and only those are recycled below.
				if (db.open()) {
					try {
						// The format of a Notes directory is
						// "notes;server;filepath"
						String directoryTitle = db.getTitle();
						// A blank server means a local database and becomes an empty segment. For
						// example, a blank server and path dir.nsf give notes;;dir.nsf.
						String directoryServer = (StringUtil.isSpace(db
								.getServer())) ? "" : db.getServer(); // Server //$NON-NLS-1$
						String directoryFilePath = db.getFilePath(); // directory file path

						// This is the string that readUserFromCN later splits on ';' into its
						// server and path parts.
						result[i] = StringUtil.format(
								"notes;{0};{1}",
								new Object[] { directoryServer, directoryFilePath }); //$NON-NLS-1$
					} finally {
						// recycle releases the native Domino object behind this handle. Doing it
						// in finally frees the handle even if reading the title or path throws.
						db.recycle();
					}
				}
			}
		} catch (NotesException e) {
			// Any Notes failure while listing aborts the whole call, and slots already filled are
			// discarded.
			throw new DirectoryException(
					e,
					ResourceHandler
							.getString("NotesDirectory.GettingAddressBook.Exception")); //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * 
	 * @see com.ibm.designer.runtime.directory.ex.AbstractDirectory#getDirectoryUsers(java.lang.String,java.lang.String,int)
	 */
	public DirectoryEntry[] getDirectoryUsers(String directoryName,
			String prefix, int maxEntries) throws DirectoryException {
		// Requests only the schema's user cn attribute. readUserFromCN adds a value for it only
		// when that name is cn, ignoring case.
		return readUserFromCN(directoryName, prefix,
				new String[] { schema.getUserCnAttribute() }, maxEntries, true);
	}

	/**
	 * 
	 * @see com.ibm.designer.runtime.directory.ex.AbstractDirectory#readUserFromCN
	 *      (java.lang.String, java.lang.String, java.lang.String[], int, boolean)
	 */
	public DirectoryEntry[] readUserFromCN(String directoryName, String prefix,
			String[] attributes, int maxEntries, boolean containsWildCards)
			throws DirectoryException {
		// Parse directory name to get db name and server
		String[] parts = StringUtil.splitString(directoryName, ';');
		if (parts.length == 3) {
			parts[0].equals("notes");
		}

		// A name with fewer than three ';'-separated parts makes these index lookups throw. The
		// RuntimeException handler below turns that into a DirectoryException.
		String server = parts[1];
		String dbName = parts[2];

		try {
			// An empty server segment, as produced by getDirectories for a local book, opens the
			// database locally.
			Database db = notesSession.getDatabase(server, dbName);
			// A missing or unopened database is reported with the database and server names. This
			// happens before the recycling block below is entered.
			if (db == null || !db.isOpen()) {
				throw new DirectoryException(
						null,
						ResourceHandler
								.getString("NotesDirectory.CannotOpenDatabase.Exception"), dbName, server); //$NON-NLS-1$
			}

			try {
				// Only the People view is searched, and the prefix is matched against its sorted
				// key.
				View view = db.getView("People"); //$NON-NLS-1$
				if (view == null) {
					throw new DirectoryException(
							null,
							ResourceHandler
									.getString("NotesDirectory.CannotOpenViewPeople.Exception")); //$NON-NLS-1$
				}

				Document doc = null;
				// An empty prefix skips the search and starts from the first document in the view.
				if (!StringUtil.isEmpty(prefix)) {
					StringBuilder key = new StringBuilder();
					// Only the leading run of letters is kept. For Smi*th the key is Smi, and for
					// a prefix starting with a digit the key is empty.
					for (int i = 0; i < prefix.length(); i++) {
						char c = prefix.charAt(i);
						if (Character.isLetter(c))
							key.append(c);
						else
							break;
					}

					// Search for the given prefix - start with the full
					// matched
					// string, then iterate with shorter and shorter strings
					// and
					// stop at the first match (if any)
					String k = key.toString();
					// Example: if key Smi has no match, the loop tries Sm, then S, then the empty
					// key. If that also finds nothing, listing starts at the first document. A
					// match at any step starts the listing from that document.
					while (doc == null) {
						doc = view.getDocumentByKey(k, false); // partial match
						if (doc == null) {
							// No match, search with shorter prefix
							if (k.length() > 0)
								k = k.substring(0, k.length() - 1);
							else {
								// This is the fallback once every shortened key has failed. The
								// break ends the loop even when the view is empty and this returns
								// null.
								doc = view.getFirstDocument();
								break;
							}
						}
					}
				} else {
					doc = view.getFirstDocument();
				}

				// Build the entries list
				Vector vd = new Vector();
				// maxEntries counts down, so at most that many documents are read, and zero or a
				// negative value yields an empty array. The walk follows view order from the
				// starting document, so it can continue past names that do not share the prefix.
				for (; doc != null && maxEntries > 0; maxEntries--) {
					// The FullName item becomes the entry's DN.
					String principal = doc.getItemValueString("FullName"); //$NON-NLS-1$

					DirectoryEntry de = EmfDirectoryFactory.eINSTANCE
							.createDirectoryEntry();
					de.setDn(principal);
					de.setCnAttribute(schema.getUserCnAttribute());

					// Only cn and objectClass are recognized, ignoring case. Any other requested
					// name adds nothing, and a name listed twice adds its attribute twice.
					for (int j = 0; j < attributes.length; j++) {
						String name = attributes[j];

						// Check for 'cn'
						if (name.equalsIgnoreCase("cn")) { //$NON-NLS-1$
							String lname = doc.getItemValueString("LastName"); //$NON-NLS-1$
							String fname = doc.getItemValueString("FirstName"); //$NON-NLS-1$
							// Built as last name, comma, first name: LastName Doe and FirstName
							// Jane give Doe,Jane, while an empty first name leaves just Doe.
							String cn = (StringUtil.isEmpty(fname)) ? lname
									: lname + "," + fname; //$NON-NLS-1$

							DirectoryStringAttribute emfattr = EmfDirectoryFactory.eINSTANCE
									.createDirectoryStringAttribute();
							emfattr.setName(name);
							emfattr.setValues(new String[] { cn });
							de.getAttributes().add(emfattr);
						}

						// Check for 'objectClass'
						if (name.equalsIgnoreCase("objectClass")) { //$NON-NLS-1$
							DirectoryStringAttribute emfattr = EmfDirectoryFactory.eINSTANCE
									.createDirectoryStringAttribute();
							emfattr.setName(name);
							// Every entry read from this view is typed with the same fixed object
							// class.
							emfattr.setValues(new String[] { "Person" }); //$NON-NLS-1$
							de.getAttributes().add(emfattr);
						}
					}

					vd.addElement(de);

					// Skip to next doc
					doc = view.getNextDocument(doc);
				}

				// Return array, in reverse order of collection
				DirectoryEntry[] result = new DirectoryEntry[vd.size()];
				int n = result.length;
				for (int i = 0; i < n; i++) {
					// Example with three collected entries A, B and C: n is 3, so A lands at index
					// 2, B at 1 and C at 0, giving C, B, A.
					result[n - i - 1] = (DirectoryEntry) vd.elementAt(i);
				}
				return result;
			} finally {
				// Runs on both success and failure once the database is open, and releases its
				// native handle after the view work ends.
				db.recycle();
			}
		} catch (NotesException e) {
			throw new DirectoryException(
					e,
					ResourceHandler
							.getString("NotesDirectory.GettingNameList.Exception")); //$NON-NLS-1$
		} catch (RuntimeException ne) {
			// Runtime failures, such as a malformed directory name or a null session, are wrapped
			// in the same DirectoryException as Notes failures.
			throw new DirectoryException(
					ne,
					ResourceHandler
							.getString("NotesDirectory.GettingNameList.Exception")); //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * @see com.ibm.designer.runtime.directory.ex.AbstractDirectory#getDirectoryGroups(java.lang.String,java.lang.String,int)
	 */
	public DirectoryEntry[] getDirectoryGroups(String directoryName,
			String prefix, int maxEntries) throws DirectoryException {
		return readGroupFromCN(directoryName, prefix,
				new String[] { schema.getGroupCnAttribute() }, maxEntries, true);
	}

	/**
	 * 
	 * @see com.ibm.designer.runtime.directory.ex.AbstractDirectory#readGroupFromCN
	 *      (java.lang.String, java.lang.String, java.lang.String[], int, boolean)
	 */
	public DirectoryEntry[] readGroupFromCN(String directoryName, String prefix,
			String[] attributes, int maxEntries, boolean containsWildCards)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method readGroupFromCN() not yet implemented."); //$NON-NLS-1$
	}

	public void addEntry(DirectoryEntry entry) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method addEntry() not yet implemented."); //$NON-NLS-1$
	}

	public void addEntries(DirectoryEntry[] entries) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method addEntries() not yet implemented."); //$NON-NLS-1$
	}

	public void removeEntry(String entryDn) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method removeEntry() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry getEntry(String entryDn) throws DirectoryException {
		// Shorthand for the two-argument form with no attribute list.
		return getEntry(entryDn, null);
	}

	public DirectoryEntry getEntry(String entryDn, String attributesToGet)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method getEntry() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry[] searchEntry(String ldapFilter, String baseDn)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method searchEntry() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry addUser(String cn, String password, String firstName,
			String lastName, String mail, String organization, String orgUnit)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method addUser() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryUser registerUser(String uid, String password,
			String firstName, String lastName, String mail, String organization)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method addUser() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryUser registerUserWithId(String cn, String uid,
			String password, String firstName, String lastName, String mail,
			String organization) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method addUserWithId() not yet implemented."); //$NON-NLS-1$
	}

	public void changePassword(String cn, String oldPassword, String newPassword)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method changePassword() not yet implemented."); //$NON-NLS-1$
	}

	public void changeEmail(String cn, String newEmail)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method changeEmail() not yet implemented."); //$NON-NLS-1$
	}

	public void updateEntry(DirectoryEntry entry) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method updateEntry() not yet implemented."); //$NON-NLS-1$
	}

	public void removeUser(String cn) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method removeUser() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry searchUser(String ldapFilter, String baseDn)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method searchUser() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry[] searchUsers(String ldapFilter, String baseDn,
			boolean cns) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method searchUsers() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry addGroup(String cn, String description, String owner,
			String[] members) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method addGroup() not yet implemented."); //$NON-NLS-1$
	}

	public void removeGroup(String cn) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method removeGroup() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry searchGroup(String ldapFilter, String baseDn)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method searchGroup() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry[] searchGroups(String ldapFilter, String baseDn,
			boolean cns) throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method searchGroups() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryEntry[] getGroupMembers(String groupCn)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method getGroupMembers() not yet implemented."); //$NON-NLS-1$
	}

	public DirectoryUser[] getUsersInGroup(String groupCn)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method getUsersInGroup() not yet implemented."); //$NON-NLS-1$
	}

	public void addGroupMembers(String groupCn, String[] newMembers)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method addGroupMembers() not yet implemented."); //$NON-NLS-1$
	}

	public void removeGroupMembers(String groupCn, String[] membersToRemove)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method removeGroupMembers() not yet implemented."); //$NON-NLS-1$
	}

	public boolean isMember(String userCn, String groupCn)
			throws DirectoryException {
		throw new UnsupportedOperationException(
				"Method isMember() not yet implemented."); //$NON-NLS-1$
	}

	public boolean isGroup(DirectoryEntry entry) {
		throw new UnsupportedOperationException(
				"Method isGroup() not yet implemented."); //$NON-NLS-1$
	}

	public boolean isUser(DirectoryEntry entry) {
		throw new UnsupportedOperationException(
				"Method isUser() not yet implemented."); //$NON-NLS-1$
	}

	// LDAPSchema
	/**
	 * No LDAP schema is available for a Notes directory.
	 * 
	 * @return null
	 */
	public LDAPSchema getLDAPSchema() {
		return null;
	}
}
