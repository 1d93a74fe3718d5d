// Stand-in for the JavaScript development tools (not served by any registry): the JavaScript project nature and model factory.
package org.eclipse.wst.jsdt.core;

import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.eclipse.wst.jsdt.internal.core.JavaProject;

public class JavaScriptCore {

    public static final String PLUGIN_ID = "org.eclipse.wst.jsdt.core"; //$NON-NLS-1$
    public static final String NATURE_ID = PLUGIN_ID + ".jsNature"; //$NON-NLS-1$

    public static final String IGNORE = "ignore"; //$NON-NLS-1$

    /** The JavaScript tools' options, as kept in this plug-in's preferences. */
    public static Hashtable<String, String> getOptions() {
        // Only the keys stored in this plug-in's instance preferences are returned, with no
        // defaults filled in, unlike JSDT's JavaScriptCore, whose options include a default value
        // for every option.
        Hashtable<String, String> options = new Hashtable<String, String>();
        IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
        try {
            for (String key : prefs.keys()) {
                options.put(key, prefs.get(key, "")); //$NON-NLS-1$
            }
        } catch (BackingStoreException e) {
            // no stored options
        }
        return options;
    }

    public static void setOptions(Hashtable<?, ?> options) {
        IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
        for (java.util.Map.Entry<?, ?> e : options.entrySet()) {
            prefs.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
    }

    public static IJavaScriptProject create(IProject project) {
        return project == null ? null : new JavaProject(project);
    }

    public static IIncludePathEntry newSourceEntry(IPath path) {
        return new JavaProject.Entry(IIncludePathEntry.CPE_SOURCE, path);
    }

    public static IIncludePathEntry newContainerEntry(IPath path) {
        return new JavaProject.Entry(IIncludePathEntry.CPE_CONTAINER, path);
    }
}
