/*
 * Serves every request of a file-based module through one bridge servlet. The servlet's class and
 * name are given at construction, and it is built with a fixed set of framework launch parameters.
 * doInitModule creates it up front, and the lazy getter creates it later if that first attempt
 * failed. Destroying the module destroys the servlet. getServlet hands the whole request path over
 * as path info.
 */
package com.ibm.designer.runtime.domino.adapter.mashupmaker;

import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.adapter.ServletMatch;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

/**
 * This {@link ComponentModule} implements a module for OSGi
 * 
 */
public class OSGiModule extends FileModule {

    private String servletClass;
    private String servletName;

    /**
     * Assigned only inside the synchronized block of getEquinoxBridgeServlet.
     */
    private Servlet equinoxBridgeServlet;
    
    public OSGiModule(LCDEnvironment env, OSGiService service, String moduleName, String servletClass, String servletName, File webApp) {
        super(env,service,moduleName,webApp);
        this.servletClass = servletClass;
        this.servletName = servletName;
    }
    
	@Override
	protected void doInitModule() {
		// A creation failure is only printed. The field stays null, so the next
		// getEquinoxBridgeServlet call tries again.
		try {
			getEquinoxBridgeServlet();
		} catch (ServletException ex) {
			// Log the error
			ex.printStackTrace();
		}
	}

	@Override
	protected void doDestroyModule() {
		// Destroy the servlet
		if(equinoxBridgeServlet!=null) {
			// Only a servlet that was actually created is destroyed.
			equinoxBridgeServlet.destroy();
		}
	}
	
    public void doService(String contextPath, String path, HttpSessionAdapter sessionAdapter, HttpServletRequestAdapter servletRequestAdapter, HttpServletResponseAdapter servletResponseAdapter) 
        throws ServletException, IOException {

    	// Call super to do the actual servlet call
    	super.doService(contextPath, path, sessionAdapter, servletRequestAdapter, servletResponseAdapter);
    }
	
    /**
     * Holds a user name and password, and reports the user name as the principal name.
     */
    private class BasicAuthPrincipal implements Principal {
        private String username;
        private String password;
        
        public BasicAuthPrincipal(String username, String password) {
            this.username = username;
            this.password = password;
        }
        
        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public String getName() {
            return username;
        }
    }

    /**
     * Returns the Equinox bridge for this module
     * 
     * @return the Servlet
     */
    public Servlet getEquinoxBridgeServlet() throws ServletException {
    	// The outer check skips locking once the servlet exists. The inner check keeps two threads
    	// that both saw null from creating two servlets.
    	if(equinoxBridgeServlet==null) {
    		synchronized(this) {
    			if(equinoxBridgeServlet==null) {
    		    	// Raw map of init parameters, filled before the servlet is created.
    		    	Map map = new HashMap();
    		    	initEquinoxBridgeParameters(map);
    		    	equinoxBridgeServlet = createServlet(servletClass,servletName,map);
    			}
    		}
    	}
    	return equinoxBridgeServlet;
    }
    
    
    /**
     * Subclasses can override this to change or add parameters. It runs before createServlet, so
     * changes take effect on the new servlet.
     */
    protected void initEquinoxBridgeParameters(Map map) {
        map.put("osgi.contextClassLoaderParent", "boot"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("enableFrameworkControls", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("extendedFrameworkExports", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("frameworkLauncherClass", "com.ibm.mm.server.framework.MMFrameworkLauncher"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public ServletMatch getServlet(String path) throws ServletException {
    	// Fake the result... we don't care where to match
    	String servletPath = "";
    	String pathInfo = path;
    	return new ServletMatch(getEquinoxBridgeServlet(),servletPath,pathInfo);
    }
}
