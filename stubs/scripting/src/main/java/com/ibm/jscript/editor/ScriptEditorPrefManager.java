// Stand-in for the maker's JavaScript editor: reads the script editors' preferences (the scripting plug-in's store).
package com.ibm.jscript.editor;

import com.ibm.designer.domino.scripting.LWPDScriptingPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class ScriptEditorPrefManager {

    private static final ScriptEditorPrefManager instance = new ScriptEditorPrefManager();

    public static ScriptEditorPrefManager getInstance() {
        return instance;
    }

    public IPreferenceStore getPreferenceStore() {
        LWPDScriptingPlugin plugin = LWPDScriptingPlugin.getDefault();
        return plugin == null ? null : plugin.getPreferenceStore();
    }

    /** The value of the key, or its default value when defaultValue is true; "" when there is no store. */
    public String getValue(String key, boolean defaultValue) {
        IPreferenceStore store = getPreferenceStore();
        if (store == null) {
            return ""; //$NON-NLS-1$
        }
        return defaultValue ? store.getDefaultString(key) : store.getString(key);
    }
}
