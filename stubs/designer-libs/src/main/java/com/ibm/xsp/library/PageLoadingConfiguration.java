// Stand-in for the maker's XPages runtime: what a registry is loaded from.
package com.ibm.xsp.library;

import com.ibm.xsp.page.file.PageFileSystem;
import com.ibm.xsp.registry.config.ResourceBundleSource;

public interface PageLoadingConfiguration {

    public ResourceBundleSource getConfigBundleSource();

    public FacesClassLoader getFacesClassLoader();

    public PageFileSystem getPageFileSystem();
}
