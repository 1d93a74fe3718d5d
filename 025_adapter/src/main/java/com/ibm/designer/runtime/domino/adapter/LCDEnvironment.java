/*
 * Builds the process-wide list of HttpServices on the first getInstance and routes host calls
 * through it. doService offers a request to each service in priority order until one accepts it.
 * checkTimeout visits every service and then every module, and tellCommand returns the first
 * non-null answer. initServices fills the list from an AdminService, the OSGiModules setting, the
 * XPages NSF service class and the HttpServices setting. It then sorts the list and may start a
 * preloader thread. destroyService shuts the services down and clears the singleton, so the next
 * getInstance builds a new environment.
 */
package com.ibm.designer.runtime.domino.adapter;

import com.ibm.designer.runtime.domino.adapter.admin.AdminService;
import com.ibm.designer.runtime.domino.adapter.mashupmaker.OSGiService;
import com.ibm.designer.runtime.domino.adapter.preload.XPagesPreloader;
import com.ibm.designer.runtime.domino.adapter.servlet.LCDAdapterHttpSession;
import com.ibm.designer.runtime.domino.adapter.servlet.LCDAdapterServletContext;
import com.ibm.designer.runtime.domino.bootstrap.BootstrapEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.LCDRequestHandler;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;
import com.ibm.domino.napi.NException;
import com.ibm.domino.napi.c.Os;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.ServletException;

/**
 * The adapter environment: holds the HttpServices and hands them the requests of the server host.
 * <p>
 * notes.ini settings: OSGiModules (name|web app folder|servlet class, comma separated; a relative
 * folder is taken in the data folder), HttpServices (more service classes with an LCDEnvironment
 * constructor), XPagesPreload=1 with XPagesPreloadDB (the NSFs to preload, comma separated).
 */
public class LCDEnvironment implements LCDRequestHandler {

    private static final String NSF_SERVICE = "com.ibm.domino.xsp.module.nsf.NSFService"; //$NON-NLS-1$

    /**
     * getInstance is static synchronized and destroyService locks LCDEnvironment.class, so both
     * use the class lock and cannot interleave.
     */
    private static LCDEnvironment instance;

    private List<HttpService> services = new ArrayList<HttpService>();

    public static synchronized LCDEnvironment getInstance() {
        if(instance==null) {
            instance = new LCDEnvironment();
            // initServices runs while the lock is held, so a second caller waits until the list is
            // complete.
            instance.initServices();
        }
        return instance;
    }

    protected LCDEnvironment() {
    }

    protected void initServices() {
        services.add(new AdminService(this));
        for(String module : split(getSetting("OSGiModules"))) { //$NON-NLS-1$
            // Each entry has three parts: module name, web app folder and servlet class. With
            // fewer parts, p[1] or p[2] throws and getInstance fails. Example:
            // "docs|web/docs|my.DocServlet" gives module "docs" serving the folder web/docs under
            // the data folder.
            String[] p = module.split("\\|"); //$NON-NLS-1$
            File webApp = new File(p[1].trim());
            if(!webApp.isAbsolute()) {
                webApp = new File(getBootstrapEnvironment().getNotesDataDir(), p[1].trim());
            }
            services.add(new OSGiService(this, p[0].trim(), p[2].trim(), webApp));
        }
        // the host's XPages NSF service (in its XPages runtime, where the host has one), then the settings' services
        List<String> classNames = split(getSetting("HttpServices")); //$NON-NLS-1$
        // split returns a new ArrayList, so inserting at index 0 is allowed. The NSF class is
        // tried before the classes from the setting.
        classNames.add(0, NSF_SERVICE);
        for(String className : classNames) {
            try {
                // Each class is loaded through the bootstrap's lib class loader and built through
                // a public constructor taking an LCDEnvironment. A missing NSF service class is
                // skipped silently. Any other failure prints a stack trace and skips only that
                // class.
                Class<?> c = getBootstrapEnvironment().getLibClassLoader().loadClass(className);
                services.add((HttpService)c.getConstructor(LCDEnvironment.class).newInstance(this));
            } catch(ClassNotFoundException ex) {
                if(!NSF_SERVICE.equals(className)) {
                    ex.printStackTrace();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        // Highest priority first
        Collections.sort(services, new Comparator<HttpService>() {
            public int compare(HttpService s1, HttpService s2) {
                // The comparison is reversed: priorities 10 and 5 give 5 - 10 = -5, so the service
                // with priority 10 comes first.
                return s2.getPriority()-s1.getPriority();
            }
        });
        // Preloading starts only when the setting is exactly "1". The preloader runs on a daemon
        // thread, so it does not keep the JVM alive, and it starts after the service list is
        // sorted.
        if("1".equals(getSetting("XPagesPreload"))) { //$NON-NLS-1$ //$NON-NLS-2$
            String[] preloads = split(getSetting("XPagesPreloadDB")).toArray(new String[0]); //$NON-NLS-1$
            Thread t = new Thread(new XPagesPreloader(this, preloads), "XPages Preloader"); //$NON-NLS-1$
            t.setDaemon(true);
            t.start();
        }
    }

    private static String getSetting(String name) {
        try {
            // A failed read prints its trace and returns null, which split turns into an empty
            // list, so it acts like an unset setting.
            return Os.OSGetEnvironmentString(name);
        } catch(NException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Splits on commas, trims each part and drops empty parts; null gives an empty list. Example:
     * " a, ,b " gives [a, b].
     */
    private static List<String> split(String s) {
        List<String> list = new ArrayList<String>();
        if(s!=null) {
            for(String e : s.split(",")) { //$NON-NLS-1$
                if(e.trim().length()>0) {
                    list.add(e.trim());
                }
            }
        }
        return list;
    }

    public BootstrapEnvironment getBootstrapEnvironment() {
        return BootstrapEnvironment.getInstance();
    }

    public List<HttpService> getServices() {
        return services;
    }

    /**
     * The modules of all the services.
     */
    public List<ComponentModule> getActiveModules() {
        List<ComponentModule> modules = new ArrayList<ComponentModule>();
        for(HttpService s : services) {
            // Each service appends its modules to the shared list. Null entries are then all
            // removed, so callers can use every element.
            s.getModules(modules);
        }
        modules.removeAll(Collections.singleton(null));
        return modules;
    }

    public String[] getLoadedModuleNames() {
        List<ComponentModule> modules = getActiveModules();
        String[] names = new String[modules.size()];
        for(int i=0; i<names.length; i++) {
            // The names keep the order of getActiveModules: the service order, then each service's
            // own order.
            names[i] = modules.get(i).getModuleName();
        }
        return names;
    }

    public void contextInitialized(LCDAdapterServletContext context) {
        // The message is formatted only when trace debugging is on.
        if(AdapterLogger.ADAPTER.isTraceDebugEnabled()) {
            AdapterLogger.ADAPTER.traceDebug("Servlet context initialized for {0}", context.getServletContextName()); //$NON-NLS-1$
        }
    }

    public void sessionCreated(LCDAdapterHttpSession session) {
        if(AdapterLogger.ADAPTER.isTraceDebugEnabled()) {
            AdapterLogger.ADAPTER.traceDebug("Session created for {0}", session.getModule().getModuleName()); //$NON-NLS-1$
        }
    }

    // ======================================================================
    // Request handler
    // ======================================================================

    public boolean doService(String contextPath, String path, HttpSessionAdapter httpSessionAdapter, HttpServletRequestAdapter servletRequest, HttpServletResponseAdapter servletResponse)
            throws ServletException, IOException {
        for(HttpService s : services) {
            // The first service that returns true ends the search. False means no service accepted
            // the request, and the caller must answer it.
            if(s.doService(contextPath, path, httpSessionAdapter, servletRequest, servletResponse)) {
                return true;
            }
        }
        return false;
    }

    public void checkTimeout(long now) {
        for(HttpService s : services) {
            s.checkTimeout(now);
        }
        // Modules are checked after their services, through a freshly built list of active
        // modules.
        for(ComponentModule m : getActiveModules()) {
            m.checkTimeout(now);
        }
    }

    public Object tellCommand(String command) {
        for(HttpService s : services) {
            Object result = s.tellCommand(command);
            // The first non-null answer wins, and null means no service knew the command.
            if(result!=null) {
                return result;
            }
        }
        return null;
    }

    public void destroyService() {
        synchronized(LCDEnvironment.class) {
            for(HttpService s : services) {
                s.destroyService();
            }
            services.clear();
            // The singleton is cleared only when it is this object, so destroying an older
            // environment does not drop a newer one. The list is cleared, so this object's
            // doService returns false from then on.
            if(instance==this) {
                instance = null;
            }
        }
    }
}
