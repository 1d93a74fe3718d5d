/*
 * Serves admin requests as a component module with no file content of its own, so every resource
 * lookup returns null, false or an empty set. Every request path is answered by one AdminServlet
 * that is created on first use and reused after that. The servlet is destroyed along with the
 * module. The class loader is the one that loaded this class. It is cached until refresh clears
 * it.
 */
package com.ibm.designer.runtime.domino.adapter.admin;

import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.adapter.ResourceHandler;
import com.ibm.designer.runtime.domino.adapter.ServletMatch;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

/**
 * This {@link ComponentModule} implements a module for admin operations.
 * 
 */
public class AdminModule extends ComponentModule {
    private ClassLoader classLoader;
    private Servlet servlet;

    public AdminModule(LCDEnvironment env, AdminService service) {
        super(env, service, "Domino Administration", false);
    }
    
    @Override
    public boolean shouldRefresh() {
        // Always false, so the module never asks to be refreshed on its own.
        return false;
    }

    @Override
    public boolean refresh() {
        // Dropping the cached loader makes the next getModuleClassLoader call look it up again;
        // the servlet itself is kept.
        classLoader = null;
        return true;
    }        

    @Override
    protected void doInitModule() {
    }

    @Override
    protected void doDestroyModule() {
        // The servlet exists only after the first getServlet call. Setting it to null lets a later
        // getServlet build a fresh one.
        if(servlet!=null) {
            servlet.destroy();
            servlet = null;
        }
    }

    public ClassLoader getModuleClassLoader() {
        if(classLoader==null) {
            classLoader = getClass().getClassLoader();
        }
        return classLoader;
    }

    public boolean exists() {
        return true;
    }

    public InputStream getResourceAsStream(String name) {
        return null;
    }

    public boolean getResourceAsStream(OutputStream os, String name) {
        return false;
    }

    public Set<String> getResourcePaths(String path) {
        return Collections.<String>emptySet();
    }

    public URL getResource(String resource) throws MalformedURLException {
        return null;
    }

    public ServletMatch getServlet(String path) throws ServletException {
        // The first request creates the servlet, and every later request reuses it.
        if(servlet==null) {
            servlet = createServlet();
        }
        // Split the path 
        int pos = path.indexOf('/',1);
        // The search for '/' starts at index 1 to skip the leading slash. For "/.admin/foo/bar",
        // pos is 7, giving servletPath "/.admin" and pathInfo "/foo/bar". For "/.admin", pos is
        // -1, giving servletPath "/.admin" and pathInfo "".
        String servletPath = pos>=0 ? path.substring(0,pos) : path; 
        String pathInfo = pos>=0 ? path.substring(pos) : "";
        return new ServletMatch(servlet,servletPath,pathInfo);
    }
    
    /**
     * Creates the default servlet for this module
     * 
     * @return the Servlet
     */
    protected Servlet createServlet() throws ServletException {
        // Builds an AdminServlet under a localized display name and passes null for the init
        // parameters.
        return createServlet(AdminServlet.class, ResourceHandler.getString("AdminModule.AdministrationServlet"), null); //$NON-NLS-1$
    }
    
}
