// Stand-in for the maker's XPages runtime: where the configuration files' resource bundles come from.
package com.ibm.xsp.registry.config;

import java.util.Locale;
import java.util.ResourceBundle;

public interface ResourceBundleSource {

    /** The bundle with this base name (a '/'- or '.'-separated path), or null. */
    public ResourceBundle getBundle(String baseName, Locale locale);
}
