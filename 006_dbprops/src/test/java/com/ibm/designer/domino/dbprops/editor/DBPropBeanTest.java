/*
 * Creates a temporary data directory, points NotesSession at it and creates the "orders"
 * application once for the class. bean() builds a DBPropBean over a project proxy that records
 * every call, swaps in an NsfPropertyProvider built from the database selection that a
 * GetDatabaseSelection request returns, and loads all four sections. The tests edit values through
 * DBPropBeanLoader.setValue and save. They then check the loader's changed set, the recorded
 * project calls, the database opened directly, and a fresh bean.
 */
package com.ibm.designer.domino.dbprops.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.designer.domino.ide.resources.ipc.DesignApp;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesSession;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

/**
 * The application properties are read from the database through the host
 * (nsfPropertyhandler), edited through the editor's bean loader and saved back.
 */
public class DBPropBeanTest {

	/**
	 * Set once, so both tests work on the same database and see what the other saved.
	 */
	private static String dbPath;

	@BeforeClass
	public static void database() throws Exception {
		File dataDir = Files.createTempDirectory("designer-data").toFile();
		// Set before the application is created and before any session is opened here.
		System.setProperty(NotesSession.DATA_DIR_PROPERTY, dataDir.getAbsolutePath());
		dbPath = DesignApp.newApplication("", "orders");
	}

	/** The project calls the bean makes, by method name. */
	private final List<String> projectCalls = new ArrayList<String>();

	/** A bean over the test database, with the IPC handler its initialize() gives a running client. */
	private DBPropBean bean(DBPropBeanLoader loader) throws Exception {
		IDominoDesignerProject project = (IDominoDesignerProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDominoDesignerProject.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Records the name plus Arrays.toString of the arguments, for example
						// "setInheritTemplate[true]".
						projectCalls.add(m.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
						Class<?> t = m.getReturnType();
						if (t == boolean.class) {
							return Boolean.FALSE;
						}
						// Default answers: false for boolean, 0 for int and long, null otherwise.
						// Any other primitive return type would fail while unboxing null.
						return t == int.class ? (Object) Integer.valueOf(0) : t == long.class ? (Object) Long.valueOf(0) : null;
					}
				});
		DBPropBean b = new DBPropBean(project, loader, null);
		Field f = DBPropBean.class.getDeclaredField("ipcHandler");
		f.setAccessible(true);
		// Reflection replaces the private ipcHandler field with a provider tied to this database's
		// selection string.
		f.set(b, new NsfPropertyProvider(databaseSelection()));
		// every section is loaded, as the editor's pages do
		b.getBasicProperties();
		b.getDesignProperties();
		b.getAdvancedProperties();
		b.getLaunchProperties();
		return b;
	}

	/**
	 * Sends a request element with a nsfPropertyhandler child that carries actionState
	 * GetDatabaseSelection and dbName in the same thread. It returns the pCDatabaseSelection
	 * attribute of the response's GetDatabaseSelection child, and any parse failure becomes an
	 * IllegalStateException.
	 */
	private static String databaseSelection() throws Exception {
		AbstractIPCHandler h = new AbstractIPCHandler() {
			protected String createXmlRequest() {
				XMLText xt = new XMLText("request");
				XMLElement e = xt.addChild("nsfPropertyhandler");
				e.addAttr("actionState", "GetDatabaseSelection");
				e.addAttr("dbName", dbPath);
				return xt.toString();
			}

			protected Object processXmlResponse(IPCResponse r) {
				try {
					return new XMLTextBuilder(r.getResponse(), null, false).getXMLText().getChild("GetDatabaseSelection").getAttrMap().get("pCDatabaseSelection");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		return (String) h.performIPCSendOperationInSameThread();
	}

	private static void edit(DBPropBeanLoader loader, Object section, String name, String value) throws Exception {
		// Finds the attribute by member name on the loader's class for that section and sets the
		// string value.
		loader.setValue(section, (IAttribute) loader.getClassOf(section).getMember(name), value, null);
	}

	@Test
	public void editedPropertiesAreSavedToTheDatabase() throws Exception {
		DBPropBeanLoader loader = new DBPropBeanLoader("test");
		DBPropBean b = bean(loader);
		assertEquals("orders", b.getBasicProperties().getDbTitle());
		assertEquals("0", b.getAdvancedProperties().getNounreadMarks());

		edit(loader, b.getBasicProperties(), "dbTitle", "Orders 2024");
		edit(loader, b.getAdvancedProperties(), "nounreadMarks", "1");
		edit(loader, b.getAdvancedProperties(), "limitRevisions", "12");
		edit(loader, b.getDesignProperties(), "inheritTempName", "StdTemplate");
		edit(loader, b.getDesignProperties(), "designLock", "1");
		b.save(new NullProgressMonitor());

		// A save clears the loader's record of changed attributes.
		assertTrue(loader.getChangedSet().isEmpty());
		assertTrue(projectCalls.contains("setDatabaseTitle[Orders 2024]"));
		// Setting a template name makes the bean report inheritance to the project as true.
		assertTrue(projectCalls.contains("setInheritTemplate[true]"));
		NotesDatabase db = new NotesSession().getDatabase("", dbPath);
		db.open();
		try {
			assertEquals("Orders 2024", db.getTitle());
			assertEquals("StdTemplate", db.getInheritTemplateName());
			assertTrue(db.getDesignLockingAllowed());
		} finally {
			db.recycle();
		}
		// A new loader and bean read everything back from the database, which shows the values
		// were stored and not just kept in memory.
		DBPropBean again = bean(new DBPropBeanLoader("test2"));
		assertEquals("Orders 2024", again.getBasicProperties().getDbTitle());
		assertEquals("StdTemplate", again.getDesignProperties().getInheritTempName());
		assertEquals("1", again.getAdvancedProperties().getNounreadMarks());
		assertEquals("12", again.getAdvancedProperties().getLimitRevisions());
		// No state of "0" was reported for useDaos, so it stays editable.
		assertTrue(again.getAdvancedProperties().isEnabled("useDaos"));
	}

	@Test
	public void singleCopyTemplateIsKeptWhenTheTemplateNameIsCleared() throws Exception {
		DBPropBeanLoader loader = new DBPropBeanLoader("test");
		DBPropBean b = bean(loader);
		// Name and flag are set together, so the first save stores the flag.
		edit(loader, b.getDesignProperties(), "masterTempName", "base");
		edit(loader, b.getDesignProperties(), "singleCopyTemp", "1");
		b.save(new NullProgressMonitor());
		assertEquals("1", b.getDesignProperties().getSingleCopyTemp());

		// clearing the name and the flag in one save leaves the flag as it was
		edit(loader, b.getDesignProperties(), "masterTempName", "");
		edit(loader, b.getDesignProperties(), "singleCopyTemp", "0");
		b.save(new NullProgressMonitor());
		assertEquals("", b.getDesignProperties().getMasterTempName());
		assertEquals("1", b.getDesignProperties().getSingleCopyTemp());

		// with a name, the flag is saved
		edit(loader, b.getDesignProperties(), "masterTempName", "base");
		edit(loader, b.getDesignProperties(), "singleCopyTemp", "0");
		b.save(new NullProgressMonitor());
		assertEquals("0", b.getDesignProperties().getSingleCopyTemp());
	}
}
