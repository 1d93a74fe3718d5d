/*
 * Base class for a module. Subclasses supply the class loader, the resources and the lookup from a
 * path to a servlet. This class keeps the servlet context, its attribute table and the session
 * map, and runs servlets under the module's class loader. initModule must run before requests,
 * because it creates the context that getServletContext returns. destroyModule runs the subclass
 * teardown, then drops the sessions and the attributes. doService wraps a request from the host
 * adapters in the module's own request and response, while doDispatchService serves requests that
 * are already servlet objects. Both end in service(), which swaps the thread's context class
 * loader around the call.
 */
package com.ibm.designer.runtime.domino.adapter;

import com.ibm.designer.runtime.domino.adapter.servlet.LCDAdapterHttpServletRequest;
import com.ibm.designer.runtime.domino.adapter.servlet.LCDAdapterHttpServletResponse;
import com.ibm.designer.runtime.domino.adapter.servlet.LCDAdapterHttpSession;
import com.ibm.designer.runtime.domino.adapter.servlet.LCDAdapterServletConfig;
import com.ibm.designer.runtime.domino.adapter.servlet.LCDAdapterServletContext;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A module of an HttpService: a set of resources and servlets sharing one servlet context, one
 * class loader and the sessions of its users.
 */
public abstract class ComponentModule {

    private LCDEnvironment environment;
    private HttpService service;
    private String moduleName;
    private boolean comparePaths;
    private LCDAdapterServletContext servletContext;
    /**
     * The attributes live on the module, so they outlast any single request. They are cleared only
     * by destroyModule.
     */
    private Hashtable<String,Object> servletContextAttributes = new Hashtable<String,Object>();
    /**
     * Sessions are keyed by session id. HashMap is not synchronized, so every access below locks
     * the map itself: getSession, addSession, checkTimeout and destroyModule.
     */
    private Map<String,LCDAdapterHttpSession> sessions = new HashMap<String,LCDAdapterHttpSession>();

    public ComponentModule(LCDEnvironment environment, HttpService service, String moduleName, boolean comparePaths) {
        this.environment = environment;
        this.service = service;
        this.moduleName = moduleName;
        this.comparePaths = comparePaths;
    }

    public LCDEnvironment getEnvironment() {
        return environment;
    }

    public HttpService getService() {
        return service;
    }

    public String getModuleName() {
        return moduleName;
    }

    // ======================================================================
    // Life cycle
    // ======================================================================

    public void initModule() {
        // The context is created before doInitModule, so subclass initialization can already use
        // getServletContext.
        servletContext = new LCDAdapterServletContext(this, null);
        doInitModule();
    }

    public void destroyModule() {
        // The subclass teardown runs first, while sessions and context attributes are still
        // present; they are cleared afterwards.
        doDestroyModule();
        synchronized(sessions) {
            sessions.clear();
        }
        servletContextAttributes.clear();
    }

    protected abstract void doInitModule();

    protected abstract void doDestroyModule();

    public abstract boolean shouldRefresh();

    public abstract boolean refresh();

    // ======================================================================
    // Resources and servlets
    // ======================================================================

    public abstract ClassLoader getModuleClassLoader();

    public abstract boolean exists();

    public abstract InputStream getResourceAsStream(String name);

    public abstract boolean getResourceAsStream(OutputStream os, String name);

    public abstract Set<String> getResourcePaths(String path);

    public abstract URL getResource(String resource) throws MalformedURLException;

    /**
     * Returns the servlet serving the path, null when none does.
     */
    public abstract ServletMatch getServlet(String path) throws ServletException;

    /**
     * The context class loader is switched to the module's loader for the constructor and init, so
     * classes they load by context come from the module. The finally block restores the caller's
     * loader even when creation fails.
     */
    public Servlet createServlet(Class<?> servletClass, String servletName, Map params) throws ServletException {
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(getModuleClassLoader());
        try {
            Servlet servlet = (Servlet)servletClass.getDeclaredConstructor().newInstance();
            servlet.init(new LCDAdapterServletConfig(this, servletName, params));
            return servlet;
        } catch(ServletException ex) {
            throw ex;
        } catch(Exception ex) {
            throw (ServletException)new ServletException(ex.toString()).initCause(ex);
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    public Servlet createServlet(String className, String servletName, Map params) throws ServletException {
        try {
            // The class is resolved through the module's loader, before the loader swap in the
            // other overload. A class that is not found becomes a ServletException in the same
            // way.
            return createServlet(getModuleClassLoader().loadClass(className), servletName, params);
        } catch(ClassNotFoundException ex) {
            throw (ServletException)new ServletException(ex.toString()).initCause(ex);
        }
    }

    public LCDAdapterServletContext getServletContext() {
        return servletContext;
    }

    public Hashtable<String,Object> getServletContextAttributes() {
        return servletContextAttributes;
    }

    // ======================================================================
    // Sessions
    // ======================================================================

    /**
     * Sessions are kept by the module from one request to the next.
     */
    public boolean isPersistentSessions() {
        // This class always returns true; subclasses may override it.
        return true;
    }

    /**
     * Session timeout, in minutes.
     */
    public int getSessionTimeout() {
        // This is the default for modules that do not override it.
        return 30;
    }

    public LCDAdapterHttpSession getSession(String id) {
        synchronized(sessions) {
            return sessions.get(id);
        }
    }

    public void addSession(String id, LCDAdapterHttpSession session) {
        synchronized(sessions) {
            sessions.put(id, session);
        }
    }

    /**
     * Drops the sessions not used for longer than their maximum inactive interval.
     */
    public void checkTimeout(long now) {
        synchronized(sessions) {
            for(Iterator<LCDAdapterHttpSession> it=sessions.values().iterator(); it.hasNext(); ) {
                LCDAdapterHttpSession s = it.next();
                // now is in milliseconds, and the maximum interval is in seconds, hence the
                // multiplication by 1000L, done as a long so it cannot overflow int. A session
                // with an interval of zero or less never expires here. Example: with an interval
                // of 1800 and a last access at 1,000,000, the session is dropped once now exceeds
                // 2,800,000. Removing through the iterator keeps the loop valid.
                if(s.getMaxInactiveInterval()>0 && s.getLastAccessedTime()+s.getMaxInactiveInterval()*1000L<now) {
                    it.remove();
                }
            }
        }
    }

    // ======================================================================
    // Service
    // ======================================================================

    public void doService(String contextPath, String path, final HttpSessionAdapter sessionAdapter, final HttpServletRequestAdapter servletRequestAdapter, HttpServletResponseAdapter servletResponseAdapter)
            throws ServletException, IOException {
        ServletMatch match = getServlet(path);
        // When no servlet matches, the request gets a 404 and no session is touched.
        if(match==null) {
            servletResponseAdapter.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        if(sessionAdapter!=null) {
            // The last access time is refreshed before the servlet runs, and only when the host
            // supplied a session.
            LCDAdapterHttpSession.updateSessionLastAccess(this, sessionAdapter.getId());
        }
        LCDAdapterHttpServletRequest request = new LCDAdapterHttpServletRequest(this, servletRequestAdapter, contextPath, match.getServletPath(), match.getPathInfo()) {
            // Inside this anonymous request, this is the request, so the module is passed as
            // ComponentModule.this. Without a host session there is no session. Otherwise the host
            // session is adapted for this module and checked for logout against the raw request.
            protected HttpSession createSession() {
                if(sessionAdapter==null) {
                    return null;
                }
                LCDAdapterHttpSession session = LCDAdapterHttpSession.getAdaptedSession(ComponentModule.this, sessionAdapter, getServletContext());
                session.checkLogout(servletRequestAdapter);
                return session;
            }
        };
        LCDAdapterHttpServletResponse response = new LCDAdapterHttpServletResponse(this, servletResponseAdapter);
        service(match.getServlet(), request, response);
    }

    public void doDispatchService(String contextPath, String path, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        ServletMatch match = getServlet(path);
        if(match==null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // The dispatched request and response are used as given, with no wrapping and no session
        // update.
        service(match.getServlet(), request, response);
    }

    private void service(Servlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // The servlet runs under the module's class loader, and the caller's loader is restored in
        // finally, even when the servlet throws.
        Thread.currentThread().setContextClassLoader(getModuleClassLoader());
        try {
            servlet.service(request, response);
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }
}
