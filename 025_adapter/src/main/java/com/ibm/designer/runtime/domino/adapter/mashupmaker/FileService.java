package com.ibm.designer.runtime.domino.adapter.mashupmaker;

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
 * This {@link HttpService} implements a service for a specified file.
 * 
 */
public class FileService extends HttpService {

	private FileModule module;
	private String matchPath;
	
	/**
	 * Creates a new service
	 * 
	 * @param environment the owning LCDEnvironment
	 */
    public FileService(LCDEnvironment environment) {
        super(environment);
    }
    
    // ===================================================================================
	// ===================================================================================

    /**
     * Initializes the FileService with the input FileModule.
     * Initialize the match path.
     *   If null in input: use the module's name
     *   Add a leading '/' if not found
     *   Remove the trailing '/'
     *   
     * @param module
     * @param matchPath
     */
    protected void initModule(FileModule module, String matchPath) {
    	// Store the Module and initialize it
    	this.module = module;
        module.initModule();
        
        // Then initialize the matching path
        if(matchPath==null) {
        	matchPath = module.getModuleName();
        }
        if(!matchPath.startsWith("/")) { //$NON-NLS-1$
        	matchPath = "/" + matchPath; //$NON-NLS-1$
        }
        if(matchPath.endsWith("/")) { //$NON-NLS-1$
        	matchPath = matchPath.substring(0,matchPath.length()-1);
        }
        this.matchPath = matchPath;
    }
    
    public String getMatchPath() {
    	return matchPath;
    }
    
    public void getModules(List<ComponentModule> list) {
        list.add(module);
    }
    
    
    // ===================================================================================
	// Service calls
	// ===================================================================================

    public boolean doService(String contextPath, String path, HttpSessionAdapter sessionAdapter, HttpServletRequestAdapter servletRequestAdapter, HttpServletResponseAdapter servletResponseAdapter) 
        throws ServletException, IOException {
        
    	// Check if the path matches the current service
    	if(path.equals(matchPath) || path.startsWith(matchPath+"/")) {
    		// Modify the context and path
    		String _contextPath = contextPath + matchPath;
    		String _path = path.substring(matchPath.length());
    		module.doService(_contextPath,_path,sessionAdapter,servletRequestAdapter,servletResponseAdapter);
    		return true;
    	}
        return false;
    }
}
