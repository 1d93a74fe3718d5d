/*
 * Builds a preference page of four checkboxes, one per team key, and offers static accessors that
 * read or write those keys through the shared preference manager singleton. Defaults come from the
 * initializer, so the key strings in both classes must stay identical.
 */
package com.ibm.designer.domino.team.pref;

import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.DominoPreferencePage;
import com.ibm.designer.domino.team.ResourceHandler;

import org.eclipse.ui.IWorkbench;

public class DDTeamPreferencePage extends DominoPreferencePage {

    public static final String KEY_AUTO_EXPORT = "domino.prefs.keys.team.export.auto"; //$NON-NLS-1$

    public static final String KEY_AUTO_IMPORT = "domino.prefs.keys.team.import.auto"; //$NON-NLS-1$

    public static final String KEY_SHOW_HELP = "domino.prefs.keys.team.showhelp"; //$NON-NLS-1$

    /**
     * Needs no workbench state; the checkbox fields are built in createPageContents.
     */
    public void init(IWorkbench workbench) {
    }

    @Override
    protected void createPageContents() {
        createGeneralPreferences();
    }

    private void createGeneralPreferences() {
        // The binary DXL key is a literal repeated in the initializer rather than a constant, so
        // both copies must change together.
        addField("domino.prefs.keys.team.binary.dxl", ResourceHandler.getString("JLibRootPreferencePage.UseEclipsebasedEditor"), //$NON-NLS-1$ //$NON-NLS-2$
                TYPE_CHECKBOX);
        addField(KEY_AUTO_EXPORT, ResourceHandler.getString("DDTeamPreferencePage.Enableautomaticexportofthedesigne"), //$NON-NLS-1$
                TYPE_CHECKBOX);
        addField(KEY_AUTO_IMPORT, ResourceHandler.getString("DDTeamPreferencePage.Enableautomaticimportofthedesigne"), //$NON-NLS-1$
                TYPE_CHECKBOX);
        addField(KEY_SHOW_HELP, ResourceHandler.getString("DDTeamPreferencePage.ShowHelperpanelinSetUpwizard"), //$NON-NLS-1$
                TYPE_CHECKBOX);
    }

    /**
     * Passes false as the fallback to getBooleanValue, while the initializer registers true as the
     * default.
     */
    public static boolean isAutoImportEnabled() {
        return DominoPreferenceManager.getInstance().getBooleanValue(KEY_AUTO_IMPORT, false);
    }

    public static boolean isAutoExportEnabled() {
        return DominoPreferenceManager.getInstance().getBooleanValue(KEY_AUTO_EXPORT, false);
    }

    public static boolean showHelperPanel() {
        return DominoPreferenceManager.getInstance().getBooleanValue(KEY_SHOW_HELP, false);
    }

    public static void setShowHelperPanel(boolean value) {
        // Stores the string "true" or "false", which showHelperPanel reads back through
        // getBooleanValue.
        DominoPreferenceManager.getInstance().setValue(KEY_SHOW_HELP, Boolean.valueOf(value).toString());
    }
}
