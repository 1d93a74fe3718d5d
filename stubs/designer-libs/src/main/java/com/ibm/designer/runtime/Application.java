// Stand-in for the maker's XPages runtime: an application over its execution context (files, class loader, properties).
package com.ibm.designer.runtime;

import java.util.HashMap;
import java.util.Map;

import com.ibm.commons.vfs.VFS;

public class Application {

    /** Finds the application that the current caller works with. */
    public static interface IApplicationFinder {
        public Application get();
    }

    private static IApplicationFinder applicationFinder;

    public static IApplicationFinder getApplicationFinder() {
        return applicationFinder;
    }

    public static void setApplicationFinder(IApplicationFinder finder) {
        applicationFinder = finder;
    }

    /** The application of the current caller, or null. */
    public static Application get() {
        IApplicationFinder f = applicationFinder;
        return f != null ? f.get() : null;
    }

    private final IAppExecutionContext context;
    private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

    public Application(IAppExecutionContext context) throws ApplicationException {
        if (context == null) {
            throw new ApplicationException("No execution context"); //$NON-NLS-1$
        }
        this.context = context;
    }

    public IAppExecutionContext getExecutionContext() {
        return context;
    }

    public VFS getVFS() {
        return context.getVFS();
    }

    public ClassLoader getClassLoader() {
        return context.getContextClassLoader();
    }

    /** Loads a class through the context's class loader; loaded classes are kept until {@link #clearCachedClasses()}. */
    public synchronized Class<?> loadClass(String name) throws ClassNotFoundException {
        Class<?> c = classes.get(name);
        if (c == null) {
            c = Class.forName(name, false, getClassLoader());
            classes.put(name, c);
        }
        return c;
    }

    /** Forgets the loaded classes, so that changed classes are loaded again. */
    public synchronized void clearCachedClasses() {
        classes.clear();
    }
}
