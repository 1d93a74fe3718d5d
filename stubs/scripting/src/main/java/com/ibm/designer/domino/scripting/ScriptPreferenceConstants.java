// Stand-in for the maker's scripting framework: preference keys of the script editors.
package com.ibm.designer.domino.scripting;

public interface ScriptPreferenceConstants {

    /** Whether advanced JavaScript libraries and members are listed (the key the script editors' check box writes). */
    public static final String PREF_SHOW_ADVANCED_JAVASCRIPT = "domino.prefs.script.show.advanced"; //$NON-NLS-1$
}
