// Stand-in for the maker's data-binding library: the loaders known by id.
package com.ibm.commons.iloader.node;

import java.util.ArrayList;
import java.util.List;

public class LoaderRegistry {
    private static final LoaderRegistry instance = new LoaderRegistry();

    private final List<ILoader> loaders = new ArrayList<ILoader>();

    public static LoaderRegistry getInstance() {
        return instance;
    }

    public synchronized void register(ILoader loader) {
        if (!loaders.contains(loader)) {
            loaders.add(loader);
        }
    }

    public synchronized void unregister(ILoader loader) {
        loaders.remove(loader);
    }

    /** The last registered loader with that id, or null. */
    public synchronized ILoader getLoader(String id) {
        for (int i = loaders.size() - 1; i >= 0; i--) {
            ILoader l = loaders.get(i);
            if (id == null ? l.getId() == null : id.equals(l.getId())) {
                return l;
            }
        }
        return null;
    }
}
