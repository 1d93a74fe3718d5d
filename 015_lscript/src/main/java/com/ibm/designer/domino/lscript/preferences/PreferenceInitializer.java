/*
 * Registers default values for the editor's preferences, which a preference store returns until a
 * user stores a value of their own. initializeDefaultPreferences first fills the store from
 * LSEditor.getPreferenceStoreForDDE with the editor-choice flag. It then fills the store from
 * LSEditor.getPreferenceStore with the flags, delays and template settings that CodeTemplates and
 * other readers look up by the keys in PreferenceConstants.
 */
package com.ibm.designer.domino.lscript.preferences;

import com.ibm.designer.domino.lscript.editor.LSEditor;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer implements PreferenceConstants {

    /*
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
		// Both stores are filled on each call, the DDE store first, and neither method reads what
		// the other one wrote.
		initializePreferencesFromDDE();
		initializePreferencesFromLSEE();
    }

    /**
     * Initializes LSEE specific preference default values
     */
    public void initializePreferencesFromLSEE() { 
        IPreferenceStore store = LSEditor.getPreferenceStore();
        
        store.setDefault(P_PROMPT_SAVE_WITH_ERRORS, true); 
        store.setDefault(P_USE_OUTLINE_SITE_WHEN_AVAILABLE, false);
        // This key is the same string as P_USE_OUTLINE_SITE_WHEN_AVAILABLE, so this call writes
        // that default a second time, and a different default given to either constant changes
        // both.
        store.setDefault(P_OPEN_TO_LAST_EDITED_POSITION, false);
        store.setDefault(P_SHOW_LOCATION_BANNER_AT_TOP, false);
        store.setDefault(P_INCLUDE_OPTION_DECLARE, true);
        // comment stuff
        store.setDefault(P_AUTO_CONTINUE_SINGLE_LINE_COMMENTS, false);
        store.setDefault(P_ENABLE_SIMPLE_COMMENT_FORMATTING, false);
        store.setDefault(P_ENABLE_JAVA_STYLE_COMMENTS, false);
        // The content assist list appears after this many milliseconds.
        store.setDefault(P_CONTENT_ASSIST_DELAY_MS, 200);
        store.setDefault(P_ENABLE_AUTO_INDENT, true);
        // hover help control preferences
        store.setDefault(P_ADDITIONAL_HOVER_HELP_DELAY_MS, 500);
        store.setDefault(P_SHOW_HOVER_HELP_FOR_KEYWORDS, true);
        // templates flag and default
        store.setDefault(P_EDITOR_AUTO_INCLUDE_CODE_TEMPLATES, false);
        // The last edited code template element defaults to the int 0.
        store.setDefault(P_EDITOR_LAST_EDITED_CODE_TEMPLATE_ELEMENT, 0);
        // The comment templates stay an empty string until some are saved.
        store.setDefault(P_EDITOR_COMMENT_TEMPLATES, "");
        // comment templates flag and default
        store.setDefault(P_EDITOR_AUTO_INCLUDE_COMMENT_TEMPLATES, true);
        store.setDefault(P_EDITOR_USE_APOSTROPHES_WITH_COMMENT_TEMPLATES, false);
        
        // save with compile errors flag default
        store.setDefault(P_REMOVE_OBJ_ONSAVING_WITH_ERRORS, false);
        store.setDefault(P_SAVE_ON_RECOMPILATION, false);
        store.setDefault(P_ENABLE_AUTOMATIC_RECOMPILATION, true);
    }
    
    /**
     * Initializes DDE specific preference default values
     */
    public void initializePreferencesFromDDE() {
	    IPreferenceStore store = LSEditor.getPreferenceStoreForDDE();
        store.setDefault(P_USE_ECLIPSE_LS_EDITOR, true);
	}
}
