package com.ibm.designer.runtime.domino.adapter.admin;

import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.HttpService;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;

/**
 * This {@link HttpService} implements a service for admin operations.
 * Every operation is handled by the {@link AdminModule}
 * 
 */
public class AdminService extends HttpService {

    private AdminModule adminModule;

    /**
     * Creates a new service
     * 
     * @param environment the owning LCDEnvironment
     */
    public AdminService(LCDEnvironment environment) {
        super(environment);
        
        // Create the Adminmodule right away
        this.adminModule = new AdminModule(environment,this);
        adminModule.initModule();
    }
    
    public void getModules(List<ComponentModule> list) {
        list.add(adminModule);
    }
    
    
    // ===================================================================================
	// Service calls
	// ===================================================================================

    public boolean doService(String contextPath, String path, HttpSessionAdapter sessionAdapter, HttpServletRequestAdapter servletRequestAdapter, HttpServletResponseAdapter servletResponseAdapter) 
        throws ServletException, IOException {
        
        ComponentModule module = getComponentModule(path);
        if(module!=null) {
            module.doService(contextPath,path,sessionAdapter,servletRequestAdapter,servletResponseAdapter);
            return true;
        }
        return false;
    }
    
    // ===================================================================================
	// Internal methods
	// ===================================================================================
    
    /**
     * Returns the ComponentModule that can handle the input path.
     * Returns null if not found.
     * 
     * @param path the path
     * @return the ComponentModule, null if not found
     */
    private ComponentModule getComponentModule(String path) throws ServletException {
        if(path.equals("/.admin") || path.startsWith("/.admin/")) { //$NON-NLS-1$ //$NON-NLS-2$
            return adminModule;
        }
        return null;
    }
    
}
