// Stand-in for the maker's scripting framework: the scripting engines contributed to the scriptEngines extension point.
package com.ibm.designer.domino.scripting;

import com.ibm.designer.domino.scripting.internal.ScriptEngineElement;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ScriptEngineRegistry {

    public static final String EXTENSION_POINT_ID = LWPDScriptingPlugin.PLUGIN_ID + ".scriptEngines"; //$NON-NLS-1$

    private static final ScriptEngineRegistry instance = new ScriptEngineRegistry();

    public static ScriptEngineRegistry getInstance() {
        return instance;
    }

    /** The engine contributed with that id, or null. */
    public ScriptEngineElement findEngine(String engineId) {
        if (engineId == null || Platform.getExtensionRegistry() == null) {
            return null;
        }
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID)) {
            if ("engine".equals(e.getName()) && engineId.equals(e.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
                return new ScriptEngineElement(e);
            }
        }
        return null;
    }
}
