/*
 * Registers defaults for four Java library preferences through the inherited prefMgr: the first
 * two keys default to on and the last two to off. JLibRootPreferencePage shows the same keys as
 * checkboxes.
 */
package com.ibm.designer.domino.ide.resources.pref;

import com.ibm.designer.domino.preferences.AbstractDominoPreferenceInitializer;

public class JLibPreferenceInitializer extends AbstractDominoPreferenceInitializer {

	public void initializeDefaultPreferences() {
		initGeneralPreferences();
	}
	
	private void initGeneralPreferences() {
		prefMgr.setDefault("domino.prefs.keys.jlib.editor.choice", true);
		prefMgr.setDefault("domino.prefs.keys.jlib.prompt.saveerrors", true);
		prefMgr.setDefault("domino.prefs.keys.jlib.refactor.reflibs", false);
		prefMgr.setDefault("domino.prefs.keys.jlib.saveparent.witheditor", false);
	}

}
