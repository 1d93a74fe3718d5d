/*
 * Registers a default of true for each of the four team preference keys; the preference page edits
 * the same keys, so the literal binary DXL key and the page constants must match here.
 */
package com.ibm.designer.domino.team.pref;

import com.ibm.designer.domino.preferences.AbstractDominoPreferenceInitializer;

public class DDTeamPreferenceInitializer extends AbstractDominoPreferenceInitializer {
    
    public void initializeDefaultPreferences() {
        initGeneralPreferences();
    }
    
    private void initGeneralPreferences() {
        prefMgr.setDefault("domino.prefs.keys.team.binary.dxl", true); //$NON-NLS-1$
        prefMgr.setDefault(DDTeamPreferencePage.KEY_AUTO_EXPORT, true);
        prefMgr.setDefault(DDTeamPreferencePage.KEY_AUTO_IMPORT, true);
        prefMgr.setDefault(DDTeamPreferencePage.KEY_SHOW_HELP, true);
    }

}
