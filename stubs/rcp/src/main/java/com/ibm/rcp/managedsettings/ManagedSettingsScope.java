// Stand-in for the client host's managed settings (administrator-pushed desktop settings): read from files.
package com.ibm.rcp.managedsettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Each qualifier's settings are the file {@code <designer.data.dir>/managedsettings/<qualifier>.prefs}
 * (a properties file). A key {@code k} is locked (read-only) when the file holds {@code k.readonly=true}.
 */
public class ManagedSettingsScope implements IScopeContext {

    public static final String SCOPE = "managedsettings"; //$NON-NLS-1$

    public static File getSettingsDir() {
        String dir = System.getProperty("designer.data.dir", //$NON-NLS-1$
                System.getProperty("user.home") + File.separator + "designer-data"); //$NON-NLS-1$ //$NON-NLS-2$
        return new File(dir, SCOPE);
    }

    public String getName() {
        return SCOPE;
    }

    /** One node per settings file, so that all its callers see and write the same settings. */
    private static final Map<File, IEclipsePreferences> NODES = new HashMap<File, IEclipsePreferences>();

    public IEclipsePreferences getNode(String qualifier) {
        synchronized (NODES) {
            return NODES.computeIfAbsent(new File(getSettingsDir(), qualifier), f -> new SettingsNode(qualifier));
        }
    }

    public IPath getLocation() {
        return new Path(getSettingsDir().getAbsolutePath());
    }

    public boolean isReadOnly(String qualifier, String key) {
        return getNode(qualifier).getBoolean(key + ".readonly", false); //$NON-NLS-1$
    }

    private static class SettingsNode extends EclipsePreferences {
        SettingsNode(String qualifier) {
            super(null, qualifier);
            try {
                if (getLocation().toFile().isFile()) {
                    load();
                }
            } catch (BackingStoreException e) {
                // unreadable settings file: no managed settings
            }
        }

        /** The host writes a changed setting through to its file at once. */
        public void put(String key, String value) {
            super.put(key, value);
            try {
                save();
            } catch (BackingStoreException e) {
                // unwritable settings file: the change lasts for this node only
            }
        }

        protected IPath getLocation() {
            return new Path(new File(getSettingsDir(), name + ".prefs").getAbsolutePath()); //$NON-NLS-1$
        }
    }
}
