// Stand-in for the maker's XPages runtime: keeps an application's registry in step with its configuration files.
package com.ibm.xsp.library;

import com.ibm.xsp.registry.FacesSharableRegistry;

public interface ConfigFileMaintainer {

    /** The registry, loaded on first use. */
    public FacesSharableRegistry getRegistry();

    public boolean isRegistryLoaded();

    public void reloadAllConfigFiles();

    /** True when the application's properties changed in a way that changes the registry. */
    public boolean configPropertiesChanged();

    public void configFileChanged(String path);

    public void configFileAdded(String path);

    public void configFileRemoved(String path);

    public void refreshReferences();
}
