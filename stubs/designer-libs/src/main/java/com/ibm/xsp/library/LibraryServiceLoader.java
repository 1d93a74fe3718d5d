// Stand-in for the maker's XPages runtime: finds the registered control libraries.
package com.ibm.xsp.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

public class LibraryServiceLoader {

    private static List<LibraryWrapper> libraries;

    private static synchronized List<LibraryWrapper> load() {
        if (libraries == null) {
            List<LibraryWrapper> list = new ArrayList<LibraryWrapper>();
            ClassLoader cl = LibraryServiceLoader.class.getClassLoader();
            for (XspLibrary lib : ServiceLoader.load(XspLibrary.class, cl)) {
                list.add(new LibraryWrapper(lib));
            }
            libraries = Collections.unmodifiableList(list);
        }
        return libraries;
    }

    /** Every registered library. */
    public static List<LibraryWrapper> getLibraryList() {
        return load();
    }

    /** The library with this id, or null. */
    public static LibraryWrapper getLibrary(String id) {
        if (id == null) {
            return null;
        }
        String trimmed = id.trim();
        for (LibraryWrapper w : load()) {
            if (trimmed.equals(w.getLibraryId())) {
                return w;
            }
        }
        return null;
    }

    /** The libraries that every application uses. */
    public static List<LibraryWrapper> getGlobalLibraryServices() {
        List<LibraryWrapper> result = new ArrayList<LibraryWrapper>();
        for (LibraryWrapper w : load()) {
            if (w.isGlobalScope()) {
                result.add(w);
            }
        }
        return result;
    }

    /** The bundles of the default libraries, which every application's plug-in requires. */
    public static String[] getDefaultPluginIds() {
        List<String> ids = new ArrayList<String>();
        for (LibraryWrapper w : load()) {
            if (w.getWrapped().isDefault() && w.getPluginId() != null && !ids.contains(w.getPluginId())) {
                ids.add(w.getPluginId());
            }
        }
        return ids.toArray(new String[ids.size()]);
    }
}
