/*
 * Registers the default for the remove-working-set prompt preference.
 */
package com.ibm.designer.domino.navigator.workingset;

import com.ibm.designer.domino.preferences.AbstractDominoPreferenceInitializer;

/**
 * Initializes the preference default values.
 */

public class RemoveWorkingSetPreferenceInitializer extends AbstractDominoPreferenceInitializer {

	public RemoveWorkingSetPreferenceInitializer() {
	}

	/**
	 * The prompt defaults to true, so it shows until the user turns it off.
	 */
	public void initializeDefaultPreferences() {
		/**
		 * setDefault(<string> prefKeyName, <boolean> defaultValue)
		 */
		prefMgr.setDefault("domino.prefs.keys.remove.workingset.prompt",
				true);
	}

}
