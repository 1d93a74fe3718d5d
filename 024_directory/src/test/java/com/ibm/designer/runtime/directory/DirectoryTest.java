/*
 * Exercises the directory layer against a temporary data folder. Before any test runs,
 * createAddressBook builds names.nsf with four Person notes, a Group note and a People view, and
 * clearDataDir removes the data-folder property after the class. The tests create servers by
 * driver name through DirectoryServerFactory and check the errors for unknown drivers and missing
 * databases. They query the Domino driver for address books and for users by name prefix, and
 * check the fixed user of the Empty driver. They also round-trip a fully populated DirectoryUserEx
 * through Java serialization. All tests share names.nsf, and one test adds empty.nsf to the same
 * folder.
 */
package com.ibm.designer.runtime.directory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesSession;
import com.ibm.designer.runtime.directory.empty.EmptyDirectoryServer;
import com.ibm.designer.runtime.directory.ex.DirectoryFactoryEx;
import com.ibm.designer.runtime.directory.ex.DirectoryUserEx;
import com.ibm.designer.runtime.directory.ex.DirectoryUserLocalProperty;
import com.ibm.designer.runtime.directory.ex.DirectoryUserOrgUnit;
import com.ibm.designer.runtime.directory.ex.DirectoryUserRole;
import com.ibm.designer.runtime.directory.notes.NotesDirectory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DirectoryTest {

    /**
     * This is the identifier that getDirectories is expected to return for names.nsf. The tests
     * pass it back to choose that address book.
     */
    private static final String NAMES = "notes;;names.nsf";

    /** A data folder with an address book: four people and a group, and the People view. */
    @BeforeClass
    public static void createAddressBook() throws Exception {
        // Each run gets a fresh temporary folder, so no address book from an earlier run is
        // reused. The folder is made known through designer.data.dir, which clearDataDir removes.
        File data = Files.createTempDirectory("directory-data").toFile();
        System.setProperty("designer.data.dir", data.getPath());
        NotesDatabase db = addressBook("names.nsf", "Address Book");
        // The people are added out of name order: Cole, Baker, Adams, Bates. Bates has no first
        // name, which tests the trimming in person().
        person(db, "Cole", "Dora");
        person(db, "Baker", "Bob");
        person(db, "Adams", "Ann");
        person(db, "Bates", "");
        // The group's Form is Group, so the People view's selection formula leaves it out. That is
        // why getDirectoryUsers returns four entries, not five.
        NotesNote group = db.createNote();
        group.setItemText("Form", "Group");
        group.setItemText("LastName", "Bakers");
        group.update();
        // Once its notes are saved, the database is recycled; the tests reach names.nsf only
        // through the driver.
        db.recycle();
    }

    /** A new database with the People view of an address book. */
    private static NotesDatabase addressBook(String file, String title) throws Exception {
        NotesDatabase db = new NotesSession().getDatabase("", file);
        db.create(title);
        NotesNote view = db.createNote();
        // This note is a view, not a document. It selects Person notes and has LastName and
        // FirstName columns; the cn values the tests expect, such as "Baker,Bob", are those two
        // columns joined by a comma.
        view.setNoteClass(NotesConstants.NOTE_CLASS_VIEW);
        view.setItemText("$TITLE", "People");
        view.setItemText("$FORMULA", "SELECT Form = \"Person\"");
        view.setItemAsTextList("$Columns", Arrays.asList("LastName", "FirstName"));
        view.update();
        return db;
    }

    private static void person(NotesDatabase db, String last, String first) throws Exception {
        NotesNote doc = db.createNote();
        doc.setItemText("Form", "Person");
        // Trimming drops the space when the first name is empty. For example ("" + " " +
        // "Bates").trim() gives "CN=Bates/O=Acme", while Dora Cole gives "CN=Dora Cole/O=Acme".
        doc.setItemText("FullName", "CN=" + (first + " " + last).trim() + "/O=Acme");
        doc.setItemText("LastName", last);
        doc.setItemText("FirstName", first);
        doc.update();
    }

    @AfterClass
    public static void clearDataDir() {
        System.clearProperty("designer.data.dir");
    }

    /**
     * The configuration holds only the Driver key, and that is the only input the factory gets
     * here.
     */
    private static DirectoryServer create(String driver) throws DirectoryException {
        Map<String, String> config = new HashMap<String, String>();
        config.put("Driver", driver);
        return DirectoryServerFactory.createDirectory(config);
    }

    @Test
    public void createByDriverName() throws Exception {
        // The registered drivers are expected in exactly this order.
        assertEquals(Arrays.asList("Domino", "Empty"), Arrays.asList(DirectoryServerFactory.getRegisteredDrivers()));
        assertTrue(create("Empty") instanceof EmptyDirectoryServer);
        assertTrue(create("Domino") instanceof NotesDirectory);
        // LDAP is not among the registered drivers, so creation must fail with a
        // DirectoryException naming it.
        try {
            create("LDAP");
            fail();
        } catch (DirectoryException ex) {
            assertEquals("Cannot instantiate a directory server for the driver LDAP", ex.getMessage());
        }
        try {
            // A configuration with no Driver entry must fail with its own message.
            DirectoryServerFactory.createDirectory(new HashMap<String, String>());
            fail();
        } catch (DirectoryException ex) {
            assertEquals("The directory driver cannot be empty", ex.getMessage());
        }
    }

    @Test
    public void dominoListsAddressBooksAndFindsUsersByPrefix() throws Exception {
        DirectoryServer dir = create("Domino");
        assertArrayEquals(new String[] { NAMES }, dir.getDirectories());

        // "Bax" has no match, so the search starts at "Ba"; entries come back in reverse view order
        DirectoryEntry[] found = dir.readUserFromCN(NAMES, "Bax*", new String[] { "cn", "objectClass" }, 2, true);
        // The fourth argument, 2, caps the result. From "Ba" the matches are Baker and Bates, so
        // both fit, and the requested objectClass attribute comes back as the form name.
        assertEquals(2, found.length);
        assertEquals("CN=Bates/O=Acme", found[0].getDn());
        assertEquals("Bates", found[0].getCn());
        assertEquals("CN=Bob Baker/O=Acme", found[1].getDn());
        assertEquals("Baker,Bob", found[1].getCn());
        assertEquals("Person", found[1].getAttributeByName("objectClass").getStringValue());

        // The null filter with a limit of 10 returns all four people. The expected order is the
        // people sorted by last name and reversed: Cole, Bates, Baker, Adams.
        DirectoryEntry[] all = dir.getDirectoryUsers(NAMES, null, 10);
        assertEquals(4, all.length);
        assertEquals("Cole,Dora", all[0].getCn());
        assertEquals("Adams,Ann", all[3].getCn());
    }

    @Test
    public void dominoMissingDatabase() throws Exception {
        DirectoryServer dir = create("Domino");
        try {
            // A database that does not exist in the data folder must raise a DirectoryException
            // naming the file, not return an empty array.
            dir.readUserFromCN("notes;;nothere.nsf", "A", new String[] { "cn" }, 5, true);
            fail();
        } catch (DirectoryException ex) {
            assertEquals("Cannot open the database nothere.nsf on the server ", ex.getMessage());
        }
    }

    /**
     * The 20-second timeout makes the test fail rather than hang if the prefix search on a view
     * with no entries does not return.
     */
    @Test(timeout = 20000)
    public void dominoPrefixInAnEmptyPeopleView() throws Exception {
        addressBook("empty.nsf", "No one").recycle();
        // empty.nsf has the People view but no Person notes, so the search must return an empty
        // array.
        assertEquals(0, create("Domino").readUserFromCN("notes;;empty.nsf", "Ad*", new String[] { "cn" }, 5, true).length);
    }

    @Test
    public void emptyDirectoryGivesAdministrator() throws Exception {
        // The Empty driver does no lookup. It returns a non-anonymous user under the given name
        // with the single role Administrator, and its authenticate throws.
        DirectoryServer dir = create("Empty");
        DirectoryUser user = dir.getAuthenticatedUser("CN=Joe/O=Acme");
        assertEquals("CN=Joe/O=Acme", user.getName());
        assertFalse(user.isAnonymous());
        assertEquals(Arrays.asList("Administrator"), user.getRoles());
        try {
            dir.authenticate("CN=Joe/O=Acme", "pw");
            fail();
        } catch (RuntimeException ex) {
            assertEquals("Function not implemented", ex.getMessage());
        }
    }

    @Test
    public void userWritesAndReadsBack() throws Exception {
        DirectoryFactoryEx f = DirectoryFactoryEx.eINSTANCE;
        DirectoryUserEx user = (DirectoryUserEx) f.createDirectoryUser();
        user.setName("CN=Ann Adams/O=Acme");
        user.setFullName("Ann Adams");
        user.setMail("ann@acme.example");
        // The collection getters return live lists, which the test fills directly.
        user.getGroups().add("Sales");
        user.getRoles().add("[Editor]");
        DirectoryStringAttribute phone = f.createDirectoryStringAttribute();
        phone.setName("telephoneNumber");
        phone.setValues(new String[] { "1", "2" });
        user.getAttributes().add(phone);
        DirectoryUserOrgUnit ou = f.createDirectoryUserOrgUnit();
        ou.setName("Sales");
        user.getOrgUnits().add(ou);
        DirectoryUserRole role = new DirectoryUserRole();
        role.setName("Manager");
        role.addSubRole("Clerk");
        user.getFunctionalRoles().add(role);
        DirectoryUserLocalProperty local = f.createDirectoryUserLocalProperty();
        local.setOrgUnit("Sales");
        local.setHierarchicalRole("Head");
        user.getLocalProperties().add(local);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(user);
        }
        DirectoryUserEx copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (DirectoryUserEx) in.readObject();
        }
        // copy is a separate object read back from the bytes, so this assertion passes only if
        // equals compares content.
        assertEquals(user, copy);
        assertEquals("Ann Adams", copy.getFullName());
        assertEquals("ann@acme.example", copy.getMail());
        assertEquals(Arrays.asList("Sales"), copy.getGroups());
        assertEquals(Arrays.asList("[Editor]"), copy.getRoles());
        // The attribute was stored as "telephoneNumber" and is looked up as "TelephoneNumber". The
        // org unit lookups below use "sales" and "SALES" for "Sales", so all these lookups are
        // expected to ignore case.
        assertArrayEquals(new String[] { "1", "2" }, copy.getAttributeValues("TelephoneNumber"));
        assertEquals("Sales", ((DirectoryUserOrgUnit) copy.getOrgUnits().get(0)).getName());
        List<?> subRoles = copy.getRolesByOu("sales")[0].getSubRoles();
        assertEquals(Arrays.asList("Clerk"), subRoles);
        assertEquals("Head", copy.getHierarchicalRoleByOu("SALES"));
    }
}
