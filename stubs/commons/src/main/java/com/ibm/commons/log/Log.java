// Stand-in for the maker's commons logging library: the registry of named loggers.
package com.ibm.commons.log;

import java.util.HashMap;
import java.util.Map;

public class Log {

    private static final Map<String, LogMgr> loggers = new HashMap<String, LogMgr>();

    /** Returns the logger with that id, creating it with its description the first time. */
    public static synchronized LogMgr load(String id, String description) {
        LogMgr mgr = loggers.get(id);
        if (mgr == null) {
            mgr = new LogMgr(id, description);
            loggers.put(id, mgr);
        }
        return mgr;
    }

    public static LogMgr load(String id) {
        return load(id, id);
    }

    /** Returns the logger named after the package of that class. */
    public static LogMgr get(Class<?> c) {
        String name = c.getName();
        int dot = name.lastIndexOf('.');
        return load(dot > 0 ? name.substring(0, dot) : name);
    }
}
