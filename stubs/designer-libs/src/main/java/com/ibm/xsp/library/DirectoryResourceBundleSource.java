// Stand-in for the maker's XPages runtime: resource bundles read from .properties files under a directory.
package com.ibm.xsp.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import com.ibm.xsp.registry.config.ResourceBundleSource;

public class DirectoryResourceBundleSource implements ResourceBundleSource {

    private final File directory;
    private final boolean fallbackToDefault;

    /** With fallbackToDefault, a locale without its own file gets the base file. */
    public DirectoryResourceBundleSource(File directory, boolean fallbackToDefault) {
        this.directory = directory;
        this.fallbackToDefault = fallbackToDefault;
    }

    public ResourceBundle getBundle(String baseName, Locale locale) {
        String base = baseName.replace('.', '/');
        if (base.startsWith("/")) { //$NON-NLS-1$
            base = base.substring(1);
        }
        if (locale != null) {
            String[] suffixes = { "_" + locale.toString(), "_" + locale.getLanguage() }; //$NON-NLS-1$ //$NON-NLS-2$
            for (String suffix : suffixes) {
                ResourceBundle b = read(new File(directory, base + suffix + ".properties")); //$NON-NLS-1$
                if (b != null) {
                    return b;
                }
            }
            if (!fallbackToDefault) {
                return null;
            }
        }
        return read(new File(directory, base + ".properties")); //$NON-NLS-1$
    }

    private ResourceBundle read(File f) {
        if (!f.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(f);
            try {
                return new PropertyResourceBundle(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
