/*
 * Points the preferences plug-in at an in-memory store and runs the contributed initializer once
 * to fill in defaults. The test then reads and writes team settings through DDTeamPreferencePage's
 * static methods.
 */
package com.ibm.designer.domino.team;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.designer.domino.preferences.PreferencesInitializer;
import com.ibm.designer.domino.team.pref.DDTeamPreferencePage;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/** The source control preferences: their defaults come from the contributed initializer. */
public class TeamPreferencesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		ExtensionRegistryFixture.install();
		final IPreferenceStore store = new PreferenceStore();
		// Overriding getPreferenceStore makes this Activator hand out the in-memory
		// PreferenceStore, which has no backing file.
		new com.ibm.designer.domino.preferences.Activator() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		new PreferencesInitializer().initializeDefaultPreferences();
	}

	@Test
	public void automaticSyncIsOnByDefaultAndTheHelperPanelCanBeSwitchedOff() {
		assertTrue(DDTeamPreferencePage.isAutoExportEnabled());
		assertTrue(DDTeamPreferencePage.isAutoImportEnabled());
		assertTrue(DDTeamPreferencePage.showHelperPanel());
		// Switching the panel off and back on shows that both values are stored, not just read
		// from the default.
		DDTeamPreferencePage.setShowHelperPanel(false);
		assertFalse(DDTeamPreferencePage.showHelperPanel());
		DDTeamPreferencePage.setShowHelperPanel(true);
		assertTrue(DDTeamPreferencePage.showHelperPanel());
	}
}
