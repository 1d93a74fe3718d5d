// Stand-in for the server host's XPages NSF service (test): records what the preloader asks of it.
package com.ibm.domino.xsp.module.nsf;

import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.HttpService;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records class loads, preloaded module names and rendered pages in concurrent sets, so the test
 * thread can poll them while the preloader fills them.
 */
public class NSFService extends HttpService {

    public final Set<String> loadedClasses = ConcurrentHashMap.newKeySet();
    public final Set<String> preloadedModules = ConcurrentHashMap.newKeySet();
    public final Set<String> renderedPages = ConcurrentHashMap.newKeySet();

    /**
     * Each loadClass call through this loader adds the name before delegating to the parent, so
     * names that then fail with ClassNotFoundException are recorded too.
     */
    private final ClassLoader serviceClassLoader = new ClassLoader(NSFService.class.getClassLoader()) {
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            loadedClasses.add(name);
            return super.loadClass(name, resolve);
        }
    };

    public NSFService(LCDEnvironment environment) {
        super(environment);
    }

    public ClassLoader getServiceClassLoader() {
        return serviceClassLoader;
    }

    public void preloadModule(String moduleName) {
        preloadedModules.add(moduleName);
    }

    /**
     * Adds no modules to the list.
     */
    public void getModules(List<ComponentModule> moduleList) {
    }

    /**
     * Handles any path containing ".nsf" and records "contextPath+path method user", for example
     * "/b.nsf/home.xsp GET Anonymous". Any other path returns false and is left unhandled here.
     */
    public boolean doService(String contextPath, String path, HttpSessionAdapter session,
            HttpServletRequestAdapter request, HttpServletResponseAdapter response) {
        if (path.contains(".nsf")) {
            renderedPages.add(contextPath + path + " " + request.getMethod() + " " + request.getUserPrincipal().getName());
            return true;
        }
        return false;
    }
}
