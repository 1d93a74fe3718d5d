// Stand-in for the maker's scripting framework: the plug-in of the scripting framework (its preference store).
package com.ibm.designer.domino.scripting;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class LWPDScriptingPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.ibm.designer.scripting"; //$NON-NLS-1$

    private static LWPDScriptingPlugin plugin;

    public LWPDScriptingPlugin() {
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static LWPDScriptingPlugin getDefault() {
        return plugin;
    }
}
