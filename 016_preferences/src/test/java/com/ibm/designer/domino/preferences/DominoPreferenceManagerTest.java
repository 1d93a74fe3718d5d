/*
 * Checks the preference manager against an in-memory store: the default initializers, including
 * one contributed by extension, must set their defaults, and a changed value must be stored and
 * reported once to listeners. Both tests share one manager, set up once for the class.
 */
package com.ibm.designer.domino.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.designer.testing.ExtensionRegistryFixture;

public class DominoPreferenceManagerTest {

	/** An initializer contributed on com.ibm.designer.domino.preferences.initializer (src/test/resources/plugin.xml). */
	public static class ContributedInitializer extends AbstractDominoPreferenceInitializer {
		public void initializeDefaultPreferences() {
			prefMgr.setDefault("test.contributed.default", "from-extension");
		}
	}

	private static DominoPreferenceManager mgr;

	@BeforeClass
	public static void setUp() throws Exception {
		ExtensionRegistryFixture.install();
		final IPreferenceStore store = new PreferenceStore();
		// Created only for its side effect, since the instance is dropped; its preference store is
		// a fresh PreferenceStore with no backing file.
		new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		mgr = DominoPreferenceManager.getInstance();
		// Runs after the manager exists; the first test expects this run to leave both the
		// built-in defaults and the contributed one in place.
		new PreferencesInitializer().initializeDefaultPreferences();
	}

	@Test
	public void initializersSetTheDefaults() {
		// Reads the default (true), so the stored false written by the other test cannot affect
		// this check, whatever order the tests run in.
		assertTrue(mgr.getBooleanValue("domino.prefs.show.TempWarning", true));
		assertEquals("LotusScript", mgr.getValue("domino.prefs.keys.agent.lang", true));
		assertEquals(500, mgr.getLongValue("domino.prefs.script.content.assist.delay", false));
		assertEquals("from-extension", mgr.getValue("test.contributed.default", false));
	}

	@Test
	public void aChangedValueIsStoredAndNotified() {
		final List<DominoPreferenceChangeEvent> events = new ArrayList<DominoPreferenceChangeEvent>();
		IDominoPreferenceListener l = new IDominoPreferenceListener() {
			public void preferenceChanged(DominoPreferenceChangeEvent event) {
				events.add(event);
			}
		};
		mgr.addPreferenceListener(l);
		try {
			// Notifies with event type 50 and no extra properties; the stored value changes while
			// the default stays true, as the next two reads show.
			mgr.setValue("domino.prefs.show.TempWarning", "false", true, 50, null);
			assertFalse(mgr.getBooleanValue("domino.prefs.show.TempWarning", false));
			assertTrue(mgr.getBooleanValue("domino.prefs.show.TempWarning", true));
			assertEquals(1, events.size());
			assertEquals(50, events.get(0).getType());
			assertEquals("true", events.get(0).getProperty("old.value"));
			assertEquals("false", events.get(0).getProperty("new.value"));
			// the same value again changes nothing and tells nobody
			mgr.setValue("domino.prefs.show.TempWarning", "false", true, 50, null);
			assertEquals(1, events.size());
		} finally {
			mgr.removePreferenceListener(l);
		}
	}
}
