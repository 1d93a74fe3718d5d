/*
 * Each test gets a new shell, which is disposed after it; without a display the tests are skipped
 * rather than failed. The activator with an in-memory store is created only once per run.
 */
package com.ibm.designer.domino.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.ibm.designer.testing.ExtensionRegistryFixture;

/** A page shows the stored values and OK saves what was changed. */
public class PreferencePagesUiTest {

	private Shell shell;

	@Before
	public void setUp() throws Exception {
		Display display = null;
		try {
			// On a machine with no display this throws; assumeNoException turns that into a
			// skipped test instead of a failure.
			display = Display.getDefault();
		} catch (SWTError | UnsatisfiedLinkError e) {
			Assume.assumeNoException("no display", e);
		}
		shell = new Shell(display);
		ExtensionRegistryFixture.install();
		// setUp runs before every test, so the activator is created only when none exists yet.
		if (Activator.getDefault() == null) {
			final IPreferenceStore store = new PreferenceStore();
			new Activator() {
				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			};
		}
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/**
	 * Finds the page's binding for a key; an unknown key fails the test with that key as the
	 * message.
	 */
	private static PreferenceWidget field(DominoPreferencePage page, String key) {
		for (PreferenceWidget pw : page.preferenceWidgets) {
			if (key.equals(pw.getPreferenceKey())) {
				return pw;
			}
		}
		throw new AssertionError(key);
	}

	@Test
	public void aChangeIsSavedOnOkAndShownAgain() {
		DominoPreferenceManager mgr = DominoPreferenceManager.getInstance();
		// Starts from false, so ticking the box is a real change for the save to make.
		mgr.setValue("domino.prefs.editor.show.returns", "false");
		UiControlsPreferencePage2 page = new UiControlsPreferencePage2();
		page.createControl(shell);
		((Button) field(page, "domino.prefs.editor.show.returns").getWidget()).setSelection(true);
		// the snippet length stays disabled and empty: it does not hold the page back
		assertTrue(page.performOk());
		assertEquals("true", mgr.getValue("domino.prefs.editor.show.returns", false));

		UiControlsPreferencePage2 again = new UiControlsPreferencePage2();
		again.createControl(shell);
		assertTrue(((Button) field(again, "domino.prefs.editor.show.returns").getWidget()).getSelection());
	}
}
